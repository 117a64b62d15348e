/*
 * Background task that refreshes the weather after a city is picked; CitySelectedListener creates
 * and schedules it, and the task reaches the view through that listener.
 */
package com.mx.garralia.weather;

import com.mx.garralia.AppConfig;
import com.mx.braretro.BackgroundTask;

final class CityRefreshTask extends BackgroundTask {

    final CitySelectedListener cb;
    
	CityRefreshTask(CitySelectedListener weathercallback) {
		super(8388659);
		cb = weathercallback;
	}

	@Override
	protected final void execute(){	
		AppConfig.getInstance();
		// Auto-location runs fetchChinaWeather, like WeatherSyncTask; otherwise it runs
		// fetchOverseasWeather, like WeatherReloadTask.
		if(AppConfig.isAutoLocationEnabled())
			cb.view.fetchChinaWeather();
		else
			cb.view.fetchOverseasWeather();
	}
}
