package com.mx.garralia;

import android.app.Application;
import android.content.Context;

import com.mx.garralia.statistics.StatisticsManager;
import com.mx.garralia.support.TagTracker;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.support.ToastHelper;

/**
 * The application: app-wide set-up before any activity starts (onCreate), and the app-wide work
 * that waits until the main screen is idle (init, called by BrowserInitTask).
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
        AppConfig.init(this);
        // the settings keep the first context they get: hand them this one (a test makes a new one each time)
        BrowserSettings.getInstance().setAppContext(this);
        BrowserSettings.getInstance().init(this);
    }

    /** Deferred app-wide set-up: opens the user database, readies the connectivity toast. */
    public void init() {
        DbManager.getInstance().getDatabase();
        ToastHelper.init(this);
        TagTracker.getInstance().init(this);
        StatisticsManager.recordLaunchTime();
    }
}
