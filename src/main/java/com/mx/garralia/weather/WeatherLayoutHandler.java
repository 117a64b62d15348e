package com.mx.garralia.weather;

import android.os.Handler;

/**
 * The weather layout's handler, bound to the thread that built the layout.
 */
final class WeatherLayoutHandler extends Handler {
	final MxWeatherLayout layout;

	WeatherLayoutHandler(MxWeatherLayout weatherlayout) {
		super();
		layout = weatherlayout;
	}
}
