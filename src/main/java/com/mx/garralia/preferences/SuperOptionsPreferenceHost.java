package com.mx.garralia.preferences;

import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/**
 * The activity that shows MxFragment$SuperOptionsFragment: the fragment hands it its preferences once
 * they are inflated.
 */
public interface SuperOptionsPreferenceHost {
    void configure(PreferenceManager manager, PreferenceScreen screen);
}
