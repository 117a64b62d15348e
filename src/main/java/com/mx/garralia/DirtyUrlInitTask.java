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
    if (BrowserSettings.getInstance().getBoolean("is_first_use", true))
    {
      DebugLog.trace();
      DirtyUrlManager.download("http://updates.example/ad/dirtyurl/dirty_urls.json", true);
      return;
    }
    DirtyUrlManager.loadDirtyUrls();
    String str11 = BrowserSettings.getInstance().getString("dirty_url_version", null);
    int i = -1;
    if (str11 != null)
      i = Integer.parseInt(str11);
    SharedPreferences localSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    int j = DirtyUrlManager.getLocalVersion(localSharedPreferences);
    String str7 = String.format("resourceVer : %d, localVer : %d", new Object[] { Integer.valueOf(i), Integer.valueOf(j) });
    DebugLog.trace();
    if (i > j)
    {
      String str8 = BrowserSettings.getInstance().getString("dirty_url", null);
      DebugLog.trace();
      // the new version is kept only once its list is here
      if (HttpDownloader.download(str8, DirtyUrlManager.DIRTY_URL_FILE, null))
        DirtyUrlManager.saveLocalVersion(localSharedPreferences, i);
    }
  }
}
