/*
 * Rebuilds the ad list on a worker thread and then handles the whole list by time window. It reads
 * the cached ad JSON, parses each entry of ad_list through AdManager.parseAd and appends it to the
 * shared AdManager.adList. It then walks the whole list, not just the new entries. Expired ads
 * have their image files deleted, and every other ad gets an AdImageDownloadTask posted to the
 * scheduler. A missing cache path or file skips the parsing but still runs the second pass over
 * whatever the list already holds.
 */
package com.mx.garralia.widget;

import com.mx.calnovan.DebugLog;
import com.mx.calnovan.FileUtils;
import com.mx.braretro.TaskScheduler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查广告是否过期
 * 
 */
final class AdRefreshTask implements Runnable {
    final AdManager adManager;

    AdRefreshTask(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void run() {
        // 刷新广告列表
        String adCachePath = AdManager.getAdCachePath();
        if (adCachePath != null) {
            String adJson = FileUtils.readFile(adCachePath);
            if (adJson == null) {
                String missingMessage = "cannot find file " + AdManager.getAdCachePath();
                DebugLog.log();
            } else {
                try {
                    String jsonMessage = "ad json string = " + adJson;
                    DebugLog.log();
                    // A malformed entry throws out of the loop, so ads parsed before it stay in
                    // the list and later ones are not added.
                    JSONObject root = new JSONObject(adJson);
                    JSONArray adArray = root.getJSONArray("ad_list");
                    for (int i = 0; i < adArray.length(); i++) {
                        AdInfo info = adManager.parseAd((JSONObject) adArray.get(i));
                        String infoMessage = "ad info: id = " + info.id +
                                ", ad_url = " + info.adUrl + ", start_time = " + info.startTime
                                + ", end_time = " + info.endTime + ", img_url_l = " +
                                info.landscapeImageUrl + ", img_url_p = " + info.portraitImageUrl;
                        DebugLog.log();
                        AdManager.adList.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The second pass runs even when parsing failed, so it also covers ads loaded by earlier
        // refreshes.
        for (AdInfo info : AdManager.adList) {
            if (adManager.isOutsideTimeWindow(info.startTime, info.endTime)) {
                // 如果看到已下载图片已过期，则将其删除
                if (FileUtils.exists(adManager.getLandscapeImagePath(info.id))) {
                    String existsMessage = "file " + adManager.getLandscapeImagePath(info.id) + " exists";
                    DebugLog.log();
                    FileUtils.delete(adManager.getLandscapeImagePath(info.id));
                }
                if (FileUtils.exists(adManager.getPortraitImagePath(info.id))) {
                    String existsMessage = "file " + adManager.getPortraitImagePath(info.id) + " exists";
                    DebugLog.log();
                    FileUtils.delete(adManager.getPortraitImagePath(info.id));
                }
            } else {
                // The download task itself skips images already on disk, so posting it for every
                // live ad on each refresh only fetches missing files.
                TaskScheduler.getInstance().post(new AdImageDownloadTask(adManager, info));
            }
        }

    }
}
