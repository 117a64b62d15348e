/*
 * Preference change listener that refreshes the activity's server config only when the
 * "pref_server_config_has_loaded" key changes. Every other key is ignored, and a null key never
 * matches.
 */
package com.mx.garralia;

import android.content.SharedPreferences;

final class PreferenceKeyListener
    implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    final MxBrowserActivity activity;

    PreferenceKeyListener(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)
    {
        if ("pref_server_config_has_loaded".equals(s))
        {
            MxBrowserActivity.refreshServerConfig(activity);
        }
    }
}
