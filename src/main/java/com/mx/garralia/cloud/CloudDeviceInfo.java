package com.mx.garralia.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mx.account.AccountManager;
import com.mx.braretro.LocalBroadcaster;
import com.mx.garralia.AppConfig;

/**
 * The device's identity and preferences for the cloud services, and the hand-on of the sync
 * messages the push connection receives to the app's receivers (in-process broadcasts).
 */
public final class CloudDeviceInfo {

    private CloudDeviceInfo() {
    }

    /** The current user's cloud preferences. */
    public static SharedPreferences getPreferences(Context context) {
        return getPreferences(context, AccountManager.getUserId());
    }

    /** The current user's cloud preferences (true) or the device's (false). */
    public static SharedPreferences getPreferences(Context context, boolean forUser) {
        return forUser ? getPreferences(context) : context.getSharedPreferences("cloud", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context, String userId) {
        return context.getSharedPreferences("cloud_" + userId, Context.MODE_PRIVATE);
    }

    public static String getDeviceId() {
        return AppConfig.getDeviceId();
    }

    public static Bundle buildExtra(String content) {
        Bundle extra = new Bundle();
        extra.putString("content", content);
        return extra;
    }

    /** Tells the receivers of action, with the extra under key. */
    public static void sendSyncBroadcast(Context context, String action, String key, Bundle extra) {
        LocalBroadcaster.getInstance().sendBroadcast(new Intent(action).putExtra(key, extra));
    }

    /** Tells the receivers of the action a device message came with. */
    public static void handleDeviceMessage(Context context, String action) {
        LocalBroadcaster.getInstance().sendBroadcast(new Intent(action));
    }
}
