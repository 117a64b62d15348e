package com.mx.trace;

import android.content.Context;

/** Stand-in for the crash-report SDK's handler (an outside service, not rebuilt): register() keeps the default handler. */
public final class ExceptionHandler {

    private ExceptionHandler() {
    }

    public static void register(Context context) {
    }
}
