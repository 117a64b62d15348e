package com.mx.garralia.weather;

import com.mx.braretro.BackgroundTask;

/**
 * Reaches the view through the handler and runs fetchWoeid.
 */
final class WeatherRefreshTask extends BackgroundTask {

    final WeatherHandler handler;
    
	WeatherRefreshTask(WeatherHandler weatherhandler) {
		super(8388661);
		handler = weatherhandler;
	}

    @Override
    protected final void execute()
    {
        handler.view.fetchWoeid();
    }

}
