/*
 * Sets the preference keyed by the hash of the url's bytes to false, committing synchronously on
 * whichever thread runs it.
 */
package com.mx.garralia.navigation;

import android.content.SharedPreferences;

import com.mx.calnovan.UrlUtils;

final class PreferenceClearRunnable implements Runnable {
    PreferenceClearRunnable(SharedPreferences preferences, String url) {
        this.preferences = preferences;
        this.url = url;
    }

    @Override
    public final void run() {
        preferences.edit().putBoolean(UrlUtils.hash(url.getBytes()), false).commit();
    }
    final SharedPreferences preferences;
    final String url;
}
