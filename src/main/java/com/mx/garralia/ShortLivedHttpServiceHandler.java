/*
 * Ends the service on any message, whatever its code, by calling ShortLivedHttpService.release and
 * then stopSelf, on the looper of the thread that created it.
 */
package com.mx.garralia;

import android.os.Handler;
import android.os.Message;

final class ShortLivedHttpServiceHandler extends Handler {

    ShortLivedHttpServiceHandler(
            ShortLivedHttpService shortlivedhttpservice) {
        super();
        service = shortlivedhttpservice;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        ShortLivedHttpService.release(service);
        service.stopSelf();
    }

    final ShortLivedHttpService service;
}
