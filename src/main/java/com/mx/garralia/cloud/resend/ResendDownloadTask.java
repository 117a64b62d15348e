/*
 * Downloads a resend record's file on a background thread, then on the UI thread either hands the
 * file to MxDataTransfer or reports the failure to the sender. The value HttpDownloader.download
 * returns in doInBackground is what onPostExecute receives and casts to Boolean.
 */
package com.mx.garralia.cloud.resend;

import android.os.AsyncTask;

import com.mx.garralia.cloud.MxDataTransfer;
import com.mx.garralia.cloud.resend.data.ResendRecord;
import com.mx.garralia.util.HttpDownloader;

import java.io.File;

final class ResendDownloadTask extends AsyncTask
{
    final String localPath;
    final ResendRecord record;
    final String tag;
    final String url;
    final USNDDataSender sender;

    ResendDownloadTask(USNDDataSender sender, String url, String localPath,
            String tag, ResendRecord record)
    {
        this.sender = sender;
        this.url = url;
        this.localPath = localPath;
        this.tag = tag;
        this.record = record;
    }
    
    @Override
    protected final Object doInBackground(Object[] params)
    {
        return HttpDownloader.download(url, localPath, tag);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // Success needs both a true result and a file actually present at localPath; anything else
        // goes to sender.onDownloadFailed.
        if((Boolean)result && new File(localPath).exists()) 
        {
            // The record is updated before the transfer so the transfer sees the downloaded status
            // and path.
            record.status = "downloaded";
            record.localPath = localPath;
            MxDataTransfer.getInstance().transfer(localPath, record);
        }    
        else
            sender.onDownloadFailed(record);
    }
}
