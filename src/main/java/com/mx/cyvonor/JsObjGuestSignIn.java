/*
 * Gives pages a "guest" object. signin always returns the string "true", and getPostUrl returns
 * the post URL that AppConfig builds from the stored "sign.url" setting.
 */
package com.mx.cyvonor;

import android.webkit.JavascriptInterface;

import com.mx.garralia.AppConfig;
import com.mx.garralia.preferences.BrowserSettings;

public class JsObjGuestSignIn  implements JsInterface.JsObject{

    @Override
    public String getObjectName() {
	return "guest";
    }
    
    @JavascriptInterface
    public String signin() {
	return "true";
    }
    
    @JavascriptInterface
    public String getPostUrl() {
	// If the setting is absent, the empty string is passed to buildPostUrl.
	String url = BrowserSettings.getInstance().getString2("sign.url", "");
	return AppConfig.getInstance().buildPostUrl(url);
    }
   

}
