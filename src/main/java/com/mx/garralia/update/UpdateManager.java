/*
 * Runs the app update flow as a process-wide singleton. checkForUpdate either offers a version
 * already recorded in BrowserSettings or asks ResourceManager to fetch the update config,
 * remembering the asking page. handleVersionCheckIntent acts on a check result by showing a dialog
 * or starting a download over Wi-Fi. onReceiveAction records the downloaded file under the key of
 * the last version seen. init must run first, because the network checks use the context it stores
 * and the download receiver depends on its registration.
 */
package com.mx.garralia.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.mx.garralia.AppConfig;
import com.mx.garralia.R;
import com.mx.garralia.ResourceManager;
import com.mx.garralia.UpdateDialogHelper;
import com.mx.garralia.download.DownloadHelper;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.utils.AppUtils;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.LocalBroadcaster;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.FileUtils;
import com.mx.calnovan.NetworkUtil;
import com.mx.calnovan.PreferenceWriter;

import java.lang.ref.WeakReference;

public class UpdateManager implements ActionReceiver {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UpdateManager instance;
    /**
     * Preference key of the most recent version found to have an update, set by
     * handleVersionCheckIntent and read when a download finishes; it stays null until such a
     * result has been handled.
     */
    public String updateKey;
    private Context appContext;
    /** The page that asked for the last check by hand: its result shows there. */
    private WeakReference<Activity> askingPage;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }

        return instance;
    }

    public final void init(Context context) {
        // Keeps the application context rather than the caller's, so the singleton doesn't hold on
        // to an activity.
        this.appContext = context.getApplicationContext();
        LocalBroadcaster.getInstance().register("com.mx.garralia.action.update.downloaded", this);
    }

    /**
     * For example, version 512 gives update_512, the preference key under which that version's
     * downloaded file path is stored.
     */
    private static String keyForVersion(int version) {
        return "update_" + version;
    }

    public final void handleVersionCheckIntent(Activity activity, Intent data) {
        boolean hasNewVersion = data.getBooleanExtra("has_new_version", false);
        boolean isManual = data.getBooleanExtra("upd_chk_man", false);
        String checkMessage = "handleVersionCheckIntent hasNewVersion=" + hasNewVersion + ";manualCheck=" + isManual;
        DebugLog.flush();
        // For a manual check the result goes to the page that asked, if it is still referenced and
        // not finishing; otherwise it goes to the activity passed in.
        Activity page = isManual && askingPage != null ? askingPage.get() : null;
        if (page != null && !page.isFinishing()) {
            activity = page;
        }
        if (hasNewVersion) {
            int version = data.getIntExtra("version", 0);
            String changelog = data.getStringExtra("changelog");
            String newVersionUrl = data.getStringExtra("new_version_url");
            this.updateKey = keyForVersion(version);
            String fileName = "mxbrowser_" + version + ".apk.mx_droid_update";
            // Falls back to the default file name when no path has been saved for this version
            // yet.
            String localPath = BrowserSettings.getInstance().getString2(this.updateKey, fileName);
            if (isManual) {
                // A manual check whose changelog is empty shows nothing.
                if (!TextUtils.isEmpty(changelog)) {
                    UpdateDialogHelper.getInstance().showUpdateDialog(activity, changelog, newVersionUrl);
                }
            } else {
                String pathMessage = "handleVersionCheckIntent localPath=" + localPath + ";fileName=" + fileName;
                DebugLog.flush();
                // An automatic check offers an existing file unless the user ignored this version;
                // with no file it downloads only on Wi-Fi and otherwise stays silent.
                if (FileUtils.exists(localPath)) {
                    boolean shouldIgnore = BrowserSettings.getInstance().getBoolean2("update_ignore." + version, false);
                    String ignoreMessage = "handleVersionCheckIntent file already exists should ignore popup=" + shouldIgnore;
                    DebugLog.flush();
                    if (!shouldIgnore) {
                        UpdateDialogHelper.getInstance().showDownloadedDialog(activity, changelog, version, localPath);
                    }
                } else if (NetworkUtil.isWifiConnected(this.appContext)) {
                    String downloadMessage = "handleVersionCheckIntent under WIFI network need download finalFileName=" + fileName;
                    DebugLog.flush();
                    DownloadHelper.startDownload(activity, newVersionUrl, fileName);
                }
            }
        } else if (isManual) {
            UpdateDialogHelper.getInstance().showMessage(activity, activity.getResources().getString(R.string.no_new_version_prompt));
        }
    }

    public final void showPendingUpdate(Activity activity) {
        // Acts only when there is no connection at all; with a network present this method does
        // nothing.
        if (!NetworkUtil.isNetworkConnected(this.appContext)) {
            int version = BrowserSettings.getInstance().getInt2("new_version", 0);
            String key = keyForVersion(version);
            String localPath = BrowserSettings.getInstance().getString2(key, null);
            // The dialog shows only if the stored file exists and this version isn't marked as
            // ignored.
            if (!(FileUtils.exists(localPath) == false || BrowserSettings.getInstance().getBoolean2("update_ignore." + version, false))) {
                String changelog = BrowserSettings.getInstance().getString2("new_version_changelog", null);
                UpdateDialogHelper.getInstance().showDownloadedDialog(activity, changelog, version, localPath);
            }
        }
    }

    public final void checkForUpdate(Activity activity) {
        int newVersion = BrowserSettings.getInstance().getInt2("new_version", 0);
        // A stored version newer than the installed build is offered directly: from the local file
        // if present, else by its URL; with neither, nothing is shown.
        if (newVersion > AppConfig.versionCode) {
            String key = keyForVersion(newVersion);
            String localPath = BrowserSettings.getInstance().getString2(key, null);
            String changelog = BrowserSettings.getInstance().getString2("new_version_changelog", null);
            if (FileUtils.exists(localPath)) {
                UpdateDialogHelper.getInstance().showDownloadedDialog(activity, changelog, newVersion, localPath);
            } else {
                String newVersionUrl = BrowserSettings.getInstance().getString2("new_version_url", null);
                if (newVersionUrl != null) {
                    UpdateDialogHelper.getInstance().showUpdateDialog(activity, changelog, newVersionUrl);
                }
            }
        } else if (!AppUtils.isOnline(this.appContext)) {
            Toast.makeText(this.appContext, R.string.no_network_connectivity, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.appContext, R.string.checking_update, Toast.LENGTH_SHORT).show();
            // Held weakly, so a page that closes before the result arrives can still be collected.
            askingPage = new WeakReference<Activity>(activity);
            ResourceManager rm = ResourceManager.getInstance();
            String updateUrl = AppConfig.updateUrl;
            AppConfig.getInstance();
            rm.fetchConfig(updateUrl, false, AppConfig.prepareUpdateParams());
        }
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        if ("com.mx.garralia.action.update.downloaded".equals(intent.getAction())) {
            String finalFileName = intent.getStringExtra("_data");
            String downloadedMessage = "onReceiveAction update downloaded fileName=" + finalFileName;
            DebugLog.flush();
            // Stores the downloaded file name under updateKey, which ties the path to the version
            // that handleVersionCheckIntent handled last.
            PreferenceWriter.saveString(context, this.updateKey, finalFileName);
        }
    }
}
