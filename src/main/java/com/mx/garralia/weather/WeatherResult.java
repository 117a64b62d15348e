package com.mx.garralia.weather;

/**
 * info holds the text split for the city name; ok holds the id copied into cityWoeid.
 */
public final class WeatherResult
{

    public String info;
    public String ok;
	
    public WeatherResult()
    {
    }
}
