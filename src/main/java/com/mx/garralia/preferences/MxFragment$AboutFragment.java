/*
 * Preference fragment for the about screen: it inflates the about XML, applies defaults through
 * PreferenceDefaultsLoader, and then gives the manager and screen to the hosting activity to
 * configure.
 */
package com.mx.garralia.preferences;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.mx.garralia.R;

public class MxFragment$AboutFragment extends PreferenceFragment 
{
	
	private AboutPreferenceHost host;

    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        addPreferencesFromResource(R.xml.preference_about);
        PreferenceDefaultsLoader.getInstance(getActivity()).load(getPreferenceManager(), R.xml.preference_about);
        
        
        host.configure(getPreferenceManager(), getPreferenceScreen());

    }
    
    @Override
    public void onAttach(Activity activity) 
    {
    	super.onAttach(activity);
    	// onAttach runs before onCreate, so host is ready there; the cast throws
    	// ClassCastException if the activity lacks AboutPreferenceHost.
    	host = (AboutPreferenceHost)activity;
    }
}
