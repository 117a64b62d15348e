package com.mx.garralia.cloud.resend;

import android.app.NotificationManager;
import android.content.Context;

import com.mx.garralia.cloud.resend.data.ResendParams;

/** Tells the user of data re-sent from another device by a notification; tapping it downloads the data. */
final class ResendNotificationNotifier extends ResendNotifier {

    ResendNotificationNotifier(Context context) {
        super(context);
    }

    @Override
    public void startResend(ResendParams params) {
        showNotification(params.name, computeNotificationId(params), params);
    }

    @Override
    public void stopResend(ResendParams params) {
        ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(computeNotificationId(params));
    }
}
