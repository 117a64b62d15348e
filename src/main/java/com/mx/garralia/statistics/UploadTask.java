/*
 * AsyncTask that uploads one statistics category for StatisticsManager. On the background thread
 * it asks the owner to build the data for type, fills it into the owner's URL template and issues
 * the request. onUploadSuccess is called only on HTTP 200.
 */
package com.mx.garralia.statistics;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

import com.mx.garralia.GlobalServices.HttpClientHelper;
import com.mx.calnovan.DebugLog;

/**
 * The Class UploadTask.
 */
final class UploadTask extends AsyncTask {
    final Context context;
    final int type;
    final StatisticsManager owner;

    /**
     * Instantiates a new upload task.
     *
     * @param context the context
     * @param type    the type
     */
    UploadTask(StatisticsManager owner, Context context, int type) {
        this.owner = owner;
        this.context = context;
        this.type = type;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return request();
    }

    /**
     * Request.
     *
     * @return the boolean
     */
    private Boolean request() {

        boolean returnValue = true;
        String data = owner.buildData(context, type);

        HttpClientHelper helper = new HttpClientHelper();
        HttpResponse httpResponse = null;

        try {
            // The data is substituted exactly as buildData returns it; nothing here encrypts or
            // encodes it.
            String requestUrl = owner.urlTemplate.replace("%data%", data);
            String debugString = "request = " + requestUrl;
            DebugLog.trace();

            httpResponse = helper.request(requestUrl, 0);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                DebugLog.trace();
                owner.onUploadSuccess(context, type);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        // returnValue is true on every path, so the outcome shows only in whether onUploadSuccess
        // ran; exceptions are swallowed.
        return returnValue;
    }
}
