package com.mx.garralia.weather;

/**
 * Receives the city picked in the city dialog.
 */
interface IconDropHandler {
	void onResult(WeatherResult result);
}
