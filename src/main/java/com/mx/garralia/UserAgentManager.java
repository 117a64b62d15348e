/*
 * Chooses the user agent a WebView sends for each URL. Sites listed in a special-agent XML
 * resource are loaded in the background into siteItems. applyUa starts from the agent in settings
 * or the WebView default and swaps in a fixed phone or tablet agent for a listed host. It also
 * appends a version tag for hosts containing "html5test". markUa separately tags an agent string
 * with the app version.
 */
package com.mx.garralia;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.tasks.StreamLoadTask;
import com.mx.braretro.TaskScheduler;
import com.mx.braretro.loader.ResourceListener;
import com.mx.calnovan.DebugLog;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class UserAgentManager
{
  private static UserAgentManager instance;
  /**
   * Both fixed agents get AppConfig.VERSION_NAME formatted in once, when the class loads.
   */
  private static final String PHONE_UA = String.format("Mozilla/5.0 (iPhone; CPU iPhone OS 7_1_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D201 Safari/9537.53 MxBrowser/%s", new Object[] { AppConfig.VERSION_NAME });
  private static final String TABLET_UA = String.format("Mozilla/5.0 (iPad; CPU OS 7_1_1 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D201 Safari/9537.53 MxBrowser/%s", new Object[] { AppConfig.VERSION_NAME });
  private static final String TAG = UserAgentManager.class.getSimpleName();
  private Context context;
  private ResourceListener sitesCallback;
  /**
   * Filled by SpecialUaXmlHandler during a background load and read by getUaForUrl.
   */
  ArrayList<UaSiteItem> siteItems = new ArrayList();

  private UserAgentManager()
  {
  }

  public static UserAgentManager getInstance()
  {
    if (instance == null)
      synchronized (UserAgentManager.class)
      {
        if (instance == null)
          instance = new UserAgentManager();
      }
    return instance;
  }

  /**
   * Must run before loadSpecialUaSites, which hands this context and callback to the load task.
   */
  public final void init(Context paramContext)
  {
    this.context = paramContext;
    this.sitesCallback = new SpecialUaXmlHandler(this);
  }

  public final void loadSpecialUaSites()
  {
    ResourceManager.getInstance();
    // With no resource path nothing is loaded, and the site list stays empty.
    String str = ResourceManager.getResourcePath("special_ua_websites");
    if (str != null)
    {
      StreamLoadTask localStreamLoadTask = new StreamLoadTask(this.context, str, this.sitesCallback);
      TaskScheduler.getInstance().execute(localStreamLoadTask);
    }
  }

  // Returns the iPhone or iPad user agent for listed hosts (API 14+), otherwise the given one.
  public final String getUaForUrl(String url, String ua)
  {
    UaSiteItem localUaSiteItem = null;
    boolean isSpecial = false;
    try
    {
      // A URL that java.net.URL cannot parse lands in the catch below, and the incoming agent is
      // returned unchanged.
      String host = new URL(url).getHost().trim();
      Iterator<UaSiteItem> localIterator = this.siteItems.iterator();
      isSpecial = false;
      while (localIterator.hasNext())
      {
        localUaSiteItem = localIterator.next();
        String str1 = "item  = " + localUaSiteItem;
        DebugLog.trace();
        // Scope "1" matches by substring, so an item host "example.com" matches "m.example.com";
        // any other scope needs an exact match. The first matching item wins.
        if ("1".equals(localUaSiteItem.uaScope))
          isSpecial = host.contains(localUaSiteItem.host);
        else
          isSpecial = host.equals(localUaSiteItem.host);
        if (isSpecial)
          break;
      }
      // Below API level 14 a match is ignored, and the incoming agent is kept.
      isSpecial = (isSpecial) && (Build.VERSION.SDK_INT >= 14);
      if (isSpecial)
      {
        // The type is compared ignoring case; any other type value gets the phone agent.
        if ("iPad".equalsIgnoreCase(localUaSiteItem.uaType))
          ua = TABLET_UA;
        else
          ua = PHONE_UA;
      }
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
    }
    String str2 = TAG;
    String str3 = "specialUA = " + ua + "; url = " + url + "; isSpecial = " + isSpecial;
    DebugLog.trace();
    return ua;
  }

  public static String markUa(String paramString)
  {
    // A null agent and "no-ua" pass through unchanged.
    if ((paramString != null) && (!"no-ua".equals(paramString)))
    {
      String markedUa = paramString.replace("Webnest/%s", "");
      // The check reads the original string, so an agent that already has the tag only has its %s
      // filled. Example: "Foo Webnest/%s" becomes "Foo ", then gains the tag with a %s
      // placeholder, which the version then replaces.
      if (!paramString.contains("MxBrowser"))
      {
        markedUa = markedUa + " MxBrowser/%s ";
        String str3 = TAG;
        String str4 = "markedUa = " + markedUa;
        DebugLog.trace();
      }
      try
      {
        markedUa = String.format(markedUa, new Object[] { AppConfig.VERSION_NAME });
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      String str6 = TAG;
      String str7 = "already contains markedUa = " + markedUa;
      paramString = markedUa;
      DebugLog.trace();
    }
    return paramString;
  }

  public static void setWebViewUa(WebView paramWebView, String paramString)
  {
    String str1 = TAG;
    String str2 = "setWebViewUa view = " + paramWebView + "; ua = " + paramString;
    DebugLog.trace();
    // A null agent or a null view leaves the WebView's agent as it was.
    if ((paramString != null) && (paramWebView != null))
      paramWebView.getSettings().setUserAgentString(paramString);
  }

  public final void applyUa(WebView paramWebView, String paramString)
  {
    if ((paramWebView != null) && (paramString != null))
    {
      // the settings' agent is the base, so a site after a listed one gets it back
      String str = BrowserSettings.userAgent != null ? BrowserSettings.userAgent : WebSettings.getDefaultUserAgent(paramWebView.getContext());
      setWebViewUa(paramWebView, getUaForUrl(paramString, str));
    }
    if (paramString == null)
      return;
    try
    {
      URI localURI = new URI(paramString);
      // For a host containing "html5test", " Webnest/<version>" is added on top of the agent just
      // set; a URI that fails to parse is printed and leaves that agent in place.
      if ((localURI.getHost() != null) && (localURI.getHost().contains("html5test")))
        setWebViewUa(paramWebView, paramWebView.getSettings().getUserAgentString() + " Webnest/" + AppConfig.VERSION_NAME);
    }
    catch (URISyntaxException localURISyntaxException)
    {
      localURISyntaxException.printStackTrace();
    }
  }
}
