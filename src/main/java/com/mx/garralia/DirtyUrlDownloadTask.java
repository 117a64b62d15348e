/*
 * Background job that saves a URL's body into the cached dirty-host file. Only when the download
 * reports success and notifyOnSuccess is set does it post message 0 to DirtyUrlManager's
 * main-thread handler, which then reloads the host set.
 */
package com.mx.garralia;

import android.os.Message;

import com.mx.garralia.util.HttpDownloader;
import com.mx.calnovan.DebugLog;

final class DirtyUrlDownloadTask
  implements Runnable
{
  final String url;
  final boolean notifyOnSuccess;

  DirtyUrlDownloadTask(String paramString, boolean paramBoolean)
  {
    this.url = paramString;
    this.notifyOnSuccess = paramBoolean;
  }

  @Override
  public final void run()
  {
    if ((HttpDownloader.download(this.url, DirtyUrlManager.DIRTY_URL_FILE, null)) && (this.notifyOnSuccess))
    {
      DebugLog.trace();
      Message localMessage = DirtyUrlManager.handler.obtainMessage();
      localMessage.what = 0;
      DirtyUrlManager.handler.sendMessage(localMessage);
    }
  }
}
