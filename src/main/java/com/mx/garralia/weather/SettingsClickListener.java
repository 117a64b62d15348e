package com.mx.garralia.weather;

import android.view.View;

/**
 * Every click runs showCityDialog, like the other click listeners.
 */
final class SettingsClickListener implements View.OnClickListener {
	
	SettingsClickListener(MxWeatherView weatherview) {
		view = weatherview;
	}

	final MxWeatherView view;
	
	@Override
	public final void onClick(View view1) {
		view.showCityDialog();
	}
	
}
