package com.mx.garralia.preferences;

import android.preference.PreferenceManager;

/**
 * The activity that shows MxFragment$SafetyFragment: the fragment hands it its preferences once
 * they are inflated.
 */
public interface SafetyPreferenceHost {
    void configure(PreferenceManager manager);
}
