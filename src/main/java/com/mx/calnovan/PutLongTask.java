/*
 * Runnable that PreferenceWriter queues on a background executor when apply is unavailable; run
 * calls putLong, which therefore commits off the caller's thread.
 */
package com.mx.calnovan;

import android.content.SharedPreferences;

final class PutLongTask implements Runnable {

    final SharedPreferences prefs;

    final String key;

    final long value;

    PutLongTask(SharedPreferences prefs, String key, long value) {
        this.prefs = prefs;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        PreferenceWriter.putLong(prefs, key, value);
    }
}
