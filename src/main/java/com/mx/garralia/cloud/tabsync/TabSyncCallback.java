/*
 * Default callback for the "tbsc" sync space: every handler returns 0, and most only format their
 * arguments into a string and log it. TabSyncer registers one shared instance. DeleteDirTask and
 * PutDataTask subclass it anonymously to add work to on_return before calling super.
 */
package com.mx.garralia.cloud.tabsync;

import com.mx.garralia.cloud.filesync.FileEntry;
import com.mx.garralia.cloud.filesync.SimpleFileSyncCallback;
import com.mx.calnovan.DebugLog;

public class TabSyncCallback extends SimpleFileSyncCallback
{

    @Override
    public int test(String userId)
    {
        String str = String.format("%s,test ...........", 
                                   userId);
        DebugLog.logInfo();
        return 0;
    }
    
    /**
     * This overload, without a fileEntry argument, is not marked as an override. It decodes the
     * first size bytes of buffer with the default charset and trims them, so buffer must be
     * non-null and hold at least size bytes.
     */
    public int on_change_notify(String userId, int mask, String appName, String filePath, boolean isDeleted, 
                                boolean isDir, byte[] buffer, int size, Object userData)
    {
        String item = new String(buffer,0,size).trim();
        // userData.toString() is called here and in the other logging handlers, so they need
        // non-null user data.
        String str = String.format("ChangeNotify:user_id(%s),app(%s),mode(%d),path(%s),del(%b),dir(%b),buff(%s),size(%d),userdata(%s)",
                userId,appName,mask,filePath,isDeleted,isDir,item,size,userData.toString());
        DebugLog.logInfo();
        return 0;
    }
    
    /**
     * The overload with a fileEntry handle does nothing and returns 0.
     */
    @Override
    public int on_change_notify(String userId, int mask, String appName, String filePath, boolean isDeleted, 
                                boolean isDir, byte[] buffer, int size, long fileEntry, Object userData)
    {
        return 0;
    }
    
    /**
     * Batched change notices are ignored.
     */
    @Override
    public int on_patch_change_notify(String userId, int mask, String appName, FileEntry[] fileEntries, Object userData)
    {
        return 0;
    }
    
    @Override
    public int on_progress(String userId, String appName, String filePath, long range, long current, 
                           long inc, Object userData)
    {
        // range is logged as the total and current as the amount done; inc is not logged.
        String str = String.format("Progress: user_id(%s),app(%s),path(%s),total(%d),done(%d),userdata(%s)",
                userId,appName,filePath,range,current,userData.toString());
        DebugLog.logInfo();
        return 0;
    }
    
    @Override
    public int on_return(String userId, String appName, String filePath, int err,Object userData, 
                         byte[] buffer, int size)
    {
        String str = String.format("Return: user_id(%s),app(%s),path(%s),err(%d),userdata(%s)",
                userId,appName,filePath,err,userData.toString());
        DebugLog.logInfo();
        // The payload is logged only on success with a non-empty output, and it decodes the whole
        // buffer, not just size bytes.
        if (err == 0 && size > 0)
        {
            String item = new String(buffer);
            str = String.format("Return: OutdataLen(%d),OutData(%s)", size, item);
            DebugLog.logInfo();
        }
        return 0;
    }
    
    @Override
    public int on_auth_notify(String userId, boolean bAuth, Object userData)
    {
        String str = String.format("AuthNotify: user_id(%s),success(%b),userdata(%s)",
                userId,bAuth,userData.toString());
        DebugLog.logInfo();
        return 0;
    }
    
    @Override
    public int on_empty_notify(String userId, String appName, boolean bEmpty, Object userData)
    {
        String str = String.format("EmptyNotify: user_id(%s),app_name(%s),empty(%b),userdata(%s)",
                userId,appName,bEmpty,userData.toString());
        DebugLog.logInfo();
        return 0;
    }

}
