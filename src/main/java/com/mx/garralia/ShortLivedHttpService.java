package com.mx.garralia;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Sends a finished session's report after the activity has gone (SessionTracker, close type
 * "close"): a StatisticsThread posts it, keeps it for the next start when that fails, and the
 * handler then stops the service.
 */
public class ShortLivedHttpService extends Service {

    final Handler handler = new ShortLivedHttpServiceHandler(this);
    private StatisticsThread thread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.mx.garralia.tracker.session".equals(intent.getAction())) {
            thread = new StatisticsThread(this, intent.getStringExtra("session_data"));
            thread.start();
        } else if (thread == null) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** Drops the finished sender thread. */
    static void release(ShortLivedHttpService service) {
        service.thread = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
