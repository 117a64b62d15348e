package com.mx.garralia.weather;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.mx.braretro.TaskScheduler;

/**
 * Takes the first GPS fix: stores its coordinates, stops the updates and, unless a city was
 * picked by hand, looks up the woeid of the place.
 */
final class LocationChangeListener implements LocationListener {
	final MxWeatherView view;

	LocationChangeListener(MxWeatherView weatherview) {
		view = weatherview;
	}

	@Override
	public final void onLocationChanged(Location location) {
		view.longitude = location.getLongitude();
		view.latitude = location.getLatitude();
		view.locating = true;
		view.locationManager.removeUpdates(this);
		if (!view.cityChosen) {
			TaskScheduler.getInstance().post(new LastLocationTask(view));
		}
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}
}
