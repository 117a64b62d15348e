package com.mx.garralia.weather;

/**
 * One forecast day of the card: its name, its weather code (an integer string) and its
 * temperature text.
 */
final class ForecastItem {
	String day;
	String code;
	String temp;
}
