package com.mx.garralia.weather;

import com.mx.braretro.BackgroundTask;

/**
 * Runs access$8300, as TopRightRefreshTask and WeatherRefreshTask do; only the constructor value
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
    	MxWeatherView.access$8300(view);
    }
}
