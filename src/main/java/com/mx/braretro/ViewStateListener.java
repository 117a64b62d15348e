/*
 * Receives a boolean fullscreen state on each change, plus reset calls.
 */
package com.mx.braretro;

public interface ViewStateListener {
	
	void onStateChanged(boolean fullscreen);

	void onReset();
}
