package com.mx.garralia.util;

import android.os.Build;

/** The platform version, for log lines. */
public final class VersionInfo {

    private VersionInfo() {
    }

    public static String describe() {
        return " sdk=" + Build.VERSION.SDK_INT + " release=" + Build.VERSION.RELEASE;
    }
}
