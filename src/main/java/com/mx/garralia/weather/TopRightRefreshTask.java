package com.mx.garralia.weather;

import com.mx.braretro.BackgroundTask;

/**
 * Runs access$8300, as TopLeftRefreshTask does, but with a different constructor value.
 */
final class TopRightRefreshTask extends BackgroundTask {
	final MxWeatherView view;
	
	TopRightRefreshTask(MxWeatherView weatherview) {
		super(8388662);
		view = weatherview;
	}

    @Override
    protected final void execute()
    {
    	MxWeatherView.access$8300(view);
    }

}
