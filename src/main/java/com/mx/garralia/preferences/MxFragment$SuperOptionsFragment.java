/*
 * Preference fragment for the super options screen: it inflates its XML and applies defaults
 * through PreferenceDefaultsLoader. It then hands the manager and screen to the hosting activity,
 * which it captured in onAttach.
 */
package com.mx.garralia.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.mx.garralia.R;

public class MxFragment$SuperOptionsFragment extends PreferenceFragment {

	private SuperOptionsPreferenceHost host;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preference_super_options);
        PreferenceDefaultsLoader.getInstance(getActivity()).load(getPreferenceManager(), R.xml.preference_super_options);
		host.configure(getPreferenceManager(), getPreferenceScreen());

	}
	
	@Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// This cast throws if the activity does not implement SuperOptionsPreferenceHost.
    	host = (SuperOptionsPreferenceHost) activity;
    }
}
