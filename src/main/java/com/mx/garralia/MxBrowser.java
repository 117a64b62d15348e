package com.mx.garralia;

import android.app.Application;
import android.content.Context;

/**
 * The application: app-wide set-up before any activity starts.
 */
public class MxBrowser extends Application {

    private static MxBrowser instance;

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
