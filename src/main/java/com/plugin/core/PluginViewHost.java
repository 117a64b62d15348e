/*
 * Implements the PluginCallback that PluginLoader and PluginProxy report to, and carries each call
 * onto the host activity. While downloading, the loading listener becomes the content view and
 * receives progress percentages. When the plugin is ready, its view replaces the loading view.
 */
package com.plugin.core;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.plugin.loading.LoadingListener;
import com.plugin.loading.ReadyCallback;
import com.plugin.util.PluginCallback;

/**
 * Shows the loading view and the plugin view in the host activity.
 */
public final class PluginViewHost implements PluginCallback {
	private Activity activity;
	private LoadingListener ldListener = null;
	private PluginProxy proxy = null;
	private ReadyCallback callback = null;
	private View loadingView = null;

	public PluginViewHost(Activity activity, LoadingListener loader, ReadyCallback readyCallback) {
		super();
		this.activity = activity;
		this.ldListener  = loader;
		this.callback = readyCallback;
	}
	
	@Override
	public final void showView(View view, int orientation, boolean fullscreen) {
		activity.setContentView(view);
		if (activity.getRequestedOrientation() != orientation) {
			activity.setRequestedOrientation(orientation);
		}

		// The flag is changed only when the stored preference, false when absent, differs from the
		// requested mode; when both agree the window is left as it is.
		boolean isfullscreen = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("fullscreen", false);
		if (!isfullscreen && fullscreen) {
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (isfullscreen && !fullscreen) {
			final WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public final void onReady() {
		this.callback.onReady();
	}

	
	@Override
	public final void showLoading() {
		// The loading listener must also be a View, because it is cast and set as the content
		// view.
		if (ldListener != null) {
			((View)ldListener).setVisibility(View.VISIBLE);
			activity.setContentView((View)ldListener);
			this.ldListener.LoadingStart();
		}
		
	}
	@Override
	public final void hideLoading() {
		// Hides the view but leaves it as the content view until showView replaces it.
		if (ldListener != null) {
			this.ldListener.LoadingFinish();
			((View)ldListener).setVisibility(View.GONE);
		}
	}

	
	@Override
	public final void onProgress(int prog) {
		if (ldListener != null) {
			this.ldListener.LoadingProgress(prog);
		}
	}

}
