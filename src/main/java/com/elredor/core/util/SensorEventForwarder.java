/*
 * Gets accelerometer events for an AccelerometerNotifier and passes x, y and z to its listeners at
 * most once per minInterval seconds.
 */
package com.elredor.core.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class SensorEventForwarder implements SensorEventListener
{

	final AccelerometerNotifier owner;
	
	SensorEventForwarder(AccelerometerNotifier owner)
	{
		this.owner = owner;
	}
	
	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
	
	public final void onSensorChanged(SensorEvent event) 
	{
		this.owner.timer.tick();
		
		if (this.owner.timer.getElapsed().getSeconds() >= this.owner.minInterval)
		{
			// Reset only on delivery, so elapsed time covers every event since the last delivery.
			this.owner.timer.reset();

			final RotationListener[] listeners = this.owner.getListeners();

			for (RotationListener listener : listeners)
			{
				listener.onRotationChanged(event.values[0],
										   event.values[1],
										   event.values[2]);
			}	
		}
	}
}
