/*
 * Shows one quick dial page full screen. The whole screen is built in code: a web view fills a
 * frame layout, and a horizontal progress bar sits over its top. The window has no title bar and
 * no status bar. It is locked to landscape when the "orientation" extra is "fullh" and to portrait
 * otherwise. The "url" extra is loaded once. Back walks the page history before it closes the
 * activity, and the web view is destroyed with the activity.
 */
package com.mx.garralia.navigation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.webkit.WebView;

/**
 * A quick dial marked full screen ("fullh" landscape, "fullv" portrait): its page alone, without
 * title bar or status bar, with a progress bar while it loads.
 */
public class MxFullscreenWebviewActivity extends Activity {
    WebView webView;
    ProgressBar progressView;

    /**
     * Progress runs from 0 to 100 because of setMax(100). At 100 or more the bar is GONE and takes
     * no space; any lower value shows it again, so a new page load brings it back.
     */
    static void updateProgress(MxFullscreenWebviewActivity activity, int progress) {
        activity.progressView.setProgress(progress);
        activity.progressView.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which follows below; called later,
        // it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Any value other than "fullh", including a missing extra, gives portrait.
        setRequestedOrientation("fullh".equals(getIntent().getStringExtra("orientation"))
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FrameLayout root = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FullscreenWebViewClient(this));
        webView.setWebChromeClient(new FullscreenChromeClient(this));
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressView = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressView.setMax(100);
        // The bar is added after the web view, so the frame layout draws it on top of the page.
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        String url = getIntent().getStringExtra("url");
        // Without a "url" extra the web view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view's resources before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
