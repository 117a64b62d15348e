package com.mx.garralia.preferences;

/**
 * How bookmarks and tabs are synced: automatically over Wi-Fi, or only when asked (pref "sync_type").
 */
public enum SyncType {
    Auto_WIFI, Manually
}
