/*
 * Records statistics for a notification the user opened, reading the message id, item id, source,
 * active-user flag and notify time from the intent. Only notifications whose source is "ad" are
 * recorded, as a click event and an "open" message entry. Other sources record nothing.
 */
package com.mx.garralia;

import android.content.Intent;

import com.mx.garralia.statistics.PushStatistics;

final class OpenNotificationTask
    implements Runnable
{

    final MxBrowserActivity activity;
    final Intent intent;

    OpenNotificationTask(MxBrowserActivity mxbrowseractivity, Intent intent1)
    {
        activity = mxbrowseractivity;
        intent = intent1;
    }

    @Override
    public final void run()
    {
        String msgId = intent.getStringExtra("msgId");
        String id = intent.getStringExtra("id");
        String source = intent.getStringExtra("source");
        intent.getStringExtra("extra");
        boolean activeUser = intent.getBooleanExtra("active_user", false);
        // A missing notify_time arrives as -1 and is passed on unchanged.
        long notifyTime = intent.getLongExtra("notify_time", -1L);
        if ("ad".equals(source))
        {
            PushStatistics.getInstance().recordEvent("clk", id);
            PushStatistics.getInstance().recordMessage(msgId, id, "open", activeUser, "ad", null, notifyTime);
        } else
        {
            "rss_push".equals(source);
        }
    }
}
