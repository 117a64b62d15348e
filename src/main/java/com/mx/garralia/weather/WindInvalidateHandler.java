package com.mx.garralia.weather;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its code, redraws the view on the thread that built this handler.
 */
final class WindInvalidateHandler extends Handler{
	final MxWeatherWindView view;

	WindInvalidateHandler(MxWeatherWindView weatherwindview) {
		super();
		view = weatherwindview;
	}

	@Override
	public final void handleMessage(Message msg) {
		view.invalidate();
	}	
}
