package com.mx.garralia.weather;

import com.mx.braretro.BackgroundTask;

/**
 * Runs access$8200 on the view.
 */
final class LocationUpdateTask extends BackgroundTask {
	final MxWeatherView view;

	LocationUpdateTask(MxWeatherView weatherview) {
		super(8388659);
		view = weatherview;
	}

	@Override
	protected final void execute(){
		MxWeatherView.access$8200(view);
	}
}
