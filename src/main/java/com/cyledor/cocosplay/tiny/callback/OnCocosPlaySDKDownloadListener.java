package com.cyledor.cocosplay.tiny.callback;

/**
 * Progress and end of the CocosPlay SDK preparation (info request, jar download, injection).
 */
public interface OnCocosPlaySDKDownloadListener {
    void onStart(String url);

    void onProgress(int progress, int max);

    void onSuccess(String sdkPath);

    void onFailed(String reason);

    void onCancel();
}
