/*
 * Delayed runnable that logs the current thread and channel id. It then asks the task scheduler to
 * start statistics collection, reporting through the activity's notify handler.
 */
package com.mx.garralia;

import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;

final class TrackingTask
    implements Runnable
{

    final MxBrowserActivity activity;

    TrackingTask(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void run()
    {
        String s = (new StringBuilder("STAT_OPEN_ONLINE delayed ThreadInfo=")).append(Thread.currentThread()).append(";after channelId=").append(AppConfig.channelId).toString();
        DebugLog.debug();
        TaskScheduler.getInstance().startStatistics(activity.getNotifyHandler());
    }
}
