/*
 * Receives the WebView's progress, title and icon callbacks, stores each on the tab, then notifies
 * the browser activity when the tab has one.
 */
package com.mx.garralia.multiplesdk;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mx.garralia.MxBrowserActivity;

/**
 * Progress, title and icon of a web tab, passed on to the activity.
 */
final class WebTabChromeClient extends WebChromeClient {
    final MxWebClientView tab;

    WebTabChromeClient(MxWebClientView tab) {
        this.tab = tab;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        tab.progress = newProgress;
        MxBrowserActivity browser = tab.getBrowser();
        if (browser != null) {
            // Progress goes through onTabTitleChanged as well, so the activity refreshes title and
            // progress from one call.
            browser.onTabTitleChanged(tab, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        tab.pageTitle = title;
        MxBrowserActivity browser = tab.getBrowser();
        if (browser != null) {
            // Passes the stored progress, since a title can arrive while the page is still
            // loading.
            browser.onTabTitleChanged(tab, tab.progress);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        tab.favicon = icon;
        MxBrowserActivity browser = tab.getBrowser();
        if (browser != null) {
            browser.onTabIconChanged(tab, icon);
        }
    }
}
