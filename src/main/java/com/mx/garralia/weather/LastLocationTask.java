package com.mx.garralia.weather;

import com.mx.braretro.BackgroundTask;

/**
 * Runs fetchWoeid, as TopLeftRefreshTask does, but with a different constructor value.
 */
final class LastLocationTask extends BackgroundTask {
	final MxWeatherView view;
	
	LastLocationTask(MxWeatherView weatherview) {
		super(8388662);
		view = weatherview;
	}

    @Override
    protected final void execute()
    {
    	view.fetchWoeid();
    }

}
