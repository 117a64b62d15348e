/*
 * Tries to send one key's statistics block through SessionTracker, keeping the unsent sessions on
 * failure. Either way it signals the service's handler: code 1 on success, 2 on failure.
 */
package com.mx.garralia;

import com.mx.garralia.statistics.SessionTracker;

final class StatisticsThread extends Thread {

    StatisticsThread(ShortLivedHttpService shortlivedhttpservice,
            String s) {
        super();
        service = shortlivedhttpservice;
        key = s;
    }

    @Override
    public final void run() {
        super.run();
        if (SessionTracker.getInstance().trackBlock(key))
            service.handler.sendEmptyMessage(1);
        else
        {
            SessionTracker.getInstance().keepUnsentSessions(service.getApplicationContext(), key);
            service.handler.sendEmptyMessage(2);
        }
    }

    final ShortLivedHttpService service;
    final String key;
}
