package com.elredor.core.util;

/**
 * A contract to be implemented by the classes that wish to receive notifications of any change on the device's rotation.
 */
public interface RotationListener
{
	/**
	 * The listener method to be invoked upon any change on the device's rotation.
	 * 
	 * @param pitch The pitch angle.
	 * @param roll The roll angle.
	 * @param azimuth The azimuth angle.
	 */
	void onRotationChanged( float pitch, float roll, float azimuth );
} // end RotationListener
