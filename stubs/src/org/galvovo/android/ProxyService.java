package org.galvovo.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Stand-in for the ad-blocking engine's local proxy service: it records the proxy port in the
 * "lastport" preference and tells the app it runs, but proxies nothing.
 */
public class ProxyService extends Service {
    static final int PORT = 2020;

    public final class LocalBinder extends Binder {
        public ProxyService getService() {
            return ProxyService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("lastport", PORT).commit();
        GalvoVo.getInstance().serviceRunning = true;
        sendBroadcast(new Intent("org.galvovo.android.SERVICE_STATE_CHANGED").putExtra("enabled", true));
    }

    @Override
    public void onDestroy() {
        GalvoVo.getInstance().serviceRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
