package com.mx.garralia.weather;

import android.view.View;

/**
 * The city button opens the city dialog, like the other click listeners.
 */
final class CityButtonClickListener implements View.OnClickListener {
	final MxWeatherView view;

	CityButtonClickListener(MxWeatherView weatherview) {
		view = weatherview;
	}

	@Override
	public final void onClick(View view1) {
		view.showCityDialog();
	}
}
