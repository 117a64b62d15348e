package com.elredor.core.util;

/**
 * A listener class that allows receiving notifications of the device's orientation changes.
 */
public interface OrientationListener
{
	/**
	 * The listener method to be implemented for receiving orientation changes.
	 * 
	 * @param pitch The current pitch orientation.
	 * @param roll The current roll orientation.
	 * @param azimuth The current azimuth orientation.
	 */
	void onOrientationChanged( float pitch, float roll, float azimuth );
} // end OrientationListener
