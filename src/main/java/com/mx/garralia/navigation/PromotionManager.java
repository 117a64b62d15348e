package com.mx.garralia.navigation;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mx.garralia.AppConfig;
import com.mx.garralia.cloud.push.BroadcastMessageInfo;
import com.mx.garralia.utils.HttpClientHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Promotions: a feed of {"promotions":[{id, title, content, url, start}]} fetched at start-up or
 * when a push message names one. Each promotion is shown once as a notification when its start
 * time comes (an alarm wakes PromotionAlarmReceiver for later ones).
 */
public final class PromotionManager {
    static final String FEED_URL = "http://promotion.example/promotions?lang=";
    static final String ACTION_ALARM = "com.mx.garralia.action.promotion.alarm";
    private static final String SHOWN_PREFIX = "promotion_shown_";

    private static PromotionManager instance;

    final Context appContext;
    /** Keyed by the promotion id as decimal text. */
    HashMap<String, Promotion> promotions = new HashMap<String, Promotion>();

    private PromotionManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized PromotionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PromotionManager(context);
        }
        return instance;
    }

    /** The stored feed and the shown marks live in the default preferences. */
    final SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /** Fetches the feed in the background, then shows due promotions and sets alarms. */
    public void load(Context context) {
        new PromotionLoadTask(this, context, null, 0).execute();
    }

    public void refresh(Context context) {
        new AlarmRegisterTask(this, context).execute();
    }

    /** A push message names a promotion (its id in the content): the feed is fetched for it. */
    public void showPromotion(BroadcastMessageInfo info) {
        new PromotionLoadTask(this, appContext, info, Integer.parseInt(info.msgContent.trim())).execute();
    }

    /** Shows the promotion as a notification; a tap opens its page in the browser. */
    public void showPromotion(Context context, Promotion p) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("promotions", "Promotions",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "promotions");
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(p.url)).setPackage(context.getPackageName());
        builder.setSmallIcon(android.R.drawable.stat_notify_more).setContentTitle(p.title)
                .setContentText(p.content).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, p.id, open, PendingIntent.FLAG_IMMUTABLE));
        nm.notify("promotion", p.id, builder.build());
    }

    public static boolean acceptsAdPromotion(Context context, BroadcastMessageInfo info) {
        return !TextUtils.isEmpty(info.msgContent) && TextUtils.isDigitsOnly(info.msgContent.trim());
    }

    public static boolean acceptsRssPromotion(Context context, BroadcastMessageInfo info) {
        return !TextUtils.isEmpty(info.msgContent);
    }

    /** The feed's text, or "" when it cannot be fetched. */
    static String fetchRaw() {
        try {
            String raw = new HttpClientHelper().fetch(FEED_URL + AppConfig.getLanguage(), 1);
            return raw == null ? "" : raw;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Rebuilds the promotions from the feed text (null: the stored one), with their shown marks. */
    static void refreshCache(PromotionManager m, String raw) {
        if (raw == null) {
            raw = m.getPrefs().getString("new_promotions_raw", "");
        }
        HashMap<String, Promotion> map = new HashMap<String, Promotion>();
        try {
            JSONArray list = new JSONObject(raw).getJSONArray("promotions");
            for (int i = 0; i < list.length(); i++) {
                Promotion p = new Promotion(list.getJSONObject(i));
                p.dismissed = m.getPrefs().getBoolean(SHOWN_PREFIX + p.id, false);
                map.put("" + p.id, p);
            }
        } catch (Exception e) {
            // an empty or broken feed leaves no promotions
        }
        m.promotions = map;
    }

    /** Keeps the shown marks of the given promotions. */
    static void applyPromotions(PromotionManager m, HashMap<String, Promotion> map) {
        SharedPreferences.Editor editor = m.getPrefs().edit();
        for (Promotion p : map.values()) {
            editor.putBoolean(SHOWN_PREFIX + p.id, p.dismissed);
        }
        editor.commit();
    }

    static void savePromotionsRaw(PromotionManager m, String raw) {
        m.getPrefs().edit().putString("new_promotions_raw", raw).commit();
        refreshCache(m, raw);
    }

    /** Marks the promotion shown, so that it is shown once. */
    static void showNow(PromotionManager m, Promotion p) {
        p.dismissed = true;
        m.getPrefs().edit().putBoolean(SHOWN_PREFIX + p.id, true).commit();
    }

    static void registerAlarm(Context context, AlarmManager alarmManager, long time, int id) {
        Intent intent = new Intent(ACTION_ALARM).setPackage(context.getPackageName()).putExtra("id", id);
        alarmManager.set(AlarmManager.RTC, time, PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}
