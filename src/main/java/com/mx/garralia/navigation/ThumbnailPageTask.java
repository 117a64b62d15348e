/*
 * Deferred step that draws the given web view into a thumbnail for the client's owner and passes
 * the client's listener along to receive the result.
 */
package com.mx.garralia.navigation;

import android.webkit.WebView;

/** Draws the loaded page into its thumbnail. */
final class ThumbnailPageTask implements Runnable {
    final QuickDialWebViewClient client;
    final WebView webView;

    ThumbnailPageTask(QuickDialWebViewClient client, WebView webView) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public void run() {
        ThumbnailCapturer.drawImageView(client.owner, webView, client.listener);
    }
}
