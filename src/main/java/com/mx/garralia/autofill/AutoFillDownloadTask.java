/*
 * Downloads the hint resource to the local auto-fill file. On success it records the current
 * resource version as the local one, so later startups can skip the download.
 */
package com.mx.garralia.autofill;

import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.util.HttpDownloader;
import com.mx.calnovan.DebugLog;

final class AutoFillDownloadTask implements Runnable {
    final String url;
    final AutoFillManager owner;

    AutoFillDownloadTask(
        AutoFillManager owner,
        String url) {
      this.owner = owner;
      this.url = url;
   }

   public final void run() {
      if(HttpDownloader.download(this.url, AutoFillManager.autoFillFile, (String)null)) {
         String versionString = BrowserSettings.getInstance().getString("auto_fill_version", (String)null);
         int localVersion = 0;
         if(versionString != null) {
            localVersion = Integer.parseInt(versionString);
         }

         // A missing version setting is recorded as 0. initialize then finds resource 0 > local 0
         // false and skips the download.
         BrowserSettings.getInstance().putInt("auto_fill_signature_local_version", localVersion);
         String successLog = "download file " + this.url + " success";
         DebugLog.log();
      } else {
         String failureLog = "download file " + this.url + " failed";
         DebugLog.log();
      }
   }
}
