/*
 * Singleton that drives the upload of open browser tabs to the "tbsc" sync space. init registers
 * the space once, with a local root directory and one shared callback, and every other entry point
 * only logs until init has succeeded. Each tab group maps to a remote file at
 * /deviceId/packageHash/groupId holding a JSON array with the group's current tab. sync clears
 * this install's directory, after which the delete callback can broadcast that groups should be
 * uploaded. Uploads and deletes run as tasks queued on TaskScheduler.
 */
package com.mx.garralia.cloud.tabsync;

import android.content.Context;
import android.text.TextUtils;

import com.mx.account.AccountManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.BrowserTab;
import com.mx.garralia.MxBrowser;
import com.mx.garralia.cloud.CloudDeviceInfo;
import com.mx.garralia.cloud.FileSyncManager;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.util.AppUtils;
import com.mx.braretro.ClientView;
import com.mx.braretro.ClientViewGroup;
import com.mx.braretro.ClientViewGroupManager;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TabSyncer
{
	private static final TabSyncer INSTANCE = new TabSyncer();
    
    /**
     * Set true only when register returns 0; close clears it.
     */
    private boolean        initialized;
    
    /**
     * Shared by the registration and by DeleteFileTask's delete calls.
     */
    TabSyncCallback        callback;

    String deviceId;
    /**
     * Hash of the package name, so two installs on one device with different package names get
     * separate remote directories.
     */
    int packageHash = 0;    
    
    private TabSyncer()
    {
    }
	
	public static TabSyncer getInstance() {
        return INSTANCE;
    }	
      
    public final boolean init(Context context)
    {
        // A successful init is not repeated; a failed one leaves the flag false, so the next call
        // retries the registration.
        if (initialized)
            return initialized;
        
        packageHash = context.getPackageName().hashCode();
        
        deviceId = CloudDeviceInfo.getDeviceId();
        
        // Local root for the sync space, created if missing and passed to register as an absolute
        // path.
        File rootDir = new File(AppConfig.tabSyncDir);
        if (!rootDir.exists())
            rootDir.mkdirs();
        
        callback = new TabSyncCallback();
        int res = FileSyncManager.getInstance().register("tbsc", 
                           rootDir.getAbsolutePath(), 0,
                           this.callback, this, 
                           this.callback,this, this.callback, this,false,false);
        
        // The ready broadcast is sent by DeleteDirTask, once this install's old files are deleted.
        if(res == 0) {
            initialized = true;
        } else
            initialized = false;
                
        String str = "Tabsyncer inited=" + initialized;
        DebugLog.logInfo();
        
        return initialized;
    }
    
    private void syncTabGroup(ClientViewGroup group) {
        if (!initialized) {
            DebugLog.logDebug();
            return;
        }
        // Only the group's current tab is uploaded, as a one-element array marked current. A
        // non-BrowserTab current view leaves tabs null, and nothing is sent.
        ClientView curTab = group.getCurrentClientView();
        JSONArray tabs = null;
        if(curTab instanceof BrowserTab) {
            BrowserTab tab = (BrowserTab)curTab;
            String url = tab.getUrl();
            // internal pages and the tab list page itself are not synced
            boolean shouldSync = (!TextUtils.isEmpty(url) && !url.startsWith("mx://") && !url.startsWith("https://tabs.example/"));

            if(!shouldSync) return;
            
            tabs = new JSONArray();
            
            JSONObject tabJson = new JSONObject();
                      
            // An empty or null title is sent as "Unknow".
            String title = TextUtils.isEmpty(tab.getTitle()) ? 
                                                    "Unknow" : 
                                                    tab.getTitle();  
            try {
                tabJson.put("url", url);
                tabJson.put("title", title);
                tabJson.put("current", true); 
            } catch (JSONException e) {
                // A JSONException is only printed, and the object is still added with whatever
                // keys were already set.
                e.printStackTrace();
            }
            
            tabs.put(tabJson);
        }
        
        // tabs is null unless the current view is a BrowserTab; when set, it always holds exactly
        // one element.
        if (tabs == null || tabs.length() <= 0)
            return;
            
        String filePath = getRemotePath(group);
        String content = tabs.toString();
        // Encoded with the platform default charset.
        byte[] data = content.getBytes();
        PutDataTask putDataTask = new PutDataTask(this,content, 
                                                   filePath, data);
        TaskScheduler.getInstance().schedule(putDataTask);
    }
    
    /**
     * Starts the open-tab sync, on each start: registers the space once, clears what this install
     * uploaded before, then (syncCurrent) the ready broadcast has the main activity upload its groups.
     */
    public final void sync(boolean syncCurrent) {
        // Uses the application context; if init fails, nothing is deleted or uploaded.
        if (init(MxBrowser.getAppContext()))
            deleteRemoteDir(syncCurrent);
    }

    public final void deleteRemoteDir(boolean syncCurrent) {
        if (!initialized) {
            DebugLog.logDebug();
            return;
        }
        
        // Only schedules the delete; whether groups are uploaded again is decided in the task's
        // callback through syncCurrent.
        DeleteDirTask delDirTask = new DeleteDirTask(this,syncCurrent);
        TaskScheduler.getInstance().schedule(delDirTask);
    }
    
    public final String getSyncUrl() {
        // An AppConfig.language of "zh" yields lang=cn; anything else yields lang=en.
        String lang = "zh".equals(AppConfig.language) ? "cn" : "en";
        
        AccountManager.getInstance();
        return "https://tabs.example/?userid=" 
        			+ AccountManager.getUserId() + "&deviceid=" + 
        			deviceId + "&lang=" + lang;
    }
    
    public final boolean isInited() {
        return initialized;
    }
    
    public final void close() {      
        // The flag is cleared before unregistering, so a later init registers the space again.
        initialized = false;
        FileSyncManager.getInstance().unregister("tbsc");
        DebugLog.logInfo();
    }    
    
    /**
     * Uploads each group's current tab, for indices 0 to getGroupCount()-1; null groups are logged
     * and skipped, and nothing happens when sync is off.
     */
    public static void syncAllGroups(ClientViewGroupManager<BrowserTab> manager, Context context) { 
        if (!isSyncEnabled(context))
            return;
        
        TabSyncer instance = getInstance();
        if (!instance.initialized) {
            DebugLog.logDebug();
            return;
        }
        int groupCount = manager.getGroupCount();

        String str = "sync tabs,group num is " + groupCount;
        DebugLog.logDebug();
        for(int i = 0; i < groupCount; i++) {
            ClientViewGroup group = manager.getGroupAt(i);
            if(group == null) {
                DebugLog.logDebug();
            } else {
                String msg = "sync tabs,start to sync group:" + group.getGroupId();
                DebugLog.logDebug();
                instance.syncTabGroup(group);
            }
        }
    }
    
    /**
     * True only with open-tab sync on, traceless mode off, a non-guest account, a network and a
     * successful init; a guest user, for example, gets false even with everything else on.
     */
    public static boolean isSyncEnabled(Context context) {
        final BrowserSettings settings = BrowserSettings.getInstance();

        if (!settings.syncOpenTabs || settings.traceless)
            return false;

        AccountManager.getInstance();
        return (!AccountManager.isGuestUser() 
                && AppUtils.isNetworkAvailable(context)
                && getInstance().initialized);
    }
    
    /**
     * Only schedules a DeleteFileTask that removes the group's remote file; nothing is uploaded
     * here, and a null group is just logged.
     */
    public static void syncGroupIfEnabled(ClientViewGroup group, Context context) {
        if (group != null && isSyncEnabled(context)) {
            TabSyncer tabSyncer = getInstance();
            if (!tabSyncer.initialized) {
                DebugLog.logDebug();
                return;
            }
            
            DeleteFileTask deleteFileTask = new DeleteFileTask(tabSyncer,group);
            TaskScheduler.getInstance().schedule(deleteFileTask);
        } else if (group == null)
            DebugLog.logDebug();
    }
    
    public static void syncTabGroupNow(ClientViewGroup group, Context context) {
        // Uploads a single group at once when sync is enabled; a null group is skipped.
        boolean shouldSync = group != null && isSyncEnabled(context);
        
        String str = "sync_tbsc=" + shouldSync;
        DebugLog.logVerbose();
        
        if (shouldSync)
            getInstance().syncTabGroup(group);   
    }
    
    String getRemotePath(ClientViewGroup group) 
    {
        String groupId = group.getGroupId();

        // A deviceId of "d1", a packageHash of 123 and a group id of "g" give "/d1/123/g";
        // packageHash can be negative, which puts a "-" in the path.
        return "/" + deviceId + "/" + packageHash + "/" + groupId;
    }
}
