/*
 * Runnable that PreferenceWriter queues on a background executor when apply is unavailable; run
 * calls putInt, which therefore commits off the caller's thread.
 */
package com.mx.calnovan;

import android.content.SharedPreferences;

final class PutIntTask implements Runnable {

    final SharedPreferences prefs;

    final String key;

    final int value;

    PutIntTask(SharedPreferences prefs, String key, int value) {
        this.prefs = prefs;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        PreferenceWriter.putInt(prefs, key, value);
    }
}
