/*
 * Turns locally stored statistics into report text as flat JSON objects, one per line. Each object
 * has a category in key "m", a time span in "dateRange" and fields specific to that category. The
 * cursor-based methods walk their cursor row by row and return null for a null or empty cursor,
 * otherwise a string with one newline after each object. userInfoJson and openJson read app config
 * and settings instead of a cursor. Times pass through formatTime, which shares one lazily created
 * SimpleDateFormat across all methods.
 */
package com.mx.garralia.statistics;

import android.database.Cursor;

import com.mx.account.AccountManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.calnovan.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class CursorJsonFormatter {
    /**
     * Created on first use by formatTime and then reused by every method here.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * Builds a single user-info object whose dateRange has the same instant on both sides, as
     * "T:T" where T is the formatted current time. Returns null if a put fails, and adds no
     * trailing newline.
     */
    static String userInfoJson() {
        String currentTime = formatTime(System.currentTimeMillis());
        JSONObject data = new JSONObject();
        String returnValue = null;
        try {
            data.put("dateRange", currentTime + ":" + currentTime);
            data.put("m", "user");
            data.put("n", AppConfig.deviceModel);
            data.put("o", AppConfig.osVersion);
            data.put("p", AppConfig.language);
            data.put("q", AppConfig.version);
            returnValue = data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Emits one line per key, with the counter read from BrowserSettings (0 when absent). One
     * JSONObject is reused, so each pass overwrites the previous key's values before serializing.
     * An empty array yields an empty string, and a JSONException stops the loop but keeps the
     * lines already written.
     */
    static String openJson(String[] keys) {
        String currentTime = formatTime(System.currentTimeMillis());
        StringBuffer sb = new StringBuffer("");
        JSONObject data = new JSONObject();
        try {
            for (String key : keys) {
                data.put("dateRange", currentTime + ":" + currentTime);
                data.put("m", "open");
                data.put("n", key);
                data.put("num", BrowserSettings.getInstance().getInt2(key, 0));

                String debugString = key + ":" + BrowserSettings.getInstance().getInt2(key, 0);
                DebugLog.trace();

                // Each object is followed by a newline, so the result is newline-delimited JSON.
                sb.append(data.toString() + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Rows are read from the cursor's current position, so the cursor must sit before its first
     * row for every row to be included. The cursor is left open and past its end. Each line spans
     * from the row's timestamp to the time this call started.
     */
    static String uiJson(Cursor c) {
        if (c == null || c.getCount() == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer("");
        String currentTime = formatTime(System.currentTimeMillis());
        try {
            while (c.moveToNext()) {
                String startTime = formatTime(c.getLong(c.getColumnIndex("timestamp")));
                int buttonType = c.getInt(c.getColumnIndex("buttontype"));
                int buttonName = c.getInt(c.getColumnIndex("buttonname"));
                int tapCount = c.getInt(c.getColumnIndex("tapcount"));

                JSONObject data = new JSONObject();
                data.put("dateRange", startTime + ":" + currentTime);
                data.put("m", "ui");
                data.put("n", buttonType);
                data.put("o", buttonName);
                data.put("num", tapCount);

                sb.append(data.toString() + "\n");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Same walk as uiJson, but each row yields an event type in "n" and its text content in "v",
     * without a count.
     */
    static String ueJson(Cursor c) {
        if (c == null || c.getCount() == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer("");
        String currentTime = formatTime(System.currentTimeMillis());
        try {
            while (c.moveToNext()) {
                String startTime = formatTime(c.getLong(c.getColumnIndex("timestamp")));
                int eventType = c.getInt(c.getColumnIndex("eventtype"));
                String eventContent = c.getString(c.getColumnIndex("eventcontent"));

                JSONObject data = new JSONObject();
                data.put("dateRange", startTime + ":" + currentTime);
                data.put("m", "ue");
                data.put("n", eventType);
                data.put("v", eventContent);
                sb.append(data.toString() + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * Like ueJson, with the stored event count added as "num".
     */
    static String webCountJson(Cursor c) {
        if (c == null || c.getCount() == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer("");
        String currentTime = formatTime(System.currentTimeMillis());
        try {
            while (c.moveToNext()) {
                String startTime = formatTime(c.getLong(c.getColumnIndex("timestamp")));
                int eventType = c.getInt(c.getColumnIndex("eventtype"));
                String eventContent = c.getString(c.getColumnIndex("eventcontent"));
                int eventCount = c.getInt(c.getColumnIndex("eventcount"));

                JSONObject data = new JSONObject();
                data.put("dateRange", startTime + ":" + currentTime);
                data.put("m", "webcount");
                data.put("n", eventType);
                data.put("v", eventContent);
                data.put("num", eventCount);
                sb.append(data.toString() + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Like webCountJson, plus the event's sort value in "o".
     */
    static String webSortJson(Cursor c) {
        if (c == null || c.getCount() == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer("");
        String currentTime = formatTime(System.currentTimeMillis());
        try {
            while (c.moveToNext()) {
                String startTime = formatTime(c.getLong(c.getColumnIndex("timestamp")));
                int eventType = c.getInt(c.getColumnIndex("eventtype"));
                String eventSort = c.getString(c.getColumnIndex("eventsort"));
                String eventContent = c.getString(c.getColumnIndex("eventcontent"));
                int eventCount = c.getInt(c.getColumnIndex("eventcount"));

                JSONObject data = new JSONObject();
                data.put("dateRange", startTime + ":" + currentTime);
                data.put("m", "websort");
                data.put("n", eventType);
                data.put("o", eventSort);
                data.put("v", eventContent);
                data.put("num", eventCount);
                sb.append(data.toString() + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Here dateRange comes entirely from the row's own start and end timestamps, not from the
     * current time. Category, URL, position, count and display text are all copied straight from
     * columns.
     */
    static String bizJson(Cursor c) {
        if (c == null || c.getCount() == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        try {
            while (c.moveToNext()) {
                JSONObject data = new JSONObject();

                String startTime = formatTime(c.getLong(c.getColumnIndex("start_timestamp")));
                String endTime = formatTime(c.getLong(c.getColumnIndex("end_timestamp")));


                data.put("dateRange", startTime + ":" + endTime);
                data.put("m", c.getString(c.getColumnIndex("biz_type")));
                data.put("u", c.getString(c.getColumnIndex("url_content")));
                data.put("idx", c.getString(c.getColumnIndex("mx_position")));
                data.put("num", c.getInt(c.getColumnIndex("_count")));
                data.put("t", c.getString(c.getColumnIndex("display_content")));
                sb.append(data.toString() + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Builds self-describing rows that carry product, device, uid and version like the session
     * reports. The span goes in "dr" as raw milliseconds, not formatted text: a track_time of 1000
     * read when the clock shows 5000 gives "1000:5000".
     */
    static String popPushJson(Cursor c) {
        if (c == null || c.getCount() == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        try {
            while (c.moveToNext()) {
                JSONObject data = new JSONObject();

                data.put("pt", "pop_push");
                data.put("m", c.getString(c.getColumnIndex("m")));
                data.put("n", c.getLong(c.getColumnIndex("n")));
                data.put("dt", "ui");
                data.put("pn", AppConfig.productNumber);
                data.put("d", AppConfig.getDevice());
                data.put("uid", AccountManager.getInstance().getUid());
                data.put("version", AppConfig.softwareVersion);

                String startTime = c.getLong(c.getColumnIndex("track_time")) + "";
                String endTime = System.currentTimeMillis() + "";

                data.put("dr", startTime + ":" + endTime);
                sb.append(data + "\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Formats in the default time zone as 14 digits: a four-digit year, then two digits each for
     * month, day, hour (24-hour), minute and second.
     */
    private static String formatTime(long timeStamp) {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        }
        return dateFormat.format(new Date(timeStamp));
    }

}
