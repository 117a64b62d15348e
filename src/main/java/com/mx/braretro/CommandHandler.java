/*
 * Handles a command id that comes with a view; the boolean result reports the outcome.
 */
package com.mx.braretro;

import android.view.View;

public interface CommandHandler {	
	
	boolean handleCommand(int commandId, View view);	
	
}
