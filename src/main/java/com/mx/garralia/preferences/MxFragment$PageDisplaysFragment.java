/*
 * Preference fragment for the page display settings: it inflates the page XML and applies its
 * defaults through PreferenceDefaultsLoader. It then lets the hosting activity configure the
 * preferences through the manager alone.
 */
package com.mx.garralia.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.mx.garralia.R;

public class MxFragment$PageDisplaysFragment extends PreferenceFragment {

	private PageDisplaysPreferenceHost host;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preference_page);
        PreferenceDefaultsLoader.getInstance(getActivity()).load(getPreferenceManager(), R.xml.preference_page);
        
		PageDisplaysPreferenceHost host = this.host;
		PreferenceManager preferenceManager = getPreferenceManager();
		getPreferenceScreen();
		// host comes from onAttach, which runs before onCreate; the activity must implement
		// PageDisplaysPreferenceHost or the cast there throws.
		host.configure(preferenceManager);

	}
	
	@Override
    public void onAttach(Activity activity) 
    {
    	super.onAttach(activity);
    	host = (PageDisplaysPreferenceHost) activity;
    }
}
