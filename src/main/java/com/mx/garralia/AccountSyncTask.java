/*
 * Runs a once-per-day account login for the current user. It reads a preferences store scoped by
 * the user id and compares its stored "login_date" with today's yyyyMMdd string. Only when they
 * differ does it register the activity as login listener, start the login and record today's date.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.SharedPreferences;

import com.mx.account.AccountManager;
import com.mx.account.LoginListener;
import com.mx.garralia.cloud.CloudDeviceInfo;
import com.mx.garralia.utils.AppUtils;

final class AccountSyncTask
    implements Runnable
{

    final MxBrowserActivity activity;

    AccountSyncTask(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void run()
    {
        Context context = activity.getApplicationContext();
        AccountManager.getInstance();
        SharedPreferences sharedpreferences = CloudDeviceInfo.getPreferences(context, AccountManager.getUserId());
        // A missing key falls back to the default and so never equals today, which makes the first
        // run log in.
        String today = AppUtils.formatCurrentDate("yyyyMMdd");
        // log in at most once per day
        if (!sharedpreferences.getString("login_date", "").equals(today))
        {
            AccountManager.getInstance().setLoginListener((LoginListener)activity);
            AccountManager.getInstance().login();
            // The date is saved with a synchronous commit once login() returns; nothing here waits
            // for the listener to report the outcome.
            sharedpreferences.edit().putString("login_date", today).commit();
        }
    }
}
