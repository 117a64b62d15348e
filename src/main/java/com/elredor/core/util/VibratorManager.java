/*
 * Looks up the vibrator system service from a context in initialize and releases both in
 * terminate, after which initialize may run again; setContext replaces only the stored context and
 * keeps the vibrator obtained from the first one.
 */
package com.elredor.core.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Holds the device's vibrator service for a given context.
 */
public final class VibratorManager
{
	private Context context = null;
	private Vibrator vibrator = null;
	private boolean initialized;
	
	public final void initialize( Context context )
	{
		// The null check precedes the state check, so a null context throws NullPointerException
		// even on an initialized instance.
		if (context == null)
			throw new NullPointerException("The given context cannot be null.");
		if (initialized)
			throw new IllegalStateException("Trying to initialize an already initialized vibrator.");
		
		this.context = context;
		vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);
		initialized = true;
	}
	
	public final void terminate()
	{
		if (initialized == false)
			throw new IllegalStateException("Trying to end a non initialized vibrator.");
		
		vibrator = null;
		context = null;
		initialized = false;
	}
	
	public final void setContext( Context context )
	{
		if (context == null)
			throw new NullPointerException("The given context cannot be null.");
		if (initialized == false)
			throw new IllegalStateException("The vibrator has not been initialized yet.");
		
		this.context = context;
	}
} // end VibratorManager
