/*
 * Reacts to the multi-window panel's requests on the activity's window groups. A new window
 * respects maxWindowCount, locks the action bar while the panel hides and the homepage loads, and
 * releases the lock 100 ms later through ResetWindowTask. Selecting a window, closing one or
 * closing all keeps the view manager, the optional tab bar and the shown window in step. Hiding
 * the panel restores the preferred screen orientation.
 */
package com.mx.garralia;

import com.mx.garralia.cloud.tabsync.TabSyncer;
import com.mx.garralia.multiwindow.WindowListener;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.ClientViewGroup;
import com.mx.calnovan.DebugLog;

final class MainWindowListener
    implements WindowListener
{

    final MxBrowserActivity activity;

    MainWindowListener(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void onNewWindow()
    {
        StatisticsManager.getInstance().collectCommand(3, 32927);
        // At or above the cap the window is refused and dialog 1 is shown. For example, with the
        // cap at 20 and 20 groups open, nothing loads.
        if (activity.getViewManager().getGroupCount() >= MxBrowserActivity.maxWindowCount)
        {
            activity.showDialog(1);
            return;
        }
        ActionBarController.getInstance();
        // wasLocked records whether the bar was already locked when checked with 32, so only a
        // lock taken here is released later.
        boolean wasLocked = ActionBarController.isLocked(32);
        if (!wasLocked)
        {
            ActionBarController.getInstance();
            ActionBarController.lock();
        }
        activity.windowsController.hide(null);
        activity.loadUrl(BrowserSettings.getInstance().homepage, true);
        activity.updateWindowState();
        if (!wasLocked)
        {
            BackgroundExecutor.getInstance();
            BackgroundExecutor.postDelayed(new ResetWindowTask(this), 100L);
        }
    }

    @Override
    public final void onSelectWindow(ClientViewGroup clientviewgroup)
    {
        int i = activity.getViewManager().getGroupIndex(clientviewgroup);
        String s = (new StringBuilder("MxBrowserActivity onSelectWindowItem:index:")).append(i).toString();
        DebugLog.info();
        // An index of -1 means the group is not in the view manager, and only a warning is logged.
        if (i != -1)
        {
            activity.switchToWindow(i, false);
            if (activity.tabBar != null)
            {
                activity.tabBar.selectTab(i);
            }
            return;
        } else
        {
            DebugLog.warn();
            return;
        }
    }

    @Override
    public final void onCloseWindow(ClientViewGroup clientviewgroup, boolean lastClosed)
    {
        // The index is read before anything is removed, because removeTab, getGroupAt and
        // removeGroup are all keyed by it.
        int i = activity.indexOfGroup(clientviewgroup);
        String s = (new StringBuilder("MxBrowserActivity pos:")).append(i).append(" activieGroupIndex:").append(activity.getViewManager().getActiveGroupIndex()).toString();
        DebugLog.info();
        // When lastClosed is set the tab bar is left alone; otherwise the tab is removed before
        // switching to the new active group.
        if (activity.tabBar != null && !lastClosed)
        {
            activity.tabBar.removeTab(i, true);
        }
        // The closed window goes; the last one closed leaves the new tab that closing all opens.
        if (lastClosed)
        {
            activity.closeAllWindows();
        } else
        {
            // The group is handed to the sync step, which runs when syncing is enabled, while it
            // can still be fetched at index i, and only then removed.
            TabSyncer.syncGroupIfEnabled(activity.getViewManager().getGroupAt(i), activity);
            activity.getViewManager().removeGroup(i, true);
        }
        s = (new StringBuilder("MxBrowserActivity pos:")).append(i).append(" activieGroupIndex:").append(activity.getViewManager().getActiveGroupIndex()).append(" group:").append(clientviewgroup.getId()).toString();
        DebugLog.info();
        // After either branch, the activity switches to whichever group the view manager now
        // reports as active.
        activity.switchToWindow(activity.getViewManager().getActiveGroupIndex(), false);
    }

    @Override
    public final void onCloseAll()
    {
        activity.closeAllWindows();
        if (activity.tabBar != null)
        {
            activity.tabBar.removeAllTabs();
        }
        activity.updateWindowState();
        StatisticsManager.getInstance().collectCommand(3, 32928);
    }

    @Override
    public final void onHide()
    {
        // With no panel, hiding does nothing; otherwise the orientation is reset before the panel
        // is dismissed and the main frame refreshed.
        if (activity.multiWindowPanel != null)
        {
            activity.setScreenOrientation(BrowserSettings.getInstance().screenOrientation);
            activity.multiWindowPanel.dismiss();
            MxBrowserActivity.refreshMainFrame(activity);
        }
    }
}
