package com.elredor.core.util;

/**
 * An instance of this class hosts and notifies listeners on activity events.
 */
public interface ActivityNotifier
{	
	public void refresh();
	
	/**
	 * Listeners registered here receive the activity lifecycle events.
	 */
	public void addListener(LifecycleListener listener);
	
	public void removeListener(LifecycleListener listener);
}
