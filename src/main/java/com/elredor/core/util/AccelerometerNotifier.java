/*
 * Keeps a set of rotation listeners and feeds them accelerometer readings while the hosting
 * activity is resumed. attach registers this instance for lifecycle calls when the context is an
 * ActivityNotifier. On resume it looks up the first accelerometer and registers a
 * SensorEventForwarder at game rate, and on pause or stop it unregisters it. The forwarder
 * throttles events with the shared timer and minInterval, then passes x, y and z to a copy of the
 * listener list. attach must come before changeContext and detach.
 */
package com.elredor.core.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance of this class hosts and notifies rotation listeners on rotation.
 */
public final class AccelerometerNotifier extends LifecycleComponent {

	/**
	 * Guarded by this instance's monitor; addListener keeps entries unique by equals.
	 */
	private ArrayList<RotationListener> listeners = new ArrayList<RotationListener>();
	
	private Sensor sensor;
	
	private SensorManager sensorManager;
	
	private boolean listening = false;
	
	private Context context = null;
	
	private boolean initialized = false;
	
	/**
	 * Minimum seconds between deliveries: 1/30 is about 0.033 s, so listeners get at most about 30
	 * calls per second however fast the sensor reports.
	 */
	double minInterval = 1.0 / 30.0;
		
	/**
	 * Shared with the forwarder, which ticks and resets it; it is reset on resume so time spent
	 * paused does not count toward the first interval.
	 */
	FrameTimer timer = new FrameTimer();
	
	private float[] readings = new float[3];
	
	/**
	 * A single forwarder is kept so that unregisterListener removes exactly the object that was
	 * registered.
	 */
	private SensorEventListener sensorListener = new SensorEventForwarder(this);
	
	/**
	 * Constructor.
	 */
	public AccelerometerNotifier()
	{		
		super();
	}
	
	/**
	 * Copies the list under the lock so the forwarder can call listeners without holding it, and a
	 * listener may add or remove itself during a call.
	 */
	RotationListener[] getListeners()
	{
		RotationListener[] result;
		
		synchronized(this)
		{
			result = new RotationListener[this.listeners.size()];
			
			result = this.listeners.toArray(result);
		}
		
		return result;
	}
	
	public synchronized void addListener(RotationListener listener)
	{
		if (listener == null)
		{
			throw new NullPointerException("The given listener cannot be null.");
		}
		
		if (!this.listeners.contains(listener))
		{
			this.listeners.add(listener);
		}
	}
	
	public synchronized void removeListener(RotationListener listener)
	{
		this.listeners.remove(listener);
	}
	
	public void attach(Context context)
	{
		if (this.initialized)
		{
			throw new IllegalStateException("Trying to initialize an " +
										    "already initialized " + 
										    this.getClass().getName() + 
										    " instance.");
		}
		
		if (context == null)
		{
			throw new NullPointerException("The given context cannot be null.");
		}
		
		this.context = context;
		
		// Only an ActivityNotifier context delivers the pause, stop and resume calls that start
		// and stop the sensor.
		if (this.context instanceof ActivityNotifier)
		{
			ActivityNotifier an = (ActivityNotifier) this.context;
			an.addListener(this);
		}
		else
		{
			System.err.println("The given context is not an instance " +
							   "of ActivityNotifier. Sensors might drain " +
							   "the battery.");
		}
		
		this.initialized = true;
	}
	
	public void detach()
	{
		if (!this.initialized)
		{
			throw new IllegalStateException("Trying to end a non initialized " + 
										    this.getClass().getName() + " instance.");
		}
		
		// Runs before initialized is cleared, because stopSensor throws once the instance is not
		// initialized.
		stopSensor();
		
		if (this.context instanceof ActivityNotifier)
		{
			ActivityNotifier an = (ActivityNotifier) this.context;
			an.removeListener(this);
		}
		else
		{
			System.err.println("The given context is not an instance " +
							   "of ActivityNotifier. Sensors might drain " +
							   "the battery.");
		}
		
		this.context = null;
		
		this.initialized = false;
	}
	
	public void changeContext(Context context)
	{
		if (!this.initialized)
		{
			throw new IllegalStateException("The instance has not " +
										    "been initialized yet.");
		}
		
		if (context == null)
		{
			throw new NullPointerException("The given context cannot be null.");
		}
		
		// Unregisters from the old context before switching, so lifecycle calls from it no longer
		// reach this instance.
		if (this.context instanceof ActivityNotifier)
		{
			ActivityNotifier an = (ActivityNotifier) this.context;
			an.removeListener(this);
		}
		else
		{
			System.err.println("The given context is not an instance " +
							   "of ActivityNotifier. Sensors might drain " +
							   "the battery.");
		}
		
		this.context = context;	
		
		if (this.context instanceof ActivityNotifier)
		{
			ActivityNotifier an = (ActivityNotifier) this.context;
			an.addListener(this);
		}
		else
		{
			System.err.println("The given context is not an instance " +
							   "of ActivityNotifier. Sensors might drain " +
							   "the battery.");
		}
	}
	
	@Override
	public final void onActivityStop()
	{
		super.onActivityStop();
		
		// Lifecycle calls may still arrive when the instance is not initialized; the guard avoids
		// stopSensor's exception.
		if (this.initialized)
		{
			stopSensor();
		}
	}
	
	@Override
	public final void onActivityPause()
	{
		super.onActivityPause();
		
		if (this.initialized)
		{
			stopSensor();
		}
	}	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityResume()
	{		
		super.onActivityResume();
		
		if (this.initialized)
		{
			if (!this.initialized)
			{
				throw new IllegalStateException("The instance has not " +
												"been initialized yet.");
			}
			
			this.timer.reset();
			
			// The manager is fetched again from the current context on every resume, so a context
			// set by changeContext is used from the next resume on.
			this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> list = this.sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			
			// Without an accelerometer nothing is registered and listening stays false.
			if (list.size() > 0)
			{
				this.sensor = list.get(0);
				// registerListener reports whether registration succeeded, and that result is
				// stored in listening.
				this.listening = this.sensorManager.registerListener(this.sensorListener, 
															   	     this.sensor,
															   	     SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}
	
	private void stopSensor() 
	{				
		if (!this.initialized)
		{
			throw new IllegalStateException("The instance has not " +
										    "been initialized yet.");
		}
		
		this.listening = false;

		try 
		{
			// sensorManager stays null until the first resume, so stopping before then only clears
			// the flag; any exception from unregistering is caught and ignored.
			if (this.sensorManager != null && this.sensorListener != null) 
			{
				this.sensorManager.unregisterListener(this.sensorListener);
			}
		} 
		catch (Exception e) 
		{
		}
	}	
}
