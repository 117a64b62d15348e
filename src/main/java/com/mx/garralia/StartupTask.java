/*
 * Runs start-up chores in one go. It flushes pending statistics reports, runs the app's start-up
 * hooks and prepares statistics collection, then collects navigation statistics. Finally it loads
 * promotions and shows any pending update for the activity.
 */
package com.mx.garralia;

import com.mx.garralia.navigation.PromotionManager;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.garralia.statistics.StatisticsReporter;
import com.mx.garralia.update.UpdateManager;
import com.mx.garralia.utils.AppUtils;

final class StartupTask
    implements Runnable
{

    final MxBrowserActivity activity;

    StartupTask(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void run()
    {
        StatisticsReporter.getInstance();
        StatisticsReporter.flush();
        AppUtils.onStartup();
        StatisticsManager.getInstance();
        StatisticsManager.prepare();
        StatisticsManager.getInstance().collectNavigation();
        AppUtils.onActivityStart(activity);
        PromotionManager.getInstance(activity).load(activity.getApplicationContext());
        UpdateManager.getInstance().showPendingUpdate(activity);
    }
}
