package com.mx.garralia.weather;

import com.mx.braretro.BackgroundTask;

/**
 * Reaches the view through the handler and runs access$8000.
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
    	MxWeatherView.access$8000(handler.view);
    }

}
