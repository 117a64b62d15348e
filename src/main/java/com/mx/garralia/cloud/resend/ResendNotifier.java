/*
 * Base for resend handlers, which implement startResend and stopResend. It supplies a notification
 * that, when tapped, broadcasts the resend params to CloudActionResponsor. It also derives an ID
 * from the params that ties the notification and its PendingIntent together. Only the application
 * context is kept.
 */
package com.mx.garralia.cloud.resend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mx.garralia.R;
import com.mx.garralia.cloud.CloudActionResponsor;
import com.mx.garralia.cloud.CloudUtils;
import com.mx.garralia.cloud.resend.data.ResendParams;

public abstract class ResendNotifier
{
    protected Context appContext;

    protected ResendNotifier(Context context)
    {
        this.appContext = context.getApplicationContext();
    }

    protected final void showNotification(String fileName, int notiID, ResendParams params)
    {
        String notiText = appContext.getString(R.string.cloud_resend_notify_text, fileName);
        String notiDesc = appContext.getString(R.string.cloud_resend_notify_desc);
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification noti = new Notification(R.drawable.icon_resend_noti, notiText, System.currentTimeMillis());
        // Auto-cancel removes the notification once it is tapped.
        noti.flags = Notification.FLAG_AUTO_CANCEL;

        Intent intentNoti = new Intent(appContext, CloudActionResponsor.class);
        intentNoti.setAction("cloud_resend_data_action");
        intentNoti.putExtra("cloud_resend_data_parameters", params);
        // notiID is also the request code, so params with different IDs get separate
        // PendingIntents, while FLAG_UPDATE_CURRENT refreshes the extras of one already made for
        // the same ID.
        PendingIntent contentIntent = PendingIntent.getBroadcast(appContext, notiID,
                intentNoti, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        noti.setLatestEventInfo(appContext, notiText, notiDesc, contentIntent);
        nm.notify(notiID, noti);
    }

    final int computeNotificationId(ResendParams params)
    {
        // Without a URL the params' own hashCode is the ID; with one it is the URI hash plus
        // 0xF000, so a URI hash of 5 gives 61445, and the int addition wraps on overflow.
        int notiID = params.hashCode();
        if (params.url != null)
        {
            Uri uri = Uri.parse(params.url);
            notiID = CloudUtils.getUriHash(appContext, uri) + 0XF000;
        }
        return notiID;
    }

    public abstract void startResend(ResendParams params);

    public abstract void stopResend(ResendParams params);
}
