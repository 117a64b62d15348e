/*
 * On click, shows the city button and hides the refresh button, but only while the city button is
 * gone; otherwise nothing changes.
 */
package com.mx.garralia.weather;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
	final MxWeatherView view;

	ToggleClickListener(MxWeatherView mxweatherview) {
		view = mxweatherview;
	}

	@Override
	public final void onClick(View view1) {
		if(this.view.cityButton.getVisibility() == View.GONE){
			this.view.cityButton.setVisibility(View.VISIBLE);
			this.view.refreshButton.setVisibility(View.GONE);
		}
	}
}
