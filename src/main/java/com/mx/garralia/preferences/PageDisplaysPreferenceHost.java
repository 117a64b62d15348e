package com.mx.garralia.preferences;

import android.preference.PreferenceManager;

/**
 * The activity that shows MxFragment$PageDisplaysFragment: the fragment hands it its preferences once
 * they are inflated.
 */
public interface PageDisplaysPreferenceHost {
    void configure(PreferenceManager manager);
}
