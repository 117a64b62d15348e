/*
 * Intercepts every url the fullscreen WebView would navigate to, shows the activity's progress
 * view and loads the url itself in the activity's WebView.
 */
package com.mx.garralia.navigation;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mx.calnovan.DebugLog;

final class FullscreenWebViewClient extends WebViewClient {
    final MxFullscreenWebviewActivity activity;

    FullscreenWebViewClient(MxFullscreenWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String message = "override url = " + url;
        DebugLog.verbose();
        activity.progressView.setVisibility(View.VISIBLE);
        activity.webView.loadUrl(url);
        // Returning true tells the WebView not to load the url on its own.
        return true;
    }
}
