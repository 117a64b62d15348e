/*
 * Uploads one tab group's JSON to remotePath in the "tbsc" space on a background thread,
 * overwriting any file already there. content and data carry the same text, as a string for log
 * lines and as the bytes sent.
 */
package com.mx.garralia.cloud.tabsync;

import com.mx.garralia.cloud.FileSyncManager;
import com.mx.garralia.cloud.filesync.FileSync;
import com.mx.calnovan.DebugLog;

final class PutDataTask extends TabSyncTask
{
    final String content;

    final TabSyncer owner;
    final String remotePath;
    final byte data[];

    PutDataTask(TabSyncer owner, String content, String remotePath, byte data[])
    {
        this.owner = owner;
        this.content = content;
        this.remotePath = remotePath;
        this.data = data;
    }

    @Override
    protected final void doWork()
    {
        // A per-task callback, so its log line can carry this task's content; it then defers to
        // the default on_return.
        TabSyncCallback putCallback = new TabSyncCallback() {
            @Override
            public int on_return(String userId, String appName, String filePath, int err, 
                                 Object userData, byte[] buffer, int size)
            {
                  String str = "put_data_nonblcok callback err=" + err +
                                ",content=" + content + ",path=" + filePath + 
                                ",thread=" + Thread.currentThread().getName();
                    DebugLog.logDebug();
                    return super.on_return(userId, appName, filePath, err, 
                                           userData, buffer, size);
            }
        };
        // OVERWRITE makes each upload replace the group's previous file in full. The length comes
        // from data, so data must be non-null. The callback and the task fill both callback and
        // user-data pairs the call takes.
        int ret = FileSyncManager.getInstance().putData("tbsc", remotePath, 
                                        FileSync.PUT_MODE.OVERWRITE, data,data.length, 
                                        putCallback, this, putCallback,this, true);

        String str = "put_data_nonblcok:" + ret + ",content=" + content + 
                     ",thread=" +Thread.currentThread().getName();
        DebugLog.logInfo();
    }
}
