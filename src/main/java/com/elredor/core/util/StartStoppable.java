package com.elredor.core.util;

/**
 * Represents an object with start-and-stop functionality.
 */
public interface StartStoppable 
{    	
    /** 
     * Starts the object. 
     */
    public void start();

    
    /** 
     * Stops the object. 
     */
    public void stop();
}
