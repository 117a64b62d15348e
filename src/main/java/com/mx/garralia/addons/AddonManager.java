/*
 * Keeps the list of installed add-ons in a singleton bound to the app context. getInstance builds
 * it, scans the installed packages, registers a package receiver and loads the server's add-on
 * list in the background. refresh rebuilds both the add-on list and the launcher list from the
 * PackageManager; the receiver calls it for each added or removed add-on package and then sends
 * the matching local broadcast. Access to the lists is synchronized, and readers get copies.
 */
package com.mx.garralia.addons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mx.garralia.MxBrowser;
import com.mx.garralia.utils.HttpClientHelper;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The installed add-ons: the packages named com.mx.app.*, found through the PackageManager, each
 * with one launcher (a TabViewExPoint when its application meta-data names a main view class).
 * A package added or removed refreshes the list and is passed on as the local broadcast
 * com.mx.garralia.addon.PACKAGE_ADDED / PACKAGE_REMOVED (extra "package").
 */
public final class AddonManager {
    static final String ADDON_PACKAGE_PREFIX = "com.mx.app.";
    static final String META_MAIN_VIEW = "com.mx.garralia.addon.main_view";
    /** The add-on server's list: [{package, title, version, version_code, download_url}]. */
    static final String SERVER_LIST_URL = "http://addons.example/list.json";

    private static AddonManager instance;
    private final Context context;
    private final ArrayList<Addon> addons = new ArrayList<Addon>();
    private final ArrayList<AddonLauncher> exPoints = new ArrayList<AddonLauncher>();
    final ArrayList<AddonRecord> serverAddons = new ArrayList<AddonRecord>();

    private AddonManager(Context context) {
        this.context = context;
    }

    public static synchronized AddonManager getInstance() {
        // A new instance is made when the app context has changed, so the manager never holds an
        // old context.
        if (instance == null || instance.context != MxBrowser.getAppContext()) {
            instance = new AddonManager(MxBrowser.getAppContext());
            // The local list is filled at once, before the receiver or the server load can touch
            // it.
            instance.refresh();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            instance.context.registerReceiver(new PackageReceiver(), filter);
            TaskScheduler.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    instance.loadServerAddons();
                }
            });
        }
        return instance;
    }

    public synchronized void refresh() {
        addons.clear();
        exPoints.clear();
        // GET_META_DATA is needed so that applicationInfo.metaData holds the main-view entry.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
        for (PackageInfo info : packages) {
            if (info.packageName.startsWith(ADDON_PACKAGE_PREFIX)) {
                AndroidAddon addon = new AndroidAddon(context, info);
                addons.add(addon);
                Bundle meta = info.applicationInfo != null ? info.applicationInfo.metaData : null;
                String mainView = meta != null ? meta.getString(META_MAIN_VIEW) : null;
                // Each add-on gets exactly one launcher: a tab view when its meta-data names a
                // main view class, else the plain launcher.
                exPoints.add(mainView != null ? new TabViewExPoint(addon, mainView) : new AddonLauncher(addon));
            }
        }
        // Only addons is sorted by id; exPoints keep the order the PackageManager returns.
        Collections.sort(addons, new Comparator<Addon>() {
            @Override
            public int compare(Addon a, Addon b) {
                return a.getId().compareTo(b.getId());
            }
        });
    }

    /** Reads the add-ons the server offers; a failed read keeps the list there is. */
    void loadServerAddons() {
        try {
            JSONArray list = new JSONArray(new HttpClientHelper().fetch(SERVER_LIST_URL, 1));
            // Records are built in a local list, so a missing key or bad JSON discards the whole
            // reply and the earlier list stays.
            ArrayList<AddonRecord> records = new ArrayList<AddonRecord>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                AddonRecord record = new AddonRecord();
                record.packageName = item.getString("package");
                record.title = item.getString("title");
                record.version = item.getString("version");
                record.versionCode = item.getInt("version_code");
                record.downloadUrl = item.getString("download_url");
                records.add(record);
            }
            // The swap happens under the manager's lock, so readers never see a half-filled list.
            synchronized (this) {
                serverAddons.clear();
                serverAddons.addAll(records);
            }
        } catch (Exception e) {
            DebugLog.error();
        }
    }

    public synchronized Addon getAddon(String id) {
        // A linear search by id; an unknown id returns null.
        for (Addon addon : addons) {
            if (addon.getId().equals(id)) {
                return addon;
            }
        }
        return null;
    }

    synchronized ArrayList<Addon> getAddons() {
        // A copy is returned, so callers can iterate while refresh clears and refills the list.
        return new ArrayList<Addon>(addons);
    }

    public synchronized ArrayList<AddonLauncher> getExPoints() {
        return new ArrayList<AddonLauncher>(exPoints);
    }

    synchronized AddonLauncher findLauncher(String id) {
        for (AddonLauncher launcher : exPoints) {
            // Launchers are matched on the add-on id, which is the package name.
            if (launcher.getId().equals(id)) {
                return launcher;
            }
        }
        return null;
    }

    static final class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data of a package broadcast is "package:<name>"; the scheme-specific part is the
            // bare package name.
            String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
            // Packages outside the add-on prefix are ignored, so other apps never trigger a
            // rescan.
            if (packageName == null || !packageName.startsWith(ADDON_PACKAGE_PREFIX)) {
                return;
            }
            // The list is rebuilt before the local broadcast, so listeners see the new state.
            getInstance().refresh();
            boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
            Intent local = new Intent(added ? "com.mx.garralia.addon.PACKAGE_ADDED" : "com.mx.garralia.addon.PACKAGE_REMOVED");
            local.putExtra("package", packageName);
            LocalBroadcaster.getInstance().sendBroadcast(local);
        }
    }
}
