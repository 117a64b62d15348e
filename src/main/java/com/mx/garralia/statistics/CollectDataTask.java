/*
 * Runnable that sends one page-visit report: it gets the encrypted request URL from
 * StatisticsCollector.buildRequestUrl, issues it through HttpClientHelper and reads the status
 * code only for a debug trace. StatisticsCollector.collect posts it to its handler thread.
 */
package com.mx.garralia.statistics;

import com.mx.garralia.GlobalServices.HttpClientHelper;
import com.mx.calnovan.DebugLog;

import org.apache.http.HttpResponse;

final class CollectDataTask implements Runnable {
    final String url;
    final StatisticsCollector owner;

    CollectDataTask(StatisticsCollector owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        String requestUrl = StatisticsCollector.buildRequestUrl(url);
        HttpClientHelper helper = new HttpClientHelper();
        HttpResponse httpResponse = null;
        int responseCode;
        try {
            httpResponse = helper.request(requestUrl, 3);
            responseCode = httpResponse.getStatusLine().getStatusCode();

            String debugString = "collectData requestUrl=" + requestUrl + "; responseCode=" + responseCode;
            DebugLog.trace();

        } catch (Exception e) {
            // Any exception from building or sending the request is printed and dropped, and the
            // visit is not retried.
            e.printStackTrace();
        }
    }
}
