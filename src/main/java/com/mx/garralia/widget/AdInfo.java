/*
 * Plain holder for one parsed ad: id, title, time window in seconds, image URLs and click URL.
 */
package com.mx.garralia.widget;

/**
 * 广告信息类
 * 
 */
final class AdInfo {
    int id;

    String title;

    long startTime;

    long endTime;

    String landscapeImageUrl;

    String portraitImageUrl;

    String adUrl;

    final AdManager adManager;

    AdInfo(AdManager adManager) {
        this.adManager = adManager;
    }
}
