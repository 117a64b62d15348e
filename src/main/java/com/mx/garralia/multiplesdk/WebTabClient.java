package com.mx.garralia.multiplesdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mx.cyvonor.JsControl;
import com.mx.garralia.DirtyUrlManager;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.UserAgentManager;
import com.mx.garralia.autofill.AutoFillManager;

/**
 * Page start and end of a web tab: the URL is kept, the activity told.
 */
final class WebTabClient extends WebViewClient {
    final MxWebClientView tab;

    WebTabClient(MxWebClientView tab) {
        this.tab = tab;
    }

    /**
     * A link to a listed unsafe host shows the warning page instead; others load with the
     * host's user agent.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!DirtyUrlManager.isSafeUrl(url)) {
            view.loadUrl(DirtyUrlManager.getWarningUrl());
            return true;
        }
        UserAgentManager.getInstance().applyUa(view, url);
        return false;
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
        JsControl.getInstance().injectJsWithUrl(view, url);
        AutoFillManager.getInstance().fillForm(view);
        MxBrowserActivity browser = tab.getBrowser();
        if (browser != null) {
            browser.onTabTitleChanged(tab, 100);
            browser.onTabPageFinished(tab, url, tab.getTitle());
        }
    }
}
