/*
 * Click handler for the ad banner's close button. It hides the banner and stores the close time in
 * milliseconds under a resource-named settings key. It then reports a close event and sends the
 * stored ad statistics.
 */
package com.mx.garralia;

import android.view.View;

import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.widget.AdActionType;
import com.mx.garralia.widget.AdManager;
import com.mx.calnovan.DebugLog;

final class CloseButtonListener
    implements android.view.View.OnClickListener
{

    final MxBrowserActivity activity;

    CloseButtonListener(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.getMainFrame().setAdBannerVisible(false);
        // One timestamp is used for both the log line and the stored setting, so the two always
        // match.
        long closeTime = System.currentTimeMillis();
        String s = (new StringBuilder("click close btn at time ")).append(closeTime).toString();
        DebugLog.debug();
        BrowserSettings.getInstance().putLong(activity.getResources().getString(R.string.pref_ad_banner_close_time), closeTime);
        AdManager.getInstance().reportEvent(AdActionType.TYPE_CLOSE, 0, "", "");
        AdManager.getInstance().reportStoredStatistics();
    }
}
