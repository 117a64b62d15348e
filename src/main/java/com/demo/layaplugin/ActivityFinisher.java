/*
 * Finishes the wrapped activity the first time onReady is called.
 */
package com.demo.layaplugin;

import android.app.Activity;

import com.plugin.loading.ReadyCallback;

public final class ActivityFinisher implements ReadyCallback {
	private Activity activity;

	public ActivityFinisher(Activity activityIn) {
		activity = activityIn;
	}

	@Override
	public final void onReady() {
		if (activity != null) {
			activity.finish();
			// Clearing the reference makes later onReady calls do nothing.
			activity = null;
		}
	}
}
