package com.mx.calnovan;

/** The drag views' log: a no-argument mark, like DebugLog's. */
public final class DMLog {

    private DMLog() {
    }

    public static void log() {
        DebugLog.log();
    }
}
