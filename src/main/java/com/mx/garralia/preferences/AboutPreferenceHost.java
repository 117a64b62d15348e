package com.mx.garralia.preferences;

import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/**
 * The activity that shows MxFragment$AboutFragment: the fragment hands it its preferences once
 * they are inflated.
 */
public interface AboutPreferenceHost {
    void configure(PreferenceManager manager, PreferenceScreen screen);
}
