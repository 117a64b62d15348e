/*
 * Passes each page-load progress value, which WebChromeClient reports from 0 to 100, on to the
 * fullscreen activity's updateProgress.
 */
package com.mx.garralia.navigation;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FullscreenChromeClient extends WebChromeClient {
    final MxFullscreenWebviewActivity activity;

    FullscreenChromeClient(MxFullscreenWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        MxFullscreenWebviewActivity.updateProgress(activity, newProgress);
    }
}
