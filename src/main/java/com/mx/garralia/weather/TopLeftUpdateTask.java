package com.mx.garralia.weather;

import com.mx.braretro.BackgroundTask;

/**
 * Runs fetchLocationByIp; it passes the same constructor value as TopLeftRefreshTask.
 */
final class TopLeftUpdateTask extends BackgroundTask {
	final MxWeatherView view;
	
	TopLeftUpdateTask(MxWeatherView weatherview) {
		super(8388659);
		view = weatherview;
	}

    @Override
    protected final void execute()
    {
    	view.fetchLocationByIp();
    }

}
