/*
 * Redraws the wrapped view on every message, whatever its code, on the thread that created the
 * handler.
 */
package com.mx.garralia.weather;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class WindInvalidateHandler extends Handler{
	final View view;

	WindInvalidateHandler(View weatherwindview) {
		super();
		view = weatherwindview;
	}

	@Override
	public final void handleMessage(Message msg) {
		view.invalidate();
	}	
}
