/*
 * Watches the screen orientation and tells listeners when a configuration change alters it. init
 * records the current orientation from the context's configuration. Each
 * onActivityConfigurationChanged then compares the current orientation with the stored one. On a
 * difference each listener first gets onOrientationChanged with the new value, and then
 * onOrientationSwitched with the previous one. init must come before setContext and before
 * configuration changes are dispatched; release clears the context.
 */
package com.elredor.core.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;

/**
 * An instance of this class hosts and notifies orientation listeners on orientation.
 */
public final class OrientationNotifier extends LifecycleComponent 
{

	/**
	 * Last orientation seen; it starts undefined until init reads the real value.
	 */
	private int orientation = Configuration.ORIENTATION_UNDEFINED;
			
	private Context context = null;
	
	private boolean initialized = false;
	
	private ArrayList<ScreenOrientationListener> listeners = new ArrayList<ScreenOrientationListener>();
	
	/**
	 * Constructor.
	 */
	public OrientationNotifier()
	{
		super();
	}
	
	/**
	 * Returns a copy so listeners can add or remove listeners during dispatch.
	 */
	private synchronized ScreenOrientationListener[] getListeners()
	{
		ScreenOrientationListener[] result;
		
		synchronized(this)
		{
			result = new ScreenOrientationListener[this.listeners.size()];
			
			result = this.listeners.toArray(result);
		}
		
		return result;
	}
	
	public synchronized void addListener(ScreenOrientationListener listener)
	{
		if (listener == null)
		{
			throw new NullPointerException("The given orientation listener cannot be null.");
		}
		
		if (!this.listeners.contains(listener))
		{
			this.listeners.add(listener);
		}
	}
	
	public synchronized void removeListener(ScreenOrientationListener listener)
	{
		this.listeners.remove(listener);
	}	
	
	public void init(Context context)
	{
		if (this.initialized)
		{
			throw new IllegalStateException("Trying to initialize an " +
										    "already initialized " + 
										    this.getClass().getName() + 
										    " instance.");
		}
		
		if (context == null)
		{
			throw new NullPointerException("The given context cannot be null.");
		}
		
		this.context = context;
		
		// Seeds the stored value so the first configuration change notifies only if the
		// orientation really differs.
		this.orientation = this.context.getResources().getConfiguration().orientation;
		
		this.initialized = true;
	}
	
	public void release()
	{
		if (!this.initialized)
		{
			throw new IllegalStateException("Trying to end a non initialized " + 
										    this.getClass().getName() + " instance.");
		}
		
		this.context = null;
		
		this.initialized = false;
	}
	
	public void setContext(Context context)
	{
		if (!this.initialized)
		{
			throw new IllegalStateException("The instance has not " +
										    "been initialized yet.");
		}
		
		if (context == null)
		{
			throw new NullPointerException("The given context cannot be null.");
		}
		
		this.context = context;
	}
	
	private void dispatchOrientation()
	{
		final int curOrientation = this.context.getResources().getConfiguration().orientation;
			
		if (this.orientation != curOrientation)
		{
			// An undefined stored value is replaced first, so prevOrientation equals the new one;
			// from LANDSCAPE to PORTRAIT listeners get changed(PORTRAIT) and then
			// switched(LANDSCAPE).
			if (this.orientation == Configuration.ORIENTATION_UNDEFINED)
			{
				this.orientation = curOrientation;
			}
			
			// During this loop the stored orientation still holds the old value.
			for(ScreenOrientationListener listener : getListeners())
			{
				listener.onOrientationChanged(curOrientation);
			}
			
			final int prevOrientation = this.orientation;
			this.orientation = curOrientation;
			
			// The list is copied again here, so a listener added in the first loop also gets this
			// call.
			for(ScreenOrientationListener listener : getListeners())
			{
				listener.onOrientationSwitched(prevOrientation);
			}
		}
	}
	
	/**
	 * {@inheritDoc} 
	 */
	@Override
	public final void onActivityConfigurationChanged()
	{
		// Dispatching needs the context, which is only set while initialized.
		if (!this.initialized)
		{
			throw new IllegalStateException("The " + 
										    this.getClass().getName() + 
										    " instance has not been initialized yet.");
		}
			
		dispatchOrientation();
	}
}
