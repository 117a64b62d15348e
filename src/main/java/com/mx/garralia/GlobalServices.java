package com.mx.garralia;

/** The app helpers and the HTTP helper under the names the statistics import. */
public final class GlobalServices {

    private GlobalServices() {
    }

    public static class AppUtils extends com.mx.garralia.util.AppUtils {
    }

    public static class HttpClientHelper extends com.mx.garralia.utils.HttpClientHelper {
    }
}
