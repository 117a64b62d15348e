/*
 * Deletes the remote file of a single tab group, at the path TabSyncer.getRemotePath builds, on a
 * background thread; the result reaches the owner's shared callback, which only logs it.
 */
package com.mx.garralia.cloud.tabsync;

import com.mx.garralia.cloud.FileSyncManager;
import com.mx.braretro.ClientViewGroup;
import com.mx.calnovan.DebugLog;

final class DeleteFileTask extends TabSyncTask
{
    /**
     * The group is read when doWork runs, so its id at that moment picks the file.
     */
    final ClientViewGroup group;
    final TabSyncer owner;

    DeleteFileTask(TabSyncer owner, ClientViewGroup group)
    {
        this.owner = owner;
        this.group = group;
    }

    @Override
    protected final void doWork()
    {
        String filePath = owner.getRemotePath(group);        
        int ret = FileSyncManager.getInstance().deleteFile("tbsc", filePath, 
                                        owner.callback, this, true);     
        String str = "del server file :" + filePath + " ret = " + ret +
                       ",thread=" + Thread.currentThread().getName();
        DebugLog.logInfo();
    }
}
