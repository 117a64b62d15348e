/*
 * Registers the app's JavaScript bridge objects on a WebView and, once a page's URL is known,
 * picks which named local scripts to run in it. registerAll is static and needs only the WebView
 * and Activity. injectJsWithUrl goes through the JsControl singleton and needs init to have stored
 * a Context first, because the feedback-page script reads the package name from it. Scripts are
 * run by name through JsInterface.runJsCodeWithName.
 */
package com.mx.cyvonor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.utils.HttpDownloader;

import java.net.MalformedURLException;
import java.net.URL;

public class JsControl {
	private static JsControl instance = null;

	/**
	 * Set only by init. It stays null until init is called, and getJs4FeedBackPage dereferences
	 * it.
	 */
	private Context mContext;

	private JsControl() {
	}

	public static JsControl getInstance() {
		if (instance == null) {
			instance = new JsControl();
		}
		return instance;
	}

	public void init(Context ctx) {
		mContext = ctx;
	}

	/** Gives a web tab's pages the app's JS objects. */
	public static void registerAll(WebView webView, Activity activity) {
		JsObjMxBrowser browser = new JsObjMxBrowser(activity);
		browser.setWebView(webView);
		// Each object is registered under the name its getObjectName returns. The browser object
		// gets the WebView first because its share methods use it.
		JsInterface.JsObject[] objects = { browser, new JsObjAutoFill(), new JsObjGuestSignIn(), new JsObjShareHelper(),
				new JsObjNextPage("readdetect", activity), new JsTouchIconExtractor("touch_icon_extractor", activity),
				new JsObjAppcenter("appcenter", activity) };
		for (JsInterface.JsObject object : objects) {
			webView.addJavascriptInterface(object, object.getObjectName());
		}
	}

	public void injectJsWithUrl(WebView webView, String url) {
		// The feedback prefix is tested first, so a feedback URL gets only the form-filling script
		// and none of the other scripts.
		if (url.startsWith(AppConfig.feedbackUrlPrefix)) {
			webView.loadUrl(getJs4FeedBackPage());
		} else if (url.startsWith("http") || url.startsWith("file://")) {
			try {
				URL u = new URL(url);
				String host = u.getHost();
				// Mobile hosts get the mobile script set on every SDK. Other hosts get the PC set
				// only when AppConfig.sdkVersion is above HONEYCOMB_MR2 (13), so on 13 or lower
				// they get no reading scripts at all.
				if (HttpDownloader.isMobileHost(host)) {
					JsInterface.getInstance().runJsCodeWithName(webView, "readutils");
					JsInterface.getInstance().runJsCodeWithName(webView, "readmobile");
					JsInterface.getInstance().runJsCodeWithName(webView, "readdetect");
				} else if (AppConfig.sdkVersion > Build.VERSION_CODES.HONEYCOMB_MR2) {
					JsInterface.getInstance().runJsCodeWithName(webView, "readutils");
					JsInterface.getInstance().runJsCodeWithName(webView, "readpc");
					JsInterface.getInstance().runJsCodeWithName(webView, "readdetect");
				}

				JsInterface.getInstance().runJsCodeWithName(webView, "touch_icon_extractor");

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a javascript: URL that loadUrl runs in the page. It looks up each form field by
	 * element ID and assigns it a value. The app_name field always gets the literal "3", and the
	 * rest come from AppConfig and the Context.
	 */
	private String getJs4FeedBackPage() {
		StringBuilder sb = new StringBuilder(1024);
		sb.append("javascript:(function (){");
		String sdkName = AppConfig.sdkName;
		String pkgName = mContext.getPackageName();
		String deviceId = AppConfig.deviceId;
		sb.append("var a = document.getElementById('app_name');");
		sb.append("a.value = '").append("3").append("';");

		sb.append("a = document.getElementById('sdk');");
		sb.append("a.value = '").append(sdkName).append("';");

		sb.append("a = document.getElementById('device_model');");
		sb.append("a.value = '").append(AppConfig.deviceModel).append("';");

		sb.append("a = document.getElementById('deviceid');");
		sb.append("a.value = '").append(deviceId).append("';");

		sb.append("a = document.getElementById('channelid');");
		sb.append("a.value = '").append(AppConfig.channelId).append("';");

		sb.append("a = document.getElementById('package_name');");
		sb.append("a.value = '").append(pkgName).append("';");

		sb.append("a = document.getElementById('version_code');");
		sb.append("a.value = '").append(AppConfig.versionCode).append("';");

		sb.append("a = document.getElementById('version_name');");
		sb.append("a.value = '").append(AppConfig.versionName).append("';");

		sb.append("a = document.getElementById('revision_svn');");
		sb.append("a.value = '").append(AppConfig.revisionSvn).append("';");

		sb.append("})();");
		return sb.toString();
	}
}
