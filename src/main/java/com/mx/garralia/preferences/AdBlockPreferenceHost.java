package com.mx.garralia.preferences;

import android.preference.PreferenceManager;

/**
 * The activity that shows MxFragment$AdBlockFragment: the fragment hands it its preferences once
 * they are inflated.
 */
public interface AdBlockPreferenceHost {
    void configure(PreferenceManager manager);
}
