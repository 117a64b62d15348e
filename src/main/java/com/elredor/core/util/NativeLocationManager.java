/*
 * Holds a set of location listeners and a LocationManager obtained from an activity, with a
 * LocationForwarder that fans callbacks out to those listeners. init takes the system location
 * service from the activity, and release drops both references. setActivity swaps the activity
 * only after init. The listener list is guarded by this instance's monitor, and getListeners hands
 * out copies for the forwarder to iterate.
 */
package com.elredor.core.util;

import android.app.Activity;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;

/**
 * Provides access to the phone location services.
 */
public final class NativeLocationManager
{

	private boolean initialized = false;
	
	private boolean started = false;
	
	private Activity activity = null;
	
	/**
	 * Kept unique by addListener; guarded by this monitor.
	 */
	private ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
	
	private LocationManager locationManager = null;
	
	/**
	 * Created with the instance and tied to it for its whole life, so the forwarder always reads
	 * this instance's listeners.
	 */
	private LocationForwarder forwarder = new LocationForwarder(this);
	
	/**
	 * Constructor.
	 */
	public NativeLocationManager()
	{
		super();
	}
	
	/**
	 * Returns a snapshot so callers iterate without holding the lock.
	 */
	final LocationListener[] getListeners()
	{
		LocationListener[] result;
		
		synchronized(this)
		{
			result = new LocationListener[this.listeners.size()];
			
			result = this.listeners.toArray(result);
		}
		
		return result;
	}
	
	public synchronized void addListener(LocationListener listener)
	{
		if (listener == null)
		{
			throw new NullPointerException("The given location listener cannot " +
										   "be null.");
		}
		
		if (!this.listeners.contains(listener))
		{
			this.listeners.add(listener);
		}
	}
	
	public synchronized void removeListener(LocationListener listener)
	{
		this.listeners.remove(listener);
	}
	
	/**
	 * Initializes the location manager with the given activity.
	 * 
	 * @param activity The activity that provides the location service.
	 */
	public void init(Activity activity)
	{
		if (activity == null)
		{
			throw new NullPointerException("The given activity cannot be null.");
		}
		
		if (this.initialized)
		{
			throw new IllegalStateException("Trying to initialize an " +
										    "already initialized native location manager.");
		}
		
		this.activity = activity;
		
		// The manager is taken from the activity passed to init and is not refreshed by
		// setActivity.
		this.locationManager = (LocationManager) this.activity.getSystemService(android.content.Context.LOCATION_SERVICE);
		
		this.initialized = true;
	}
	
	/**
	 * Ends the location manager.
	 */
	public void release()
	{
		if (!this.initialized)
		{
			throw new IllegalStateException("Trying to end a non initialized " +
										    "native location manager.");
		}
				
		this.activity = null;
		
		this.locationManager = null;
				
		this.initialized = false;
	}
	
	/**
	 * Sets the activity used by the location manager.
	 * 
	 * @param activity The activity used by the location manager.
	 */
	public void setActivity(Activity activity)
	{
		if (activity == null)
		{
			throw new NullPointerException("The given activity cannot be null.");
		}
		
		if (!this.initialized)
		{
			throw new IllegalStateException("The instance has not " +
										    "been initialized yet.");
		}
				
		// locationManager keeps the service obtained from the earlier activity.
		this.activity = activity;
	}
}
