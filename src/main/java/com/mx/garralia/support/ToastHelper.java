/*
 * Shows a toast saying whether the network is online or offline, using an application context that
 * init stores. init must run before showConnectivityToast, because showToast reads the static
 * appContext.
 */
package com.mx.garralia.support;

import android.content.Context;
import android.widget.Toast;

import com.mx.garralia.R;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.NetworkUtils;

public final class ToastHelper
{
 
  private int duration = 2000;
  
  private static Context appContext = null;

  private static ToastHelper instance = null;

  private ToastHelper()
  {
  }

  public static void prepare()
  {
  }

  public static ToastHelper getInstance()
  {
    if (instance == null)
    {
      instance = new ToastHelper();
    }
    return instance;
  }

  public static void init(Context context)
  {
    // Keeps the application context and not the caller's, so a short-lived activity is not held by
    // this static field.
    appContext = context.getApplicationContext();
  }

  public static void dispose()
  {
  }

  public void showConnectivityToast()
  {
	if (NetworkUtils.isNetworkAvailable(appContext))
    {
      showToast(R.string.network_online);
      return;
    }
    else
    {
      showToast(R.string.network_offline);
      DebugLog.logError();
      return;
    }
  }

  private void showToast(int resId)
  {
    Toast.makeText(appContext, appContext.getText(resId), duration).show();
  }
}
