/*
 * Main-looper handler that reloads the host set from the cached file on message code 0, the code
 * sent after a successful download.
 */
package com.mx.garralia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mx.calnovan.DebugLog;

final class DirtyUrlHandler extends Handler
{
  DirtyUrlHandler()
  {
    super(Looper.getMainLooper());
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 0)
    {
      DebugLog.trace();
      DirtyUrlManager.loadDirtyUrls();
    }
    super.handleMessage(paramMessage);
  }
}
