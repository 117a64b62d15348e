/*
 * Turns the download messages posted by SdkDownloader into listener callbacks. They run on the
 * thread whose Looper this handler was created on, not on the download thread. Every case reads
 * the static SdkDownloader.listener and does nothing when none is set.
 */
package com.cyledor.cocosplay.tiny;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {

    final SdkDownloader owner;

    DownloadHandler(final SdkDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message message) {
        // Messages that arrive while this thread is interrupted are dropped without any callback.
        if (!Thread.currentThread().isInterrupted()) {
            switch (message.what) {
                case SdkDownloader.MSG_START: {
                    if (SdkDownloader.listener != null) {
                        SdkDownloader.listener.onStart((String)message.obj);
                        break;
                    }
                    break;
                }
                case SdkDownloader.MSG_SUCCESS: {
                    if (SdkDownloader.listener != null) {
                        // A finished download is reported as success only once the jar has been
                        // injected. loadSdkIfReady does nothing if loaded is already true.
                        CocosPlayTiny.loadSdkIfReady(CocosPlayTiny.getContext());
                        // On a failed injection the jar is deleted and loaded is cleared, so the
                        // next prepareCocosPlaySDK call finds no jar and downloads again.
                        if (!SdkUtils.isInjected(CocosPlayTiny.getContext())) {
                            SdkUtils.deleteFile(CocosPlayTiny.getCocosPlaySDKPath());
                            CocosPlayTiny.setLoaded(false);
                            SdkDownloader.listener.onFailed("inject_failed");
                            break;
                        }
                        SdkDownloader.listener.onSuccess(CocosPlayTiny.getCocosPlaySDKPath());
                        break;
                    }
                    break;
                }
                case SdkDownloader.MSG_FAILED: {
                    if (SdkDownloader.listener != null) {
                        SdkDownloader.listener.onFailed((String)message.obj);
                        break;
                    }
                    break;
                }
                case SdkDownloader.MSG_PROGRESS: {
                    if (SdkDownloader.listener != null) {
                        SdkDownloader.listener.onProgress(message.arg1, message.arg2);
                        break;
                    }
                    break;
                }
                case SdkDownloader.MSG_CANCEL: {
                    if (SdkDownloader.listener != null) {
                        SdkDownloader.listener.onCancel();
                        break;
                    }
                    break;
                }
            }
        }
    }
}
