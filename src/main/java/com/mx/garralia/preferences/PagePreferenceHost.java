package com.mx.garralia.preferences;

import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/**
 * The activity that shows MxFragment$PageFragment: the fragment hands it its preferences once
 * they are inflated.
 */
public interface PagePreferenceHost {
    void configure(PreferenceManager manager, PreferenceScreen screen);
}
