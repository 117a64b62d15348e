package com.mx.garralia.weather;

import com.mx.braretro.BackgroundTask;

/**
 * Reaches the view through the handler and runs fetchOverseasWeather.
 */
final class WeatherReloadTask extends BackgroundTask {
    final WeatherHandler handler;
    
	WeatherReloadTask(WeatherHandler weatherhandler) {
		super(8388663);
		handler = weatherhandler;
	}

    @Override
    protected final void execute()
    {
    	handler.view.fetchOverseasWeather();
    }

}
