package com.mx.garralia.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The alarm of a promotion whose start time has come: shows it if still due. */
public final class PromotionAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new PromotionShowTask(PromotionManager.getInstance(context), context, intent.getIntExtra("id", 0)).execute();
    }
}
