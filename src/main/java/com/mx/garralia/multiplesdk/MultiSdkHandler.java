package com.mx.garralia.multiplesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

/**
 * The settings side of a web engine other than the system WebView: its set-up, its own
 * preferences and what it adds to each tab's WebSettings.
 */
public interface MultiSdkHandler {
    void init(Context context);

    void loadPreferences(SharedPreferences preferences);

    void applySettings(WebSettings settings);
}
