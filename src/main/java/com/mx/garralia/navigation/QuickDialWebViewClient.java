/*
 * Web view client for thumbnail capture. It keeps navigation inside the web view. On a load error
 * it stops loading, drops the pending entry and reports failure. When a page finishes, it
 * schedules a ThumbnailPageTask one second later.
 */
package com.mx.garralia.navigation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mx.calnovan.DebugLog;

final class QuickDialWebViewClient extends WebViewClient {
    QuickDialWebViewClient(ThumbnailCapturer capturer) {
        owner = capturer;
    }

    public final void setListener(ThumbnailCallback callback) {
        listener = callback;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        // Returning false lets the web view load the new url itself instead of passing it to
        // another app.
        return false;
    }

    @Override
    public final void onReceivedError(WebView webview, int a, String s, String u) {
        String desc = "onReceivedError is working url: " + u;
        DebugLog.debug();
        webview.stopLoading();
        // The pending entry is keyed by the url the capture was asked for (the view's tag), not by
        // the failing url u.
        owner.pendingUrls.remove((String) webview.getTag());
        if (owner.captureListener != null) {
            owner.captureListener.onCaptureFailed();
        }
    }

    @Override
    public final void onPageFinished(WebView webview, String url) {
        // The task runs one second after this callback, posted on the capturer's handler rather
        // than run inside the callback.
        owner.handler.postDelayed(new ThumbnailPageTask(this, webview), 1000L);
    }

    ThumbnailCallback listener;
    final ThumbnailCapturer owner;
}
