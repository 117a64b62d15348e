package com.elredor.core.webview;

import android.os.Build;

/**
 * Calls onPause on the WebView object on API level 11 and later.
 */
final class WebViewPauseTask implements Runnable
{
	final WebViewLifecycle owner;
	
	WebViewPauseTask( WebViewLifecycle owner )
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		// WebView.onPause exists only from API 11. The view is checked again because it can be
		// cleared between posting and running.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			if (owner.webView != null)
				owner.webView.onPause();
	}
} // end WebViewPauseTask
