/*
 * Re-applies the BrowserSettings singleton to the activity on every notification, whichever
 * observable sent it and whatever data it carries.
 */
package com.mx.garralia;

import java.util.Observable;
import java.util.Observer;

import com.mx.garralia.preferences.BrowserSettings;

/**
 * Applies changed browser settings to the main activity.
 */
final class BrowserSettingsObserver implements Observer {
    final MxBrowserActivity activity;

    BrowserSettingsObserver(MxBrowserActivity mxbrowseractivity) {
        activity = mxbrowseractivity;
    }

    @Override
    public void update(Observable observable, Object data) {
        activity.applySettings(BrowserSettings.getInstance());
    }
}
