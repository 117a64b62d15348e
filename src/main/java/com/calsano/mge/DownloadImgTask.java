/*
 * Downloads one game image over HTTP for the item registered under the current thread's id in
 * manager.mGameIMGDownloadItemList, saving it the same way as the icon task. It sends one result
 * message to DownloadManager.handler from the finally block, tagged with the thread id and the
 * caller's key. Failures only set the error flag and send what 2; no manager list is changed here.
 * On success the saved path is added only for items of type GAME_IMG.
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

class DownloadImgTask implements Runnable {

    final DownloadManager manager;
    /**
     * Copied into every result message under "key" so the receiver can tell which request
     * finished.
     */
    final String key ;

    DownloadImgTask(DownloadManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run() {
        HttpResponse response = null;
        AndroidHttpClient client = null;
        // Null means no item is registered for this thread, and the task then does nothing at all.
        DownloadManager.DownloadItem downloadItem = (DownloadManager.DownloadItem) manager.mGameIMGDownloadItemList.get(Thread.currentThread().getId());
        HttpGet get = null;
        if(downloadItem != null) {
            String basePath = GameSettingsManager.getGamesPnRoot();
            String tempPath = "/page";
            String absolutePath = tempPath;
            boolean isPageErrorOccur = false;
            FileOutputStream fout = null;

            try {
                client = AndroidHttpClient.newInstance("wge");
                get = new HttpGet(downloadItem.url);
                HttpParams params = get.getParams();
                HttpConnectionParams.setConnectionTimeout(params, 30000);
                HttpConnectionParams.setSoTimeout(params, 50000);

                response = client.execute(get);
                int status = response.getStatusLine().getStatusCode();
                // A non-2xx status returns early; the finally block sends what 2 with the key but
                // no path.
                if((status < 200) || (status >= 300)){
                    isPageErrorOccur = true;
                    return;
                }
                HttpEntity entity = response.getEntity();
                //make sure the pack directory exists
                File file = new File(basePath + tempPath + "/" + downloadItem.packId);

                boolean isSuc = file.exists();
                // Short-circuiting means mkdir is tried only when the pack folder is missing, and
                // failure to create it is an error.
                if ((!isSuc) && (!file.mkdir()))
                {
                    isPageErrorOccur = true;
                    return;
                }
                absolutePath = tempPath + "/" + downloadItem.packId
                        + downloadItem.url.substring(downloadItem.url.lastIndexOf("/"));
                InputStream stream = entity.getContent();
                File file1 = new File(basePath + absolutePath);
                if(file1.exists()){
                    file1.delete();
                }
                file1.createNewFile();
                fout = new FileOutputStream(file1);
                // write to local file.
                byte[] buffer = new byte[1024];
                int readLen = 0;
                // Copies in 1024-byte chunks until the input reports end of stream.
                while((readLen = stream.read(buffer)) != -1){
                    fout.write(buffer, 0, readLen);
                }

                stream.close();      //close the stream
                // The output stream stays open after the flush; the finally block closes it on
                // error or for GAME_IMG items.
                fout.flush();        //can't close
            } catch (NumberFormatException e) {
                e.printStackTrace();
                isPageErrorOccur = true;
            } catch (ClientProtocolException e) {
                isPageErrorOccur = true;
                e.printStackTrace();
            } catch (IOException e) {
                isPageErrorOccur = true;
                e.printStackTrace();
            } finally {
                Message msg = DownloadManager.handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = 100;
                Bundle data = new Bundle();
                data.putLong("threadId", Thread.currentThread().getId());
                data.putString("key", key);

                // On error, close any partly written file and send what 2 with no path.
                if(isPageErrorOccur) {
                    msg.what = 2;
                    try {
                        if (fout != null) {
                            fout.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only GAME_IMG items get their file closed here and a path in the message;
                    // other types send what 1 with no path.
                    if (downloadItem.type == DownloadManager.DownloadType.GAME_IMG) {
                        try {
                            if (fout != null) {
                                fout.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        msg.what = 1;
                        msg.arg1 = 100;
                        data.putString("path", absolutePath);
                    }
                }

                // Attach threadId and key, plus path when set, before sending.
                msg.setData(data);
                msg.sendToTarget();

                // Release the client whether or not the download succeeded.
                if (client != null) {
                    client.close();
                }
            }
        }

    }
}
