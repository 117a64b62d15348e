/*
 * Receives the new orientation, then the one it replaced.
 */
package com.elredor.core.util;

public interface ScreenOrientationListener
{
	public void onOrientationChanged(int orientation);
	
	public void onOrientationSwitched(int prevOrientation);
}
