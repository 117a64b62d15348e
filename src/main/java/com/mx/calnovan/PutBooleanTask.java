/*
 * Runnable that PreferenceWriter queues on a background executor when apply is unavailable; run
 * calls putBoolean, which therefore commits off the caller's thread.
 */
package com.mx.calnovan;

import android.content.SharedPreferences;

final class PutBooleanTask implements Runnable {

    final SharedPreferences prefs;

    final String key;

    final boolean value;

    PutBooleanTask(SharedPreferences prefs, String key, boolean value) {
        this.prefs = prefs;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        PreferenceWriter.putBoolean(prefs, key, value);
    }
}
