/*
 * Performs the browser's main start-up once the UI thread's message queue goes idle. It
 * initialises the application and the client views, then builds the view manager and restores it
 * from the saved bundle. It hooks up the settings observer and sets up the UI. It then resumes
 * downloads, replays intents queued earlier and schedules notifications, and signals readiness
 * before it handles the launch intent.
 */
package com.mx.garralia;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.MessageQueue;
import android.view.View;

import com.mx.garralia.download.DownloadHelper;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.utils.AppUtils;
import com.mx.garralia.utils.WeChatShare;
import com.mx.braretro.LocalBroadcaster;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.MiscUtils;

final class BrowserInitTask
    implements MessageQueue.IdleHandler
{

    final MxBrowserActivity activity;
    final Bundle bundle;

    BrowserInitTask(MxBrowserActivity mxbrowseractivity, Bundle bundle1)
    {
        activity = mxbrowseractivity;
        bundle = bundle1;
    }

    @Override
    public final boolean queueIdle()
    {
        MiscUtils.begin();
        ((MxBrowser)activity.getApplication()).init();
        ClientViewControl.getInstance();
        ClientViewControl.init(activity);
        activity.mViewManager = activity.createViewManager();
        // The view manager is created and assigned on the line above before restoreState reads the
        // bundle given at construction.
        activity.getViewManager().restoreState(bundle);
        BrowserSettingsObserver browsersettingsobserver = new BrowserSettingsObserver(activity);
        activity.startManagingBrowserSettingsObserver(browsersettingsobserver);
        // The activity manages the observer, and the observer is also added to the settings so
        // that later setting changes reach it.
        BrowserSettings.getInstance().addObserver(browsersettingsobserver);
        activity.setupUI();
        if (activity.showSplash)
        {
            String s = (new StringBuilder("restore.splashView:")).append(activity.showSplash).toString();
            DebugLog.debug();
        } else
        {
            String s1 = (new StringBuilder("restore.splashView:")).append(activity.showSplash).toString();
            DebugLog.debug();
            // When no splash is wanted, any splash view still in the main frame is removed; if
            // none is found, nothing happens.
            View view = activity.getMainFrame().findViewById(R.id.splash_view);
            if (view != null)
            {
                activity.getMainFrame().removeView(view);
            }
        }
        DownloadHelper.resumeDownloads(activity);
        MxBrowserActivity.initMainUi(activity);
        LocalBroadcaster.getInstance();
        LocalBroadcaster.register(activity);
        if (!AppConfig.deviceType.equals("phone"))
        {
            ActionBarController.getInstance().attach();
        }
        MxBrowserActivity.initBrowserState(activity);
        // Intents collected before initialisation are replayed in list order through onNewIntent;
        // a null list skips this step.
        if (activity.pendingIntents != null)
        {
            for (int i = 0; i < activity.pendingIntents.size(); i++)
            {
                activity.onNewIntent((Intent)activity.pendingIntents.get(i));
            }

        }
        activity.getNotifyHandler().sendEmptyMessageDelayed(1005, 1000L);
        activity.getNotifyHandler().sendEmptyMessageDelayed(1004, 1000L);
        MxBrowserActivity.initNotifications(activity);
        MxBrowserActivity.refreshServerConfig(activity);
        ProviderManager.getInstance().setCurrentProvider("provider://default");
        activity.onBrowserReady();
        MiscUtils.end();
        MxBrowserActivity.handleLaunchIntent(activity, activity.getIntent());
        WeChatShare.register(activity.getBaseContext());
        WeChatShare.register(activity.getBaseContext());
        AppConfig.weChatInstalled = WeChatShare.isWeChatInstalled();
        // The window cap is 20 on API 10 or lower, or when screen density is below 1.5, and 50
        // otherwise. For example, a density 2.0 device on API 16 gets 50, and a density 1.0 device
        // gets 20.
        if (Build.VERSION.SDK_INT <= 10 || AppUtils.getDensity(activity.getApplicationContext()) < 1.5F)
        {
            MxBrowserActivity.maxWindowCount = 20;
        } else
        {
            MxBrowserActivity.maxWindowCount = 50;
        }
        // Returning false makes the message queue drop this idle handler, so the start-up runs
        // only once.
        return false;
    }
}
