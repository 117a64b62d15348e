/*
 * Connectivity checks that ask the ConnectivityManager system service for the active network.
 * Every public check goes through activeNetwork, so a null Context, a missing service or no active
 * network all give false.
 */
package com.mx.calnovan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Protected rather than private so that NetworkUtils can extend this class.
     */
    protected NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when the active network is Wi-Fi and connected (what auto sync on Wi-Fi waits for). */
    public static boolean get(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network is examined, so Wi-Fi counts only when it is that network and
        // connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }
}
