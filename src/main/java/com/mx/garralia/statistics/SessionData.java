/*
 * Start-of-session record: wall-clock millis for the reported span, and elapsedRealtime for a
 * duration that clock changes do not affect.
 */
package com.mx.garralia.statistics;

import android.os.SystemClock;

import org.json.JSONObject;

final class SessionData {
    long startTime;
    long startElapsed;
    JSONObject data;

    SessionData() {
        startTime = System.currentTimeMillis();
        startElapsed = SystemClock.elapsedRealtime();
    }
}
