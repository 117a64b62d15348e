package com.mx.garralia.weather;

import com.mx.braretro.BackgroundTask;

/**
 * Runs fetchWoeid, as LastLocationTask and WeatherRefreshTask do; only the constructor value
 * differs.
 */
final class TopLeftRefreshTask extends BackgroundTask{

	final MxWeatherView view;
	
	TopLeftRefreshTask(MxWeatherView weatherview) {
		super(8388659);
		view = weatherview;
	}
	
    @Override
    protected final void execute()
    {
    	view.fetchWoeid();
    }
}
