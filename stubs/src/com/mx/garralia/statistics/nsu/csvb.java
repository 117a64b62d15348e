package com.mx.garralia.statistics.nsu;

import android.content.Context;

/**
 * Stand-in for the native library check (JNI, an ARM .so that no registry serves): there is no
 * native library here, so the check reports "not_arm", as the session report does when the
 * library cannot be loaded.
 */
public final class csvb {

    private csvb() {
    }

    public static void nativeRlsSoCsv(boolean release) {
    }

    public static String nativeTstSoCsv(boolean release, Context context) {
        return "not_arm";
    }
}
