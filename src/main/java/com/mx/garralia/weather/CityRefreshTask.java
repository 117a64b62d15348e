package com.mx.garralia.weather;

import com.mx.garralia.AppConfig;
import com.mx.braretro.BackgroundTask;

final class CityRefreshTask extends BackgroundTask {

    final WeatherCallback cb;
    
	CityRefreshTask(WeatherCallback weathercallback) {
		super(8388659);
		cb = weathercallback;
	}

	@Override
	protected final void execute(){	
		AppConfig.getInstance();
		// Auto-location runs access$7800, like WeatherSyncTask; otherwise it runs access$8000,
		// like WeatherReloadTask.
		if(AppConfig.isAutoLocationEnabled())
			MxWeatherView.access$7800(cb.view);
		else
			MxWeatherView.access$8000(cb.view);
	}
}
