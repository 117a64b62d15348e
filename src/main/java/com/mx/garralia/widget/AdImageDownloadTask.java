/*
 * Downloads an ad's landscape and portrait images on a worker thread, each only when its file is
 * not already on disk at the path AdManager derives from the ad id. After both checks it
 * broadcasts MxAdBanner.ACTION_AD_IMAGES so a showing banner can reload its images. The broadcast
 * goes out even when nothing was downloaded or a download failed.
 */
package com.mx.garralia.widget;

import android.content.Intent;

import com.mx.braretro.LocalBroadcaster;
import com.mx.garralia.util.HttpDownloader;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.FileUtils;

/**
 * 下载广告图片的后台任务
 * 
 */
final class AdImageDownloadTask implements Runnable {

    /**
     * Supplies the per-id image paths; the download targets are the same paths the ad list getters
     * later check for existence.
     */
    final AdManager adManager;

    final AdInfo adInfo;

    AdImageDownloadTask(AdManager adManager, AdInfo ad) {
        this.adManager = adManager;
        this.adInfo = ad;
    }

    @Override
    public void run() {
        // 如果图片不存在则开始下载
        if (!FileUtils.exists(adManager.getLandscapeImagePath(adInfo.id))) {
            String url = adInfo.landscapeImageUrl;
            String startMessage = "start to download ad " + url + ""
                    + adManager.getLandscapeImagePath(adInfo.id);
            DebugLog.log();
            // A failed download leaves no file, so the next refresh that posts this task will try
            // again.
            if (HttpDownloader.download(adInfo.landscapeImageUrl,
                    adManager.getLandscapeImagePath(adInfo.id), null)) {
                String successMessage = "landscape ad " + adInfo.landscapeImageUrl + " has download success";
                DebugLog.log();
            }
        }

        if (!FileUtils.exists(adManager.getPortraitImagePath(adInfo.id))) {
            String url = adInfo.portraitImageUrl;
            String startMessage = "start to download ad " + url + ""
                    + adManager.getPortraitImagePath(adInfo.id);
            DebugLog.log();
            if (HttpDownloader.download(adInfo.portraitImageUrl,
                    adManager.getPortraitImagePath(adInfo.id), null)) {
                String successMessage = "portrait ad " + adInfo.portraitImageUrl + " has download success";
                DebugLog.log();
            }
        }
        // 通知正在显示的广告条
        LocalBroadcaster.getInstance().sendAction(new Intent(MxAdBanner.ACTION_AD_IMAGES));
    }

}
