/*
 * Sends a URL that was built in advance, using DataReportHelper's retry count, and reads only the
 * status code of the response. Any exception, such as a network error or a malformed URL, is
 * printed and the report is dropped.
 */
package com.mx.garralia.statistics;

import com.mx.garralia.GlobalServices.HttpClientHelper;
import com.mx.calnovan.DebugLog;

/**
 * Sends the report of a deleted quick dial (the request URL is built by DataReportHelper).
 */
final class QuickDialDeleteReportTask implements Runnable {
    final DataReportHelper owner;
    final String requestUrl;

    QuickDialDeleteReportTask(DataReportHelper owner, String requestUrl) {
        this.owner = owner;
        this.requestUrl = requestUrl;
    }

    @Override
    public final void run() {
        try {
            // The URL is used exactly as given, with no encryption or %data% substitution in this
            // task.
            int responseCode = new HttpClientHelper().request(requestUrl, DataReportHelper.retryCount)
                    .getStatusLine().getStatusCode();
            String debugString = "deleteQuickDial responseCode=" + responseCode;
            DebugLog.trace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
