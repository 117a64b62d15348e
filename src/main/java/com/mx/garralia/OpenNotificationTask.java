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
        String s = intent.getStringExtra("msgId");
        String s1 = intent.getStringExtra("id");
        String s2 = intent.getStringExtra("source");
        intent.getStringExtra("extra");
        boolean flag = intent.getBooleanExtra("active_user", false);
        long l = intent.getLongExtra("notify_time", -1L);
        // Only "ad" pushes are recorded, as a click plus an open message; a missing notify_time
        // gives -1 and active_user defaults to false.
        if ("ad".equals(s2))
        {
            PushStatistics.getInstance().recordEvent("clk", s1);
            PushStatistics.getInstance().recordMessage(s, s1, "open", flag, "ad", null, l);
        } else
        {
            "rss_push".equals(s2);
        }
    }
}
