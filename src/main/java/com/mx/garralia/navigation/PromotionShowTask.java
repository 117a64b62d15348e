/*
 * Makes sure the promotion cache is filled on a background thread, then on the main thread looks
 * up the promotion with the given id and shows it only if it is due.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.os.AsyncTask;

import com.mx.calnovan.DebugLog;

final class PromotionShowTask extends AsyncTask<Object, Void, Void> {
    PromotionShowTask(PromotionManager promotionManager, Context paramContext, int paramInt) {
        context = paramContext;
        key = paramInt;
        manager= promotionManager;
    }

    @Override
    protected final Void doInBackground(Object[] args) {
        if (manager.promotions.size() == 0) {
            PromotionManager.refreshCache(manager,null);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
        // Keys are the id as a string, so key 12 looks up "12"; a missing promotion is ignored
        // without any message.
        Promotion p = (Promotion) manager.promotions.get("" + key);
        if (p != null) {
            boolean flag = p.isDue();
            String desc = "Promotion=" + p + ",flag=" + flag;
            DebugLog.debug();
            if (flag)
            	manager.showPromotion(context, p);
        }
    }
    final Context context;
    final int key;
    final PromotionManager manager;
}
