/*
 * Lists the activity events a listener receives: the main lifecycle steps plus focus,
 * configuration, activity results, new intents and low memory. Implementations must supply all
 * twelve, unless they extend LifecycleComponent.
 */
package com.elredor.core.util;

import android.content.Intent;

/**
 * Receives the lifecycle events of the activity that an {@link ActivityNotifier} hosts.
 */
public interface LifecycleListener
{
	public void onActivityCreate();

	public void onActivityStart();

	public void onActivityRestart();

	public void onActivityResume();

	public void onActivityPause();

	public void onActivityStop();

	public void onActivityDestroy();

	/**
	 * hasFocus is true when the window gains focus and false when it loses it.
	 */
	public void onActivityWindowFocusChanged(boolean hasFocus);

	public void onActivityConfigurationChanged();

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onActivityNewIntent(Intent intent);

	public void onActivityLowMemory();
}
