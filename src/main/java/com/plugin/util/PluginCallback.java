package com.plugin.util;

import android.view.View;

/**
 * What the plugin loader reports to its host: the loaded plugin's view, the end of a run and
 * the loading screen's state.
 */
public interface PluginCallback {
    void showView(View view, int orientation, boolean fullscreen);

    void onReady();

    void showLoading();

    void hideLoading();

    void onProgress(int progress);
}
