/*
 * Preference fragment for the page settings: it seeds XML defaults, inflates the page XML, applies
 * loader defaults, and then hands the manager and screen to the hosting activity.
 */
package com.mx.garralia.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.mx.garralia.R;

public class MxFragment$PageFragment extends PreferenceFragment {

	private PagePreferenceHost host;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With readAgain false, XML defaults are written only if this has not been done before for
		// the default preferences file.
		PreferenceManager.setDefaultValues(getActivity(), R.xml.preference_page, false);
		addPreferencesFromResource(R.xml.preference_page);
        PreferenceDefaultsLoader.getInstance(getActivity()).load(getPreferenceManager(), R.xml.preference_page);
		host.configure(getPreferenceManager(), getPreferenceScreen());

	}
	
	@Override
    public void onAttach(Activity activity) 
    {
    	super.onAttach(activity);
    	// onAttach runs before onCreate, so host is set in time for configure.
    	host = (PagePreferenceHost) activity;
    }
}
