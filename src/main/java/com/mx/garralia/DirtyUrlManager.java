/*
 * Keeps a set of hosts flagged as dirty and answers whether a URL's host is outside it. The set is
 * filled from a JSON file in the data directory. checkUpdate queues DirtyUrlInitTask when
 * "dirty_url_flag" enables the feature. Downloads run as DirtyUrlDownloadTask jobs that post code
 * 0 to a main-looper DirtyUrlHandler, which calls loadDirtyUrls.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.mx.garralia.preferences.BrowserSettings;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.FileUtils;
import com.mx.calnovan.UrlUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DirtyUrlManager
{
  /**
   * Refilled in place by loadDirtyUrls and read by isSafeUrl; while it is empty every URL counts
   * as safe.
   */
  static Set<String> dirtyHosts = new HashSet();
  private static DirtyUrlManager instance = null;
  static final String DIRTY_URL_FILE = AppConfig.DATA_DIR + "dirty_urls.json";
  static Handler handler;

  /**
   * Created when the class is first loaded and bound to the main looper, so reloads triggered by
   * download tasks run on the main thread.
   */
  static
  {
    if (handler == null)
      handler = new DirtyUrlHandler();
  }

  /**
   * Returns -1 when no version has been saved.
   */
  static int getLocalVersion(SharedPreferences paramSharedPreferences)
  {
    return paramSharedPreferences.getInt("diryt_url_newver", -1);
  }

  static void saveLocalVersion(SharedPreferences paramSharedPreferences, int paramInt)
  {
    paramSharedPreferences.edit().putInt("diryt_url_newver", paramInt).commit();
  }

  // Reads the cached list, or downloads it first if there is no cached file yet.
  static void loadDirtyUrls()
  {
    if (!new File(DIRTY_URL_FILE).exists())
    {
      DebugLog.trace();
      download("http://updates.example/ad/dirtyurl/dirty_urls.json", true);
    }
    else
    {
      DebugLog.trace();
      try
      {
        String str = FileUtils.readFile(DIRTY_URL_FILE);
        // The file must be a JSON object with a "dirtyUrls" array of host strings, e.g.
        // {"dirtyUrls":["example.com"]}.
        JSONArray localJSONArray = new JSONObject(str).getJSONArray("dirtyUrls");
        Set<String> localHosts = new HashSet<String>();
        for (int i = 0; i < localJSONArray.length(); i++)
          localHosts.add(localJSONArray.getString(i));
        // The set is cleared only after the whole array has been read into localHosts, so a
        // malformed file throws first and leaves the previous set in place.
        if (dirtyHosts != null)
        {
          dirtyHosts.clear();
          dirtyHosts.addAll(localHosts);
        }
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
  }

  public static DirtyUrlManager getInstance()
  {
    if (instance == null)
      instance = new DirtyUrlManager();
    return instance;
  }

  public final void checkUpdate(Context paramContext)
  {
    DebugLog.trace();
    if (isEnabled())
      TaskScheduler.getInstance().execute(new DirtyUrlInitTask(this, paramContext));
  }

  // Flag 0: off, 3: on, 1 or 2: on depending on AppConfig.isChinaVersion().
  public static boolean isEnabled()
  {
    String flagText = BrowserSettings.getInstance().getString("dirty_url_flag", "0");
    if (flagText != null)
    {
      String flagMessage = "dirtyUrlFlag : " + flagText;
      DebugLog.trace();
      // Example: flag "2" on a build where AppConfig.isChinaVersion() is false returns true; flag
      // "1" on that build returns false.
      int i = Integer.parseInt(flagText);
      if ((i < 0) || (i > 3))
        return false;
      if (i == 0)
        return false;
      if (i == 3)
        return true;
      AppConfig.getInstance();
      boolean bool = AppConfig.isChinaVersion();
      return ((bool) && (i == 1)) || ((!bool) && (i == 2));
    }
    return false;
  }

  // Takes the URL's host (without a leading "www.") and checks it against the dirty list.
  public static boolean isSafeUrl(String url)
  {
    String message = "check is a safe url : " + url;
    DebugLog.trace();
    String host = UrlUtils.getHost(url);
    // A URL whose host cannot be taken is treated as safe.
    if (host == null)
      return true;
    host = host.toLowerCase();
    if (host.startsWith("www."))
      host = host.substring(4);
    if ((dirtyHosts != null) && (dirtyHosts.size() > 0))
      return !dirtyHosts.contains(host);
    return true;
  }

  public static String getWarningUrl()
  {
    return "file:///android_asset/dirty_url_warnning.html";
  }

  /**
   * Queues a DirtyUrlDownloadTask; passing true makes a successful fetch trigger loadDirtyUrls on
   * the main thread.
   */
  static void download(String paramString, boolean paramBoolean)
  {
    TaskScheduler.getInstance().execute(new DirtyUrlDownloadTask(paramString, paramBoolean));
  }
}
