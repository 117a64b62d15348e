package com.mx.garralia.weather;

import android.view.View;

/**
 * Every click runs showCityDialog, like the other click listeners.
 */
final class ReloadClickListener implements View.OnClickListener {

	final MxWeatherView view;
	
	ReloadClickListener(MxWeatherView mxweatherview) {
		view = mxweatherview;
	}
	
	@Override
	public final void onClick(View view1) {
		view.showCityDialog();
	}

}
