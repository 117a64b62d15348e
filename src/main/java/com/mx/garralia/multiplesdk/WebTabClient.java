package com.mx.garralia.multiplesdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mx.garralia.MxBrowserActivity;

/**
 * Page start and end of a web tab: the URL is kept, the activity told.
 */
final class WebTabClient extends WebViewClient {
    final MxWebClientView tab;

    WebTabClient(MxWebClientView tab) {
        this.tab = tab;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        tab.mUrl = url;
        tab.pageTitle = null;
        tab.progress = 0;
        MxBrowserActivity browser = tab.getBrowser();
        if (browser != null) {
            browser.onTabTitleChanged(tab, 0);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        tab.mUrl = url;
        tab.progress = 100;
        MxBrowserActivity browser = tab.getBrowser();
        if (browser != null) {
            browser.onTabTitleChanged(tab, 100);
            browser.onTabPageFinished(tab, url, tab.getTitle());
        }
    }
}
