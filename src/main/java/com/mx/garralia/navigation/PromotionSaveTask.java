/*
 * Hands the given promotion map to PromotionManager.applyPromotions on a background thread, with
 * no result returned and no follow-up step on the main thread.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

final class PromotionSaveTask extends AsyncTask<Object, Void, Void> {
    PromotionSaveTask(PromotionManager promotionManager, Context paramContext, HashMap<String, Promotion> paramHashMap) {
    	context = paramContext;
    	promotions = paramHashMap;
    	manager = promotionManager;
    }

    @Override
    protected final Void doInBackground(Object[] paramArrayOfObject) {
        PromotionManager.applyPromotions(manager, promotions);
        return null;
    }
    final Context context;
    final PromotionManager manager;
    final HashMap promotions;
}
