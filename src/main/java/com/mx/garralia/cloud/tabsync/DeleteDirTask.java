package com.mx.garralia.cloud.tabsync;

import com.mx.garralia.cloud.FileSyncManager;
import com.mx.calnovan.DebugLog;

/**
 * Deletes the whole /deviceId/packageHash directory, which holds every group file this install
 * uploads.
 */
final class DeleteDirTask extends TabSyncTask
{
    final TabSyncer owner;
    /**
     * syncCurrent only appears in the log line here.
     */
    final boolean syncCurrent;

    DeleteDirTask(TabSyncer owner, boolean syncCurrent)
    {
        this.owner = owner;
        this.syncCurrent = syncCurrent;
    }

    @Override
    protected final void doWork()
    {
        String dirPath = "/" + owner.deviceId + "/" + owner.packageHash;        
        // The empty subclass behaves exactly like TabSyncCallback.
        TabSyncCallback delCallback = new TabSyncCallback() {
        };
        int ret = FileSyncManager.getInstance().deleteDir("tbsc", dirPath, 
                                       delCallback, this);        
        String str = "del server dir :" + dirPath + " ret = " + ret + 
                      ",syncCurrent = " + syncCurrent +
                      ",thread=" + Thread.currentThread().getName();
        DebugLog.logInfo();
    }
}
