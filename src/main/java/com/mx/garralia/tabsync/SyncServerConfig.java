package com.mx.garralia.tabsync;

/** Where the sync server's HTTP calls go (TabSyncNetwork appends the call's path). */
public final class SyncServerConfig {

    public static String baseUrl = "http://tabs.example/sync/";

    private SyncServerConfig() {
    }
}
