package org.galvovo.android;

import android.content.Context;

/**
 * Stand-in for the ad-blocking proxy engine (native library galvovo-jni, not served by any
 * registry). It keeps the switches the browser sets and blocks nothing: the blocked-request
 * count of a session stays 0.
 */
public final class GalvoVo {
    private static GalvoVo instance;
    private Context context;
    private long lastBlockedRequestCount;
    boolean serviceRunning;
    boolean filteringEnabled;
    boolean acceptableAdsEnabled;
    private boolean firstRun = true;

    public static synchronized GalvoVo getInstance() {
        if (instance == null) {
            instance = new GalvoVo();
        }
        return instance;
    }

    public void setApplicationContext(Context context) {
        this.context = context;
    }

    public void setLastBlockedRequestCount(long count) {
        lastBlockedRequestCount = count;
    }

    public void startEngine() {
    }

    public void fetchEasyList(boolean forceUpdate) {
    }

    public void setFilteringEnabled(boolean enabled) {
        filteringEnabled = enabled;
    }

    public boolean isFilteringEnabled() {
        return filteringEnabled;
    }

    public void setAcceptableAdsEnabled(boolean enabled) {
        acceptableAdsEnabled = enabled;
    }

    public void clearEngineCachedFilters() {
        firstRun = false;
    }

    public boolean isServiceRunning() {
        return serviceRunning;
    }

    public int getBlockedRequestCount() {
        return 0;
    }

    public boolean isFirstRun() {
        return firstRun;
    }
}
