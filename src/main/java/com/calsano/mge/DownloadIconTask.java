/*
 * Downloads one icon over HTTP for the download item registered under the current thread's id, and
 * saves it in a per-pack folder under the games root. It reports the outcome to
 * DownloadManager.handler. On failure the pack id is dropped from manager.mDownloadIconList and
 * the message carries what 2. On success it carries what 1, arg1 100 and the saved relative path.
 * Once an item is found, the finally block sends one message and releases the streams and the
 * client, whichever way the try block exits.
 */
package com.calsano.mge;

import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class DownloadIconTask implements Runnable {

    final DownloadManager manager;

    DownloadIconTask(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        HttpResponse response = null;
        AndroidHttpClient client = null;
        // The item is looked up by this thread's id, so the task only finds work when run on the
        // thread whose id was used as the key; with no item nothing is downloaded and no message
        // is sent.
        DownloadManager.DownloadItem downloadItem = (DownloadManager.DownloadItem) manager.mDownloadItemList.get(Thread.currentThread().getId());
        HttpGet get = null;
        if(downloadItem != null) {
            File file = null;
            String basePath = GameSettingsManager.getGamesPnRoot();
            String tempPath = "/page";
            String absolutePath = tempPath;
            boolean isPageErrorOccur = false;
            FileOutputStream fout = null;
            InputStream stream = null;
            try {
                client = AndroidHttpClient.newInstance("wge");
                get = new HttpGet(downloadItem.url);
                HttpParams params = get.getParams();
                // Allow 30 seconds to connect and 50 seconds between reads before an IOException
                // ends the download.
                HttpConnectionParams.setConnectionTimeout(params, 30000);
                HttpConnectionParams.setSoTimeout(params, 50000);
                response = client.execute(get);
                int status = response.getStatusLine().getStatusCode();
                // Any non-2xx status, such as 404, marks an error and returns; the finally block
                // still runs and sends what 2.
                if(status < 200 || status >= 300){
                    manager.mDownloadIconList.remove(downloadItem.packId);
                    isPageErrorOccur = true;
                    return;
                }
                HttpEntity entity = response.getEntity();

                //make sure the pack directory exists
                file = new File(basePath + tempPath + "/" + downloadItem.packId);
                boolean exist = true;
                if(!file.exists()){
                    // mkdir creates only the last folder, so the pack folder can be made only if
                    // basePath + "/page" already exists.
                    exist =  file.mkdir();
                }
                if(!exist){
                    manager.mDownloadIconList.remove(downloadItem.packId);
                    isPageErrorOccur = true;
                    return;
                }

                // The file keeps the last URL segment with its leading slash, so packId 7 and a
                // URL ending in /icon.png give "/page/7/icon.png", relative to basePath.
                absolutePath = tempPath + "/" + downloadItem.packId
                            + downloadItem.url.substring(downloadItem.url.lastIndexOf("/"));
                stream = entity.getContent();
                File file1 = new File(basePath + absolutePath);
                // Any old copy is removed so the new file starts empty.
                if(file1.exists()){
                    file1.delete();
                }
                file1.createNewFile();
                fout = new FileOutputStream(file1);

                byte[] buffer = new byte[1024];
                int readLen = 0;
                // an empty download counts as an error
                isPageErrorOccur = true;
                // The flag is cleared by the first chunk read, so a body of zero bytes stays an
                // error.
                while((readLen = stream.read(buffer)) != -1){
                    fout.write(buffer, 0, readLen);
                    isPageErrorOccur = false;
                }
                stream.close();
            } catch (NumberFormatException e) {
                manager.mDownloadIconList.remove(downloadItem.packId);
                e.printStackTrace();
                isPageErrorOccur = true;
            } catch (ClientProtocolException e) {
                manager.mDownloadIconList.remove(downloadItem.packId);
                isPageErrorOccur = true;
                e.printStackTrace();
            } catch (IOException e) {

                manager.mDownloadIconList.remove(downloadItem.packId);

                isPageErrorOccur = true;
                e.printStackTrace();
            } finally {
                // Defaults to a success message; the fields are overwritten below depending on the
                // flag.
                Message msg = DownloadManager.handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = 100;
                Bundle data = new Bundle();
                // The thread id lets the handler match this message to the item stored under the
                // same id.
                data.putLong("threadId", Thread.currentThread().getId());

                if(isPageErrorOccur){
                    msg.what = 2;
                }else{
                    msg.what = 1;
                    msg.arg1 = 100;

                    data.putString("path", absolutePath);

                    // For GAME_ICON the file is closed before the message is sent, and a missing
                    // output stream turns the result into what 2; closing it again below has no
                    // effect on a closed stream.
                    if(downloadItem.type == DownloadManager.DownloadType.GAME_ICON){
                        try {
                            if(fout!=null){
                                fout.close();  //need to close fileOutputStream
                            }else{
                                msg.what = 2;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                try {
                    if (fout != null) {
                        fout.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Attach threadId, and on success also path, before sending.
                msg.setData(data);
                msg.sendToTarget();

                // Release the HTTP client made for this single download.
                if (client != null) {
                    client.close();
                }
            }
        }

    }
}
