/*
 * Builds the report for a search or a typed URL, encrypts it and puts it into the %data% slot of
 * the collector URL. It then sends the request on the thread that runs the task. Any failure is
 * printed and the report is dropped.
 */
package com.mx.garralia.statistics;

import com.mx.garralia.GlobalServices.AppUtils;
import com.mx.garralia.GlobalServices.HttpClientHelper;
import com.mx.calnovan.DebugLog;

/**
 * Sends the report of a search or a typed URL from the browser's input.
 */
final class BrowserSearchReportTask implements Runnable {
    final DataReportHelper owner;
    final String content;
    final boolean isSearch;
    final boolean isHotword;

    BrowserSearchReportTask(DataReportHelper owner, String content, boolean isSearch, boolean isHotword) {
        this.owner = owner;
        this.content = content;
        this.isSearch = isSearch;
        this.isHotword = isHotword;
    }

    @Override
    public final void run() {
        try {
            // encryptData gives URL-safe Base64 without padding, so its output can replace %data%
            // in the query as it is.
            String requestUrl = DataReportHelper.url.replace("%data%",
                    AppUtils.encryptData(DataReportHelper.buildBrowserSearchData(content, isSearch, isHotword)));
            // The helper gets DataReportHelper's retry count. Only the status code of the response
            // is read, and the body is ignored.
            int responseCode = new HttpClientHelper().request(requestUrl, DataReportHelper.retryCount)
                    .getStatusLine().getStatusCode();
            String debugString = "reportBrowserSearch responseCode=" + responseCode;
            DebugLog.trace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
