/*
 * Runs on a background thread over every promotion held by the manager, filling the cache first
 * when it is empty. A promotion that isDue is shown at once through the manager. A promotion that
 * is not due, not dismissed and whose startTime is still ahead gets an alarm registered at its
 * trigger time through the system AlarmManager. Promotions that are neither due nor pending are
 * skipped.
 */
package com.mx.garralia.navigation;

import android.app.AlarmManager;
import android.content.Context;
import android.os.AsyncTask;

import com.mx.calnovan.DebugLog;

import java.util.Iterator;

final class AlarmRegisterTask extends AsyncTask<Object, Void, Void> {
    AlarmRegisterTask(PromotionManager promotionManager, Context paramContext) {
        context = paramContext;
        manager = promotionManager;
    }

    @Override
    protected final Void doInBackground(Object[] args) {
        // An empty map means the cache has not been filled yet, so refreshCache with null is asked
        // to fill it before the loop reads it.
        if (manager.promotions.size() == 0) {
            PromotionManager.refreshCache(manager, null);
        }
        Iterator it = manager.promotions.keySet().iterator();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        while (it.hasNext()) {
            String str = (String) it.next();
            Promotion p = (Promotion) manager.promotions.get(str);
            if (p.isDue()) {
                PromotionManager.showNow(manager,p);
                manager.showPromotion(context, p);
                String desc = "Promotioner id=" + p.id + ",title=" + p.title + ",size=" + manager.promotions.keySet().size() + " registerAlarms at now";
                
                DebugLog.debug();
            } else {
                // flag ends true only when the promotion is not dismissed and now is before
                // startTime, e.g. startTime one hour ahead with dismissed false; a past or
                // dismissed promotion gets no alarm.
                boolean flag = p.dismissed;
                if (!flag && System.currentTimeMillis() < p.startTime)
                    flag = true;
                else
                    flag = false;
                if (flag) {
                	PromotionManager.registerAlarm(context, alarmManager, p.getTriggerTime(), p.id);
                    int v1 = p.id;
                    String v2 = p.title;
                    int v3 = manager.promotions.keySet().size();
                    long startTime = p.getTriggerTime();
                    String desc = "Promotioner id=" + v1 + ",title=" + v2 + ",size=" + v3 + " registerAlarms at = " + PromotionManager.formatTime(startTime);
                    DebugLog.debug();
                }
            }
        }
        return null;
    }
    final Context context;
    final PromotionManager manager;
}
