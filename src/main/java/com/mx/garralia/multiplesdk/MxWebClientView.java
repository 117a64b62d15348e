/*
 * Wraps one WebView as a browser tab: the constructor builds and wires it, and the two client
 * objects write pageTitle, favicon and progress back into this view's package-private fields,
 * which the getters then read. Navigation, zoom and lifecycle calls go straight to the WebView.
 * saveState stores the current URL through the base class before the WebView's own state, and
 * restore reloads that URL only when the WebView cannot rebuild its history. destory must come
 * last, as it unregisters the settings observer and destroys the WebView.
 */
package com.mx.garralia.multiplesdk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.galvovo.android.BrowserAdBlocker;
import com.mx.cyvonor.JsControl;
import com.mx.garralia.ClientInfo;
import com.mx.garralia.DirtyUrlManager;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.UserAgentManager;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.braretro.MxActivity;

/**
 * The web tab: a WebView whose title, icon and progress go to the main activity, and whose own
 * back/forward history is the tab's.
 */
public class MxWebClientView extends MxBrowserClientView {
    private final WebView webView;
    String pageTitle;
    Bitmap favicon;
    /**
     * Starts at 100, so a tab that has not begun loading reports itself as done; the chrome client
     * overwrites it on each progress step.
     */
    int progress = 100;

    public MxWebClientView(MxActivity<?> activity, ClientInfo clientInfo) {
        super(activity, clientInfo);
        webView = new WebView(activity);
        addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // the observer applies the current settings now, and each later change
        BrowserSettings.getInstance().registerWebSettings(webView.getSettings()).update(BrowserSettings.getInstance(), null);
        webView.setWebViewClient(new WebTabClient(this));
        webView.setWebChromeClient(new WebTabChromeClient(this));
        JsControl.registerAll(webView, activity);
        BrowserAdBlocker.getInstance().setWebViewProxy(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    MxBrowserActivity getBrowser() {
        // Null when the hosting activity is not a browser activity; each caller in these files
        // checks for null before notifying.
        return getActivity() instanceof MxBrowserActivity ? (MxBrowserActivity) getActivity() : null;
    }

    @Override
    protected void doLoadUrl(String url) {
        // Cleared so getTitle falls back to the URL until the new page reports its own title.
        pageTitle = null;
        UserAgentManager.getInstance().applyUa(webView, url);
        // A URL that DirtyUrlManager rejects is never loaded; the warning page loads in its place,
        // after the user agent was chosen for the requested URL.
        webView.loadUrl(DirtyUrlManager.isSafeUrl(url) ? url : DirtyUrlManager.getWarningUrl());
    }

    @Override
    public String getUrl() {
        String url = webView.getUrl();
        // Before the WebView has a URL of its own, for example right after a restore, the last URL
        // kept in mUrl is returned.
        return url != null ? url : mUrl;
    }

    @Override
    public String getTitle() {
        return pageTitle != null ? pageTitle : getUrl();
    }

    @Override
    public Bitmap getFavicon() {
        return favicon;
    }

    @Override
    public int getLoadingProgress() {
        return progress;
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public boolean canForward() {
        return webView.canGoForward();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void zoomIn() {
        webView.zoomIn();
    }

    @Override
    public void zoomOut() {
        webView.zoomOut();
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void saveState(Bundle outstate) {
        // mUrl is refreshed first so the base class saves the URL shown now, not an older one.
        mUrl = getUrl();
        super.saveState(outstate);
        webView.saveState(outstate);
    }

    /**
     * The WebView's own history comes back when it was saved; else the saved URL loads again.
     */
    @Override
    public boolean restore(Bundle instate) {
        if (!super.restore(instate)) {
            return false;
        }
        // restoreState returns null when the bundle holds no WebView state; then a saved URL is
        // loaded fresh, without back/forward history.
        if (webView.restoreState(instate) == null && mUrl != null) {
            doLoadUrl(mUrl);
        }
        return true;
    }

    @Override
    public void destory() {
        // Unregistered before destroy so later settings changes are not pushed into a destroyed
        // WebView's settings.
        BrowserSettings.getInstance().unregisterWebSettings(webView.getSettings());
        webView.destroy();
    }
}
