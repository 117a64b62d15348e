/*
 * Deletes this install's whole remote directory in the "tbsc" space, which holds one file per tab
 * group, on a background thread. When syncCurrent is set, its callback sends the local ready
 * broadcast and then falls through to the default TabSyncCallback logging.
 */
package com.mx.garralia.cloud.tabsync;

import android.content.Intent;

import com.mx.braretro.LocalBroadcaster;
import com.mx.garralia.cloud.FileSyncManager;
import com.mx.calnovan.DebugLog;

final class DeleteDirTask extends TabSyncTask
{
    final TabSyncer owner;
    /**
     * Whether the open tabs are uploaded again once the directory is deleted.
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
        // Uses the same "/deviceId/packageHash" prefix that TabSyncer.getRemotePath builds, so
        // every group file this install uploaded lies under it.
        String dirPath = "/" + owner.deviceId + "/" + owner.packageHash;        
        // After the delete, the ready broadcast has the main activity upload its groups.
        TabSyncCallback delCallback = new TabSyncCallback() {
            @Override
            public int on_return(String userId, String appName, String filePath, int err,
                                 Object userData, byte[] buffer, int size)
            {
                // Sent whatever err reports, so the upload is triggered even after a failed
                // delete.
                if (syncCurrent)
                    LocalBroadcaster.getInstance().sendBroadcast(new Intent("com.mx.garralia.tabsync.ready"));
                return super.on_return(userId, appName, filePath, err, userData, buffer, size);
            }
        };
        // The task itself is passed as the user data; ret is only the call's immediate return code
        // and is not otherwise checked.
        int ret = FileSyncManager.getInstance().deleteDir("tbsc", dirPath, 
                                       delCallback, this);        
        String str = "del server dir :" + dirPath + " ret = " + ret + 
                      ",syncCurrent = " + syncCurrent +
                      ",thread=" + Thread.currentThread().getName();
        DebugLog.logInfo();
    }
}
