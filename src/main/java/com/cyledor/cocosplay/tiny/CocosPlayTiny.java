/*
 * Static entry point that ties app startup, SDK download and class loading of a downloaded jar
 * together. init records the Context, creates the working directories through SdkPaths and injects
 * a jar that is already present. prepareCocosPlaySDK either reports an existing jar as ready or
 * starts a download through the shared SdkDownloader, whose handler later calls loadSdkIfReady.
 * The loaded flag is shared with that handler and with loadCocosPlayJar, so no jar is injected
 * again while it stays true. init must run before the other calls, because the paths and the
 * stored Context come from it.
 */
package com.cyledor.cocosplay.tiny;

import android.content.Context;
import android.util.Log;

import com.cyledor.cocosplay.tiny.callback.OnCocosPlaySDKDownloadListener;

import java.io.File;

public final class CocosPlayTiny {
    private static final String LOG_TAG = "CocosPlayTiny";
    private static Context context = null;
    /**
     * Built during class initialization, while context is still null, so the debug URL check in
     * its constructor finds no Context. Because it is not silent, it creates the handler that
     * delivers listener callbacks.
     */
    private static SdkDownloader downloader = new SdkDownloader(false);
    private static boolean loaded = false;
    private static String version = "1.5.1.2";
    private static int versionCode = 1512;

    private CocosPlayTiny() {}

    static void loadSdkIfReady(final Context context) {
        String cocosPlaySDKPath = getCocosPlaySDKPath();
        // Setting loaded before injecting keeps a second call from injecting again. The flag is
        // then replaced by the actual injection result, so a failed injection leaves it false and
        // allows another attempt.
        if (new File(cocosPlaySDKPath).exists() && !loaded) {
            loaded = true;
            SdkInjector.inject(context, cocosPlaySDKPath, SdkPaths.getDexDirPath(), SdkPaths.getNativeLibDirPath());
            loaded = SdkUtils.isInjected(context);
        }
    }

    static void setLoaded(final boolean b) {
        loaded = b;
    }

    static  boolean isLoaded() {
        return loaded;
    }

    public static void cancelDownload() {
        downloader.cancel(true);
    }

    public static String getCocosPlaySDKPath() {
        return SdkPaths.getSdkPath();
    }

    public static Context getContext() {
        return CocosPlayTiny.context;
    }

    public static OnCocosPlaySDKDownloadListener getOnCocosPlaySDKDownloadListener() {
        return downloader.getListener();
    }

    public static String getVersion() {
        return CocosPlayTiny.version;
    }

    public static int getVersionCode() {
        return CocosPlayTiny.versionCode;
    }

    public static void init(final Context context) {
        CocosPlayTiny.context = context;
        SdkPaths.initDirs(CocosPlayTiny.context);
        loadSdkIfReady(context);
    }

    public static boolean loadCocosPlayJar(final Context context, final String jarPath) {
        boolean loadedOk = true;
        if (!new File(jarPath).exists()) {
            Log.e(CocosPlayTiny.LOG_TAG, "loadCocosPlayJar failed, cocosplay jar not exist!!!");
            loadedOk = false;
        }
        else if (CocosPlayTiny.loaded) {
            loadedOk = true;
        }
        else {
            SdkInjector.inject(context, jarPath, SdkPaths.getDexDirPath(), SdkPaths.getNativeLibDirPath());
            if (!SdkUtils.isInjected(CocosPlayTiny.getContext())) {
                CocosPlayTiny.loaded = false;
                loadedOk = false;
            }
            else {
                CocosPlayTiny.loaded = true;
            }
        }
        return loadedOk;
    }

    public static void prepareCocosPlaySDK(final OnCocosPlaySDKDownloadListener onCocosPlaySDKDownloadListener) {
        downloader.setListener(onCocosPlaySDKDownloadListener);
        if (new File(getCocosPlaySDKPath()).exists()) {
            downloader.sendSuccess();
            SdkDownloader.checkDailyUpdate();
        }
        else {
            downloader.startDownload(-1);
        }
    }

    public static void setOnCocosPlaySDKDownloadListener(final OnCocosPlaySDKDownloadListener onCocosPlaySDKDownloadListener) {
        downloader.setListener(onCocosPlaySDKDownloadListener);
    }
}
