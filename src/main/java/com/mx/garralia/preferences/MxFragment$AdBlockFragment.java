package com.mx.garralia.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.mx.garralia.R;

public class MxFragment$AdBlockFragment extends PreferenceFragment {
	
	private AdBlockPreferenceHost host;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// With readAgain true, XML defaults are read every time; values already stored in
		// this preferences file are kept.
		PreferenceManager.setDefaultValues(getActivity(), R.xml.preference_advs, true);
        // Load the general preferences from an XML resource
        addPreferencesFromResource(R.xml.preference_advs);
        AdBlockPreferenceHost host = this.host;
        PreferenceManager preferenceManager = getPreferenceManager();
        getPreferenceScreen();
        // Runs after inflating so the host sees the ad-block preferences.
        host.configure(preferenceManager);
	}

	@Override
    public void onAttach(Activity activity) 
    {
    	super.onAttach(activity);
    	// The activity must implement AdBlockPreferenceHost, or this cast throws
    	// ClassCastException.
    	host = (AdBlockPreferenceHost)activity;
    }
}
