/*
 * Shows a web page as a full-screen, title-less WebView with JavaScript and DOM storage on.
 * onPause, onResume and onDestroy pass the activity's lifecycle to the WebView.
 */
package com.calsano.mge;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Runs an H5 game: a full-screen WebView on the extra "url", turned as the extra "orientation"
 * says (portrait, else landscape).
 */
public class MgeOnlineGameRunner extends Activity {

    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String orientation = getIntent().getStringExtra("orientation");
        // Only the text "landscape", in any case, gives landscape. A missing extra or any other
        // value gives portrait.
        setRequestedOrientation("landscape".equalsIgnoreCase(orientation)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a plain WebViewClient, links open inside this view and not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onPause() {
        // The page is paused before the activity's own pause runs.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        // The view is destroyed before the activity so its resources go with it.
        webView.destroy();
        super.onDestroy();
    }
}
