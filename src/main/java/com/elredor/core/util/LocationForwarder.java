/*
 * Passes every LocationListener callback on to each listener held by the owning
 * NativeLocationManager. Each callback asks the owner for a fresh copy of its listeners and
 * iterates that copy. Because of this, a listener can add or remove listeners during the call
 * without disturbing the loop, and the change takes effect from the next callback.
 */
package com.elredor.core.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationForwarder implements LocationListener
{

	final NativeLocationManager owner;
	
	LocationForwarder(NativeLocationManager owner)
	{
		this.owner = owner;
	}
	
	/**
	 * {@inheritDoc} 
	 */
	public final void onLocationChanged(Location location)
	{
		// The array is a copy taken under the owner's lock.
		final LocationListener[] listeners = this.owner.getListeners();
		
		for(LocationListener listener : listeners)
		{
			listener.onLocationChanged(location);
		}
	}

	/**
	 * {@inheritDoc} 
	 */
	public final void onProviderDisabled(String provider)
	{
		final LocationListener[] listeners = this.owner.getListeners();
		
		for(LocationListener listener : listeners)
		{
			listener.onProviderDisabled(provider);
		}
	}

	/**
	 * {@inheritDoc} 
	 */
	public final void onProviderEnabled(String provider)
	{
		final LocationListener[] listeners = this.owner.getListeners();
		
		for(LocationListener listener : listeners)
		{
			listener.onProviderEnabled(provider);
		}
	}

	/**
	 * {@inheritDoc} 
	 */
	public final void onStatusChanged(String provider, int status, Bundle extras)
	{
		final LocationListener[] listeners = this.owner.getListeners();
		
		for(LocationListener listener : listeners)
		{
			listener.onStatusChanged(provider, status, extras);
		}
	}
}
