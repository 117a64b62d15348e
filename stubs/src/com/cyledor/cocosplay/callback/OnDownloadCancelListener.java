package com.cyledor.cocosplay.callback;

/**
 * Stand-in for the CocosPlay SDK's download-cancel callback (vendor API, comes in the SDK jar).
 */
public interface OnDownloadCancelListener {
    void onCancel(String gameKey);
}
