/*
 * Implements every LifecycleListener method with an empty body, so a component can subclass it and
 * override only the events it handles.
 */
package com.elredor.core.util;

import android.content.Intent;

/**
 * A lifecycle listener that ignores every event; components override the ones they need.
 */
public class LifecycleComponent implements LifecycleListener
{
	public void onActivityCreate()
	{
	}

	public void onActivityStart()
	{
	}

	public void onActivityRestart()
	{
	}

	public void onActivityResume()
	{
	}

	public void onActivityPause()
	{
	}

	public void onActivityStop()
	{
	}

	public void onActivityDestroy()
	{
	}

	public void onActivityWindowFocusChanged(boolean hasFocus)
	{
	}

	public void onActivityConfigurationChanged()
	{
	}

	/**
	 * Request and result codes are passed on unchanged for subclasses to match.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void onActivityNewIntent(Intent intent)
	{
	}

	public void onActivityLowMemory()
	{
	}
}
