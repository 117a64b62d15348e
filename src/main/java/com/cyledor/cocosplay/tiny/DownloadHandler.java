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
        if (!Thread.currentThread().isInterrupted()) {
            switch (message.what) {
                case 0: {
                    if (SdkDownloader.listener != null) {
                        final String s = (String)message.obj;
                        SdkDownloader.listener.onStart(s);
                        break;
                    }
                    break;
                }
                case 2: {
                    if (SdkDownloader.listener != null) {
                        CocosPlayTiny.loadSdkIfReady(CocosPlayTiny.getContext());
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
                case 3: {
                    if (SdkDownloader.listener != null) {
                        final String s2 = (String)message.obj;
                        SdkDownloader.listener.onFailed(s2);
                        break;
                    }
                    break;
                }
                case 1: {
                    if (SdkDownloader.listener != null) {
                        SdkDownloader.listener.onProgress(message.arg1, message.arg2);
                        break;
                    }
                    break;
                }
                case 4: {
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
