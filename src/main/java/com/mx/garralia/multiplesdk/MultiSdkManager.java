package com.mx.garralia.multiplesdk;

/**
 * Which web engine the tabs use. Only the system WebView (MxWebClientView) is built in, and it
 * needs no extra handler, so getHandler() gives null (its callers check for that).
 */
public final class MultiSdkManager {
    private static MultiSdkManager instance;

    private MultiSdkManager() {
    }

    public static synchronized MultiSdkManager getInstance() {
        if (instance == null) {
            instance = new MultiSdkManager();
        }
        return instance;
    }

    public MultiSdkHandler getHandler() {
        return null;
    }

    public String getSdkName() {
        return "webview";
    }
}
