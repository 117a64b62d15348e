package com.plugin.loading;

/**
 * Told when a plugin run has ended.
 */
public interface ReadyCallback {
    void onReady();
}
