package com.mx.garralia.weather;

import com.mx.braretro.BackgroundTask;

/**
 * Runs access$8400; it passes the same constructor value as TopLeftRefreshTask.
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
    	MxWeatherView.access$8400(view);
    }

}
