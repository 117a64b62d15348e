/*
 * Check box preference whose click first clears the volume first-use flag, both on BrowserSettings
 * in memory and in storage, and then flips its checked state.
 */
package com.mx.garralia.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class PageUpDownVolumeCheckBoxPreference extends CheckBoxPreference {

	private Context context;

	public PageUpDownVolumeCheckBoxPreference(Context context) {
		super(context);
		this.context = context;
	}

	public PageUpDownVolumeCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onClick() {
		BrowserSettings.getInstance().firstUseVolume = false;
		BrowserSettings.getInstance().putBoolean2("first_use_volume", false);
		// setChecked persists the new state without consulting the change listener, unlike the
		// base onClick.
		setChecked(!isChecked());
	}

}
