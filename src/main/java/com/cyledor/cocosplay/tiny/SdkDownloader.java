/*
 * Fetches the latest SDK version and download URL from the server, downloads the jar into a
 * temporary file and renames it into the libs directory. requestSdkInfo runs on a DownloadThread
 * or on SdkLoadTask's thread, and each send method posts a Message that DownloadHandler turns into
 * listener callbacks. A silent instance has no handler, so its sends post nothing. The cancelled
 * flag is set by cancel on the caller's thread and read on the download thread, where it
 * suppresses the failure and success reports a cancel would cause. listener, isSdkLoading,
 * lastCheckTime and serverUrl are static and shared by all instances.
 */
package com.cyledor.cocosplay.tiny;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;

import com.cyledor.cocosplay.tiny.callback.OnCocosPlaySDKDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkDownloader {
    /**
     * True while an SdkLoadTask runs; checkDailyUpdate starts no new task while it is set.
     */
    static boolean isSdkLoading = false;
    private static final String CHANNEL_INFO_PATH = "/capi/apiv2/channel_sdk_info";
    /**
     * Starts at 0, so the first check after process start finds a different day from today.
     */
    private static long lastCheckTime = 0;
    static final int MSG_CANCEL = 4;
    static final int MSG_FAILED = 3;
    static final int MSG_PROGRESS = 1;
    static final int MSG_START = 0;
    static final int MSG_SUCCESS = 2;
    /**
     * Static, so setting a listener on any instance replaces it for all instances, including the
     * one DownloadHandler reads.
     */
    static OnCocosPlaySDKDownloadListener listener = null;
    private static Runnable loadRunnable = new SdkLoadTask();
    private static String serverUrl = "http://playerapi.example";
    private boolean cancelled;
    private HttpURLConnection connection;
    private Handler handler;
    private Thread downloadThread;

    SdkDownloader(final boolean silent) {
        this.loadDebugServerUrl();
        if (!silent) {
            this.handler = new DownloadHandler(this);
        }
    }

    /**
     * Missing keys give sdkVersion 0 and an empty URL. Malformed JSON is swallowed and leaves
     * sdkVersion 0 and downloadUrl null. Either URL makes the later URL construction throw, which
     * reports download_failed.
     */
    static SdkInfo parseSdkInfo(final String json) {
        final SdkInfo sdkInfo = new SdkInfo();
        try {
            final JSONObject jsonObject = new JSONObject(json);
            sdkInfo.sdkVersion = jsonObject.optInt("sdk_version");
            sdkInfo.downloadUrl = jsonObject.optString("sdk_download_url");
        }
        catch (JSONException ex) {}
        return sdkInfo;
    }

    // Starts at most one background update check per calendar day
    static void checkDailyUpdate() {
        final long currentTimeMillis = System.currentTimeMillis();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String today = simpleDateFormat.format(new Date(currentTimeMillis));
        final String lastCheckDay = simpleDateFormat.format(new Date(SdkDownloader.lastCheckTime));
        // Days are compared as formatted strings, not by elapsed time, so a check at 23:59 and
        // another at 00:01 both run.
        if (!SdkDownloader.isSdkLoading && !today.equals(lastCheckDay)) {
            // Recorded before the thread starts, so a second call on the same day is skipped even
            // before the first task has set isSdkLoading.
            SdkDownloader.lastCheckTime = currentTimeMillis;
            new Thread(SdkDownloader.loadRunnable).start();
        }
    }

    // In a debuggable build an optional debug file on external storage may override the server URL
    private static void loadDebugServerUrl() {
        final File file = new File(Environment.getExternalStorageDirectory() + "/cocosplay_debug.txt");
        final Context context = CocosPlayTiny.getContext();
        if (file.exists() && context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            final JSONObject json = SdkUtils.readJson(file);
            if (json != null) {
                final String url = json.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    SdkDownloader.serverUrl = url;
                }
            }
        }
    }

    /**
     * Streams the jar at url into libcocosplay_<sdkVersion>.jar.temp and reports progress for each
     * chunk. The file is renamed to its final jar name only after the whole body has been read,
     * and on any failure the temp file is deleted.
     */
    void downloadFile(final int sdkVersion, final String url) {
        try {
            this.connection = (HttpURLConnection)new URL(url).openConnection();
            // The 5000 ms limit covers connecting only; a stalled read ends when cancel
            // disconnects the connection.
            this.connection.setConnectTimeout(5000);
            this.connection.setRequestMethod("GET");
        }
        catch (Exception ex) {
            this.notifyFailure();
            return;
        }
        final String tempJarPath = SdkPaths.getTempJarPath(sdkVersion);
        final File file = new File(tempJarPath);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        }
        catch (IOException ex) {
            this.notifyFailure();
            return;
        }
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            inputStream = this.connection.getInputStream();
        }
        catch (Exception ex) {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
            catch (IOException ex2) {}
            final HttpURLConnection failedConnection = this.connection;
            if (failedConnection != null) {
                failedConnection.disconnect();
            }
            this.notifyFailure();
            file.delete();
            return;
        }
        boolean succeeded = false;
        try {
            final byte[] buffer = new byte[4096];
            // Can be -1 when the server sends no length; it is passed to the listener unchanged.
            final int contentLength = this.connection.getContentLength();
            int downloaded = 0;
            while (true) {
                final int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
                downloaded += read;
                // One message per chunk. For example, a 10000-byte body read as 4096, 4096 and
                // 1808 bytes reports 4096, 8192 and 10000 against a total of 10000.
                this.sendProgress(downloaded, contentLength);
            }
            SdkUtils.renameFile(tempJarPath, SdkPaths.getJarPath(sdkVersion));
            this.sendSuccess();
            succeeded = true;
        }
        catch (Exception ex) {
            // cancel disconnects the connection, which makes the read throw; the cancelled check
            // keeps that from being reported as a failure.
            if (!this.cancelled) {
                this.notifyFailure();
            }
        }
        finally {
            try {
                final HttpURLConnection openConnection = this.connection;
                this.connection = null;
                if (openConnection != null) {
                    openConnection.disconnect();
                }
                fileOutputStream.close();
                inputStream.close();
            }
            catch (IOException ex) {}
        }
        if (!succeeded) {
            file.delete();
        }
    }

    OnCocosPlaySDKDownloadListener getListener() {
        return SdkDownloader.listener;
    }

    void notifyFailure() {
        this.sendFailed("download_failed");
    }

    /**
     * Asks serverUrl plus CHANNEL_INFO_PATH for the latest version and decides what to do. With
     * installedVersion 5 and a server version of 5 it returns silently. With a negative
     * installedVersion both checks are skipped and the jar is always downloaded. A non-200 status,
     * an empty body or any exception reports download_failed.
     */
    void requestSdkInfo(final int installedVersion) {
        try {
            final DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            defaultHttpClient.getParams().setParameter("http.connection.timeout", 5000);
            final HttpResponse response = defaultHttpClient.execute(new HttpGet(new URI(SdkDownloader.serverUrl + CHANNEL_INFO_PATH)));
            if (response.getStatusLine().getStatusCode() == 200) {
                final HttpEntity entity = response.getEntity();
                if (entity != null) {
                    final SdkInfo sdkInfo = parseSdkInfo(EntityUtils.toString(entity, "UTF-8"));
                    final String jarPath = SdkPaths.getJarPath(sdkInfo.sdkVersion);
                    final String sdkPath = SdkPaths.getSdkPath();
                    if (installedVersion >= 0 && installedVersion == sdkInfo.sdkVersion) {
                        return;
                    }
                    // The version differs, but if the jar for the server version is already the
                    // one getSdkPath returns, only success is reported.
                    if (installedVersion >= 0 && jarPath.equals(sdkPath)) {
                        this.sendSuccess();
                    }
                    else {
                        this.sendStart("version:" + sdkInfo.sdkVersion);
                        this.downloadFile(sdkInfo.sdkVersion, sdkInfo.downloadUrl);
                    }
                }
                else {
                    this.notifyFailure();
                }
            }
            else {
                this.notifyFailure();
            }
        }
        catch (Exception ex) {
            this.notifyFailure();
        }
    }

    void sendFailed(final String obj) {
        // A failure after a cancel is swallowed once and the flag is reset, so the next failure is
        // reported.
        if (this.cancelled) {
            this.cancelled = false;
            return;
        }
        if (this.handler != null) {
            final Message message = new Message();
            message.what = MSG_FAILED;
            message.obj = obj;
            this.handler.sendMessage(message);
        }
    }

    void sendProgress(final int downloaded, final int total) {
        if (this.handler != null) {
            final Message message = new Message();
            message.what = MSG_PROGRESS;
            message.arg1 = downloaded;
            message.arg2 = total;
            this.handler.sendMessage(message);
        }
    }

    void setListener(final OnCocosPlaySDKDownloadListener listener) {
        SdkDownloader.listener = listener;
    }

    void startDownload(final int installedVersion) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Loosens the StrictMode policy of the calling thread, then stops any running download
            // without posting onCancel.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            this.cancel(false);
        }
        this.cancelled = false;
        (this.downloadThread = new DownloadThread(this, installedVersion)).start();
    }

    /**
     * Sets cancelled first so the download thread's error and success paths see it. It then
     * interrupts the thread and disconnects the connection to unblock a pending read. onCancel is
     * posted only when notifyListener is true, as it is from CocosPlayTiny.cancelDownload.
     */
    void cancel(final boolean notifyListener) {
        this.cancelled = true;
        if (this.downloadThread != null) {
            this.downloadThread.interrupt();
            this.downloadThread = null;
        }
        if (this.connection != null) {
            this.connection.disconnect();
            this.connection = null;
        }
        if (notifyListener) {
            this.sendCancel();
        }
    }

    void sendCancel() {
        if (handler != null) {
            final Message message = new Message();
            message.what = MSG_CANCEL;
            handler.sendMessage(message);
        }
    }

    void sendStart(final String obj) {
        cancelled = false;
        if (handler != null) {
            final Message message = new Message();
            message.what = MSG_START;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    void sendSuccess() {
        if (cancelled) {
            return;
        }
        // SdkUtils.cleanupDir runs on the libs directory even for silent instances that have no
        // handler.
        SdkUtils.cleanupDir(SdkPaths.getLibsDirPath());
        if (handler != null) {
            final Message message = new Message();
            message.what = MSG_SUCCESS;
            handler.sendMessage(message);
        }
    }
}
