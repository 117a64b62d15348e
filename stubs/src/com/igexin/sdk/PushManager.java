package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the push SDK's manager (an outside push service, not rebuilt): initialize() does
 * nothing and there is no client id until the service gives one, so getClientid() answers null.
 */
public final class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }

    public String getClientid(Context context) {
        return null;
    }
}
