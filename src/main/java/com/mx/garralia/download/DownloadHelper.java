/*
 * Downloads a file into the data directory's download folder on a background task, then either
 * opens it in the system installer or announces it with a local broadcast. Plain downloads are
 * recorded in the default preferences as a JSON object of file name to URL before they start, and
 * removed only after they succeed. Because of this, a failed or interrupted download is started
 * again by resumeDownloads. Install downloads are never recorded, so they are not resumed.
 */
package com.mx.garralia.download;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.mx.garralia.AppConfig;
import com.mx.garralia.util.HttpDownloader;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.TaskScheduler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * Downloads files into the data directory in the background. A finished download of the update's
 * APK is announced by the local action "com.mx.garralia.action.update.downloaded" with its path in
 * "_data"; unfinished ones are kept (default prefs "pending_downloads") and resumed at the next
 * start. A finished add-on package goes to the system installer.
 */
public final class DownloadHelper {

    private DownloadHelper() {
    }

    public static void startDownload(Activity activity, String url, String fileName) {
        download(activity, url, fileName, false);
    }

    /** Downloads an add-on's package and opens it in the system installer. */
    public static void startInstall(Activity activity, String url, String fileName) {
        download(activity, url, fileName, true);
    }

    private static void download(final Activity activity, final String url, final String fileName,
            final boolean install) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // The entry is written before the task is scheduled, so it survives if the process dies
        // mid-download.
        if (!install) {
            setPending(prefs, fileName, url);
        }
        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                final String path = AppConfig.DATA_DIR + "download/" + fileName;
                // On failure the pending entry is left in place, so the next resumeDownloads tries
                // this file again.
                if (!HttpDownloader.download(url, path, fileName)) {
                    return;
                }
                if (install) {
                    // startActivity is posted to the UI thread because this code runs on the
                    // scheduler's background thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent installer = new Intent(Intent.ACTION_VIEW);
                            installer.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                            installer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(installer);
                        }
                    });
                    return;
                }
                // The entry is cleared before the broadcast, so a listener that restarts downloads
                // will not see this file as unfinished.
                setPending(prefs, fileName, null);
                Intent done = new Intent("com.mx.garralia.action.update.downloaded");
                done.putExtra("_data", path);
                LocalBroadcaster.getInstance().sendAction(done);
            }
        });
    }

    /** Starts again the downloads that had not finished. */
    public static void resumeDownloads(Activity activity) {
        JSONObject pending = pending(PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()));
        for (Iterator<String> names = pending.keys(); names.hasNext();) {
            String name = names.next();
            // setPending rewrites the stored preference, but iteration runs over this separately
            // parsed object, so it is not disturbed. Writing the same URL again leaves the entry
            // unchanged.
            startDownload(activity, pending.optString(name), name);
        }
    }

    private static JSONObject pending(SharedPreferences prefs) {
        try {
            return new JSONObject(prefs.getString("pending_downloads", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * This is a read-modify-write of one preference, called from both the UI thread and the
     * download task. It is synchronized so that concurrent updates don't drop each other's
     * entries.
     */
    private static synchronized void setPending(SharedPreferences prefs, String fileName, String url) {
        JSONObject pending = pending(prefs);
        try {
            // putOpt stores nothing for a null URL, so a null URL only removes the entry. A
            // non-null URL replaces any earlier URL under the same file name.
            pending.putOpt(fileName, url);
            if (url == null) {
                pending.remove(fileName);
            }
        } catch (JSONException e) {
            return;
        }
        prefs.edit().putString("pending_downloads", pending.toString()).apply();
    }
}
