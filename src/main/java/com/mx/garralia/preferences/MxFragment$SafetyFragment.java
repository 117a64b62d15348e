/*
 * Preference fragment for the safety settings: it inflates the safety XML and applies defaults
 * through PreferenceDefaultsLoader. It then has the hosting activity configure the preferences
 * through the manager.
 */
package com.mx.garralia.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.mx.garralia.R;

public class MxFragment$SafetyFragment extends PreferenceFragment {

	private SafetyPreferenceHost host;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preference_safety);
        PreferenceDefaultsLoader.getInstance(getActivity()).load(getPreferenceManager(), R.xml.preference_safety);
		SafetyPreferenceHost host = this.host;
		PreferenceManager preferenceManager = getPreferenceManager();
		getPreferenceScreen();
		// host was captured in onAttach, which runs first; an activity that does not implement
		// SafetyPreferenceHost makes that cast throw.
		host.configure(preferenceManager);

	}
	
	@Override
    public void onAttach(Activity activity) 
    {
    	super.onAttach(activity);
    	host = (SafetyPreferenceHost) activity;
    }
}
