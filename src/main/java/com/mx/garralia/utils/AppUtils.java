package com.mx.garralia.utils;

/** The app helpers under the name most views and tasks import. */
public class AppUtils extends com.mx.garralia.util.AppUtils {
}
