/*
 * Sends one ad event to the stats server as an HTTP GET built by AdManager.reportEvent, retrying
 * up to AdManager.retryLimit times. On a 200 answer to an open event it deletes that ad's
 * statisticsad row, so stored show counts are not reported twice. Any other status or any
 * exception leaves the row for the next statistics upload.
 */
package com.mx.garralia.widget;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

import com.mx.garralia.util.HttpClientHelper;
import com.mx.calnovan.DebugLog;

/**
 * 报告广告相关事件给服务器
 * 
 */
final class AdReportTask implements Runnable {
    final AdManager adManager;

    final String reportUrl;

    final String adTitle;

    final String adUrl;

    final AdActionType actionType;

    final int adId;

    AdReportTask(AdManager adManager, String reportUrl, String adTitle, String adUrl,
            AdActionType type, int adId) {
        this.adManager = adManager;
        this.reportUrl = reportUrl;
        this.adTitle = adTitle;
        this.adUrl = adUrl;
        this.actionType = type;
        this.adId = adId;
    }

    @Override
    public void run() {
        HttpClientHelper client = new HttpClientHelper();
        try {
            // A null URL or a failed request ends in one of the catch blocks below, which only
            // print the error.
            HttpResponse response = client.get(reportUrl, AdManager.retryLimit);
            if (response.getStatusLine().getStatusCode() == 200) {
                String successMessage = "report ad data successful, ad_title=" + adTitle + ", ad_url=" + adUrl;
                DebugLog.log();
                if (actionType == AdActionType.TYPE_OPEN) {
                    AdManager.executeSql("DELETE FROM statisticsad where adid = " + adId);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
