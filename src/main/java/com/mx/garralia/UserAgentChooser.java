/*
 * Dialog item handler for picking a user agent. The chosen entry of types is saved as the ua_type
 * setting, the dialog closes, and settings are reloaded from the activity's preferences so the
 * in-memory settings pick up the choice. It then logs the chosen agent with the current page's
 * URL.
 */
package com.mx.garralia;

import android.content.DialogInterface;

import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.statistics.StatisticsReporter;

final class UserAgentChooser
    implements android.content.DialogInterface.OnClickListener
{

    final MxBrowserActivity activity;
    final String types[];
    final String userAgents[];

    /**
     * types and userAgents are parallel arrays indexed by the clicked position, so each needs an
     * entry for every dialog item.
     */
    UserAgentChooser(MxBrowserActivity mxbrowseractivity, String as[], String as1[])
    {
        activity = mxbrowseractivity;
        types = as;
        userAgents = as1;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        BrowserSettings.getInstance().putString("ua_type", types[i]);
        dialoginterface.dismiss();
        BrowserSettings.getInstance().loadPreferences(activity.getMxSharedPreferences());
        // Any failure while reading the current tab or logging is caught here, so it cannot escape
        // the click handler after the choice is already saved.
        try
        {
            String url = ((BrowserTab)activity.getViewManager().getCurrentView()).getUrl();
            StatisticsReporter.getInstance();
            String s = (new StringBuilder("UA=")).append(userAgents[i]).append(";URL=").append(url).toString();
            StatisticsReporter.logEvent();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
