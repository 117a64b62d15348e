/*
 * Background task holding the weather view; it passes the same constructor value as
 * CityRefreshTask and WeatherSyncTask.
 */
package com.mx.garralia.weather;

import com.mx.braretro.BackgroundTask;

/**
 * Runs fetchChinaCityId on the view.
 */
final class LocationUpdateTask extends BackgroundTask {
	final MxWeatherView view;

	LocationUpdateTask(MxWeatherView weatherview) {
		super(8388659);
		view = weatherview;
	}

	@Override
	protected final void execute(){
		view.fetchChinaCityId();
	}
}
