package com.mx.garralia.navigation;

import org.json.JSONObject;

/** One promotion of the feed: shown as a notification from its start time on, once. */
final class Promotion {
    int id;
    String title;
    String content;
    String url;
    long startTime;
    boolean dismissed;
    String msgId;

    Promotion(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        content = json.optString("content");
        url = json.optString("url");
        startTime = json.optLong("start");
    }

    /** Not shown yet and its time has come. */
    boolean isDue() {
        return !dismissed && startTime <= System.currentTimeMillis();
    }

    long getTriggerTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return "Promotion [id=" + id + ", title=" + title + ", startTime=" + startTime + ", dismissed=" + dismissed + "]";
    }
}
