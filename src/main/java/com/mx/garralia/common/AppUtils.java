package com.mx.garralia.common;

/** The app helpers under the name the settings and ad blocker import. */
public class AppUtils extends com.mx.garralia.util.AppUtils {
}
