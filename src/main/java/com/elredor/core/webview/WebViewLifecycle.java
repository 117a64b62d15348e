package com.elredor.core.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.elredor.core.util.StartStoppable;

/**
 * Manages the pausing and resuming of a web viewer object with its parent activity.
 */
public class WebViewLifecycle implements StartStoppable
{
	WebView webView = null;
	private Activity activity = null;
	
	@Override
	public final void start()
	{
		// WebView methods must run on the UI thread, so the task is posted there; nothing is
		// posted while no view is set.
		if (webView != null)
			webView.post(new WebViewResumeTask(this));
	}
	
	@Override
	public final void stop()
	{
		if (webView != null)
			webView.post(new WebViewPauseTask(this));
	}
} // end WebViewLifecycle
