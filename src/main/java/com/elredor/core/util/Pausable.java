package com.elredor.core.util;

/**
 * Has only a pause callback; resuming is left to other hooks.
 */
public interface Pausable 
{ 	
    /**
     * Called to inform the object that we are on pause. 
     */
    public void onPause();
}
