package com.mx.garralia.utils;

/** The query helper under the name the quick dial database uses. */
public class DbQueryHelper extends com.mx.garralia.database.DbQueryHelper {
}
