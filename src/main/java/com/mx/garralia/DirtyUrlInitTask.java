/*
 * Background check, queued by DirtyUrlManager.checkUpdate, that keeps the cached dirty-host list
 * current. On first use it only queues a download of the default list, whose success triggers a
 * reload. Otherwise it loads the cached list, then compares the version in settings with the one
 * saved in preferences and fetches a newer list.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.util.HttpDownloader;
import com.mx.calnovan.DebugLog;

final class DirtyUrlInitTask
  implements Runnable
{
  final DirtyUrlManager manager;
  final Context context;

  DirtyUrlInitTask(DirtyUrlManager paramDirtyUrlManager, Context paramContext)
  {
    this.manager = paramDirtyUrlManager;
    this.context = paramContext;
  }

  @Override
  public final void run()
  {
    // "is_first_use" defaults to true, so a missing setting takes this branch.
    if (BrowserSettings.getInstance().getBoolean("is_first_use", true))
    {
      DebugLog.trace();
      DirtyUrlManager.download("http://updates.example/ad/dirtyurl/dirty_urls.json", true);
      return;
    }
    DirtyUrlManager.loadDirtyUrls();
    String versionText = BrowserSettings.getInstance().getString("dirty_url_version", null);
    // With no "dirty_url_version" setting the version stays -1, which is not greater than the
    // unsaved local default of -1, so nothing is fetched.
    int resourceVersion = -1;
    if (versionText != null)
      resourceVersion = Integer.parseInt(versionText);
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    int localVersion = DirtyUrlManager.getLocalVersion(localSharedPreferences);
    String versionMessage = String.format("resourceVer : %d, localVer : %d", new Object[] { Integer.valueOf(resourceVersion), Integer.valueOf(localVersion) });
    DebugLog.trace();
    // Example: settings version "5" against saved version 3 downloads from "dirty_url" on this
    // thread; no reload message is sent, so the new file is read on the next loadDirtyUrls call.
    if (resourceVersion > localVersion)
    {
      String listUrl = BrowserSettings.getInstance().getString("dirty_url", null);
      DebugLog.trace();
      // the new version is kept only once its list is here
      if (HttpDownloader.download(listUrl, DirtyUrlManager.DIRTY_URL_FILE, null))
        DirtyUrlManager.saveLocalVersion(localSharedPreferences, resourceVersion);
    }
  }
}
