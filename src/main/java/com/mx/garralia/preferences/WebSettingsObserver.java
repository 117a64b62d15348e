/*
 * Observer that copies BrowserSettings fields into the one WebSettings it was created for, each
 * time BrowserSettings notifies; registerWebSettings creates and attaches it.
 */
package com.mx.garralia.preferences;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.mx.garralia.AppConfig;
import com.mx.garralia.UserAgentManager;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * Applies the current browser settings to a WebSettings instance.
 *
 */
public final class WebSettingsObserver implements Observer
{
  private WebSettings webSettings;

  WebSettingsObserver(WebSettings ws)
  {
    webSettings = ws;
  }

  @Override
  public void update(Observable observable, Object data)
  {
    DebugLog.trace();
    BrowserSettings settings = (BrowserSettings) observable;
    WebSettings ws = webSettings;

    // Applies each BrowserSettings field to the wrapped WebSettings in turn, and the SDK handler's
    // own settings go on last.
    ws.setLayoutAlgorithm(settings.layoutAlgorithm);
    ws.setUserAgentString(BrowserSettings.userAgent);
    String ua = BrowserSettings.userAgent;
    // An empty agent falls back to the WebView's current one, and the marked result is written
    // both to the WebView and back into the shared static field.
    if(TextUtils.isEmpty(ua))
      ua = ws.getUserAgentString();
    UserAgentManager.getInstance();
    BrowserSettings.userAgent = UserAgentManager.markUa(ua);
    ws.setUserAgentString(BrowserSettings.userAgent);
    ws.setUseWideViewPort(settings.wideViewport);
    ws.setLoadsImagesAutomatically(settings.loadImages);
    try
    {
      // A NullPointerException here is ignored so the remaining settings are still applied.
      ws.setJavaScriptEnabled(settings.enableJavascript);
    }
    catch (NullPointerException e)
    {
    }

    ws.setBuiltInZoomControls(true);
    ws.setPluginsEnabled(settings.pluginsEnabled);
    ws.setPluginsPath(settings.pluginsPath);
    ws.setJavaScriptCanOpenWindowsAutomatically(settings.blockPopups);
    ws.setDefaultTextEncodingName(settings.defaultTextEncoding);
    ws.setMinimumFontSize(BrowserSettings.minFontSize);
    ws.setMinimumLogicalFontSize(BrowserSettings.minLogicalFontSize);
    ws.setDefaultFontSize(BrowserSettings.defaultFontSize);
    ws.setDefaultFixedFontSize(BrowserSettings.defaultFixedFontSize);

    // setNavDump is only reachable through reflection
    if(AppConfig.sdkVersion < 17)
    {
      try
      {
        // A failed reflective call is printed and the rest of the settings still apply.
        ReflectionHelper.invokeMethodOn(ws, "setNavDump", new Class[]{boolean.class}, new Object[]{Boolean.valueOf(settings.enableNavDump)});
      }
      catch (ReflectionException e)
      {
        e.printStackTrace();
      }
    }

    // Same SDK split as loadPreferences: a zoom percentage above level 14, the TextSize enum
    // otherwise.
    if (AppConfig.sdkVersion > 14)
    {
      ws.setTextZoom(BrowserSettings.textZoom);
    }
    else
    {
      ws.setTextSize(BrowserSettings.textSize);
    }

    ws.setLightTouchEnabled(settings.enableLightTouch);
    ws.setSaveFormData(settings.saveFormData);
    ws.setSavePassword(settings.rememberPasswords);
    ws.setNeedInitialFocus(false);

    // Applications can set this to true to disable popup window suppression.
    ws.setSupportMultipleWindows(false);

    ws.setAllowFileAccess(true);

    if(settings.multiSdkHandler != null){
      settings.multiSdkHandler.applySettings(ws);
    }
  }
}
