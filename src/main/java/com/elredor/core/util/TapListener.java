/*
 * Receives the x and y of single and double taps.
 */
package com.elredor.core.util;

public interface TapListener
{
	public void onTapAt(float x, float y);
	
	public void onDoubleTapAt(float x, float y);
}
