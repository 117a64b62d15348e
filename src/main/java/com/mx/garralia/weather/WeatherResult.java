package com.mx.garralia.weather;

/**
 * city holds the text split for the city name; cityId holds the id copied into cityWoeid.
 */
public final class WeatherResult
{

    public String city;
    public String cityId;
	
    public WeatherResult()
    {
    }
}
