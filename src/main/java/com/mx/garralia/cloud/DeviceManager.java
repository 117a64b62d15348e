package com.mx.garralia.cloud;

import android.content.Context;

import com.mx.account.AccountManager;
import com.mx.garralia.tabsync.TabSyncNetwork;

import org.json.JSONArray;
import org.json.JSONException;

/** The signed-in user's devices, as the sync server knows them; refreshed when a device message comes. */
public final class DeviceManager {

    private static DeviceManager instance;
    /** Device ids of the user's devices, this one included. */
    public volatile JSONArray devices = new JSONArray();

    private DeviceManager() {
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** Reads the device list again; on a failed read the old list stays. */
    public void refresh() {
        String list = TabSyncNetwork.getFromServer("devices?user=" + AccountManager.getUserId());
        try {
            if (list != null) {
                devices = new JSONArray(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
