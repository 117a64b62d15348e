/*
 * Runnable that PreferenceWriter queues on a background executor when apply is unavailable; run
 * calls putString, which therefore commits off the caller's thread.
 */
package com.mx.calnovan;

import android.content.SharedPreferences;

final class PutStringTask implements Runnable {

    final SharedPreferences prefs;

    final String key;

    final String value;

    PutStringTask(SharedPreferences prefs, String key, String value) {
        this.prefs = prefs;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        PreferenceWriter.putString(prefs, key, value);
    }
}
