package com.mx.garralia.weather;

/**
 * Posted by setWeatherCodeDelayed (the delay is the post's): records the layout's height and
 * draws the effect view of the code across the screen width. Before layout the height comes from
 * the layout params; with no height at all nothing is drawn, as in refreshWeather.
 */
final class DelayedWeatherRunnable implements Runnable {
	final MxWeatherLayout layout;
	final int code;

	DelayedWeatherRunnable(MxWeatherLayout weatherlayout, int weatherCode, int delay) {
		layout = weatherlayout;
		code = weatherCode;
	}

	@Override
	public final void run() {
		int height = layout.getHeight();
		if (height <= 0 && layout.getLayoutParams() != null) {
			height = layout.getLayoutParams().height;
		}
		if (height > 0) {
			layout.height = height;
			layout.changeWeather(code, height, layout.getOrientedWidth());
		}
	}
}
