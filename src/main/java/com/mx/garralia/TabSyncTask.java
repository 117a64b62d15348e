/*
 * Runnable that queues a TabSyncBackgroundTask on the task scheduler, giving it the activity's
 * notify handler.
 */
package com.mx.garralia;

import com.mx.braretro.TaskScheduler;

final class TabSyncTask
    implements Runnable
{

    final MxBrowserActivity activity;

    TabSyncTask(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void run()
    {
        TaskScheduler.getInstance().execute(new TabSyncBackgroundTask(this, activity.getNotifyHandler()));
    }
}
