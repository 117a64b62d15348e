/*
 * Background task that runs only once cloud disk transfer reports ready. It then syncs tabs and
 * starts cloud sync for the activity held by its parent TabSyncTask. If transfer is not ready, it
 * does nothing.
 */
package com.mx.garralia;

import android.os.Handler;

import com.mx.garralia.cloud.CloudUtils;
import com.mx.garralia.cloud.disk.CloudDiskTransfer;
import com.mx.garralia.cloud.tabsync.TabSyncer;
import com.mx.braretro.BackgroundTask;
import com.mx.calnovan.DebugLog;

final class TabSyncBackgroundTask extends BackgroundTask
{

    final TabSyncTask syncTask;

    TabSyncBackgroundTask(TabSyncTask tabsynctask, Handler handler1)
    {
        super(handler1, 0x800028);
        syncTask = tabsynctask;
    }

    @Override
    protected final void doInBackground()
    {
        if (CloudDiskTransfer.getInstance().isReady())
        {
            DebugLog.debug();
            TabSyncer.getInstance().sync(true);
            CloudUtils.startSync(syncTask.activity, true);
        }
    }
}
