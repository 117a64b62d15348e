package com.mx.calnovan;

import android.util.Log;

import java.text.MessageFormat;

/**
 * The app's log. Most callers build their message and then mark the place with a call that takes
 * no argument; those calls only count. The tagged and formatted forms go to the Android log.
 */
public final class DebugLog {

    private static final String TAG = "MxBrowser";

    private static int marks;

    private DebugLog() {
    }

    private static void mark() {
        marks++;
    }

    public static void trace() { mark(); }
    public static void debug() { mark(); }
    public static void info() { mark(); }
    public static void warn() { mark(); }
    public static void error() { mark(); }
    public static void verbose() { mark(); }
    public static void flush() { mark(); }
    public static void log() { mark(); }
    public static void d() { mark(); }
    public static void exception() { mark(); }
    public static void timing() { mark(); }
    public static void reportOutOfMemory() { mark(); }
    public static void logDebug() { mark(); }
    public static void logInfo() { mark(); }
    public static void logError() { mark(); }
    public static void logTrace() { mark(); }
    public static void logVerbose() { mark(); }

    public static void logWithTag(String tag, String format, Object... args) {
        Log.d(tag, MessageFormat.format(format, args));
    }

    public static void logFormat(String format, Object... args) {
        Log.d(TAG, MessageFormat.format(format, args));
    }
}
