/*
 * Builds the quick access report and encrypts it into the %data% slot of the collector URL. It
 * sends the request and reads only the status code. Any error is printed, and the upload is not
 * run again.
 */
package com.mx.garralia.statistics;

import com.mx.garralia.GlobalServices.AppUtils;
import com.mx.garralia.GlobalServices.HttpClientHelper;
import com.mx.calnovan.DebugLog;

/**
 * Sends the user's quick access list (the quick dial URLs of the current language).
 */
final class QuickAccessUploadTask implements Runnable {
    final DataReportHelper owner;

    QuickAccessUploadTask(DataReportHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            String requestUrl = DataReportHelper.url.replace("%data%",
                    AppUtils.encryptData(DataReportHelper.buildQuickAccessReport()));
            int responseCode = new HttpClientHelper().request(requestUrl, DataReportHelper.retryCount)
                    .getStatusLine().getStatusCode();
            String debugString = "uploadQuickAccess responseCode=" + responseCode;
            DebugLog.trace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
