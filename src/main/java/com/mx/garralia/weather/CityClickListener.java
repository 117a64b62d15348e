package com.mx.garralia.weather;

import android.view.View;

/**
 * Every click runs showCityDialog, like the other click listeners.
 */
final class CityClickListener implements View.OnClickListener {
	final MxWeatherView view;
	
	CityClickListener(MxWeatherView weatherview) {
		view = weatherview;
	}

	@Override
	public final void onClick(View view1) {
		view.showCityDialog();
	}

}
