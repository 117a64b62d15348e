package com.elredor.core.webview;

import android.os.Build;

/**
 * Resumes the WebView object on API level 11 and later and requests a new layout.
 */
final class WebViewResumeTask implements Runnable
{
	final WebViewLifecycle owner;
	
	WebViewResumeTask( WebViewLifecycle owner )
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		// WebView.onResume exists only from API 11. The null check repeats because the view can
		// change between posting and running.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			if (owner.webView != null)
				owner.webView.onResume();
		if (owner.webView != null)
			owner.webView.requestLayout();
	}
} // end WebViewResumeTask
