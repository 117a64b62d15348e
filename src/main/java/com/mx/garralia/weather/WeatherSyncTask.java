package com.mx.garralia.weather;

import com.mx.braretro.BackgroundTask;

/**
 * Reaches the view through the handler and runs fetchChinaWeather.
 */
final class WeatherSyncTask extends BackgroundTask {
	final WeatherHandler handler;

	WeatherSyncTask(WeatherHandler weatherhandler) {
		super(8388659);
		handler = weatherhandler;
	}

    @Override
    protected final void execute()
    {
    	handler.view.fetchChinaWeather();
    }

}
