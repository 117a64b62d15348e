/*
 * Per-ad record returned by the ad list getters and rebuilt from statisticsad rows.
 */
package com.mx.garralia.widget;

/**
 * 统计信息
 * 
 */
final class AdStatistic {
    int adId;

    String landscapePath;

    String adTitle;

    String adUrl;

    final AdManager adManager;

    AdStatistic(AdManager adManager) {
        this.adManager = adManager;
    }
}
