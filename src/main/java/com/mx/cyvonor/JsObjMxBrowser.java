/*
 * Serves as the main "mmbrowser" bridge object. It returns device, app and locale values from
 * AppConfig, forwards share requests to the share helpers, adds launcher shortcuts for quick-dial
 * sites, and downloads and unpacks web apps. The share methods that go through JsObjShareHelper
 * use mWebView's context, so setWebView must be called before the page can use them, as
 * JsControl.registerAll does.
 */
package com.mx.cyvonor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.R;
import com.mx.garralia.addons.AddonManager;
import com.mx.garralia.utils.AppUtils;
import com.mx.garralia.utils.HttpDownloader;
import com.mx.garralia.utils.WeChatShare;
import com.mx.garralia.navigation.QuickDialDb;
import com.mx.garralia.navigation.QuickDialItemData;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.MiscUtils;
import com.mx.calnovan.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class JsObjMxBrowser implements JsInterface.JsObject {
	Context mContext = null;

	/**
	 * Stays null until setWebView is called. shareToWXTimeLine checks for null and shares without
	 * an image, but shareToWeChatTimeLine and shareToSinaWeibo dereference it directly.
	 */
	private WebView mWebView = null;

	public JsObjMxBrowser(Context context) {
		mContext = context;
	}

	public void setWebView(WebView webView) {
		mWebView = webView;
	}

	@Override
	@JavascriptInterface
	public String getObjectName() {
		return "mmbrowser";
	}

	@JavascriptInterface
	public String getDeviceId() {
		return AppConfig.deviceId;
	}

	@JavascriptInterface
	public String getMxLang() {
		return AppConfig.language;
	}

	@JavascriptInterface
	public String getLanguage() {
		return AppConfig.language;
	}

	@JavascriptInterface
	public String getChannelId() {
		return AppConfig.channelId;
	}

	@JavascriptInterface
	public int getVersionCode() {
		return AppConfig.versionCode;
	}

	@JavascriptInterface
	public String getVersionName() {
		return AppConfig.versionName;
	}

	@JavascriptInterface
	public int getPlatformCode() {
		return 2;
	}

	@JavascriptInterface
	public String getAndroidId() {
		return AppConfig.androidId;
	}

	@JavascriptInterface
	public String getDeviceType() {
		return AppConfig.deviceType;
	}

	@JavascriptInterface
	public String getCountry() {
		return AppConfig.country;
	}

	@JavascriptInterface
	public String getSysReleaseVersion() {
		return AppConfig.sysReleaseVersion;
	}

	/**
	 * judge if app setting is  about load image
	 */
	@JavascriptInterface
	public boolean isAutoLoadImage() {
		return BrowserSettings.getInstance().loadImages;
	}

	/**
	 * get encoded cloudId of app
	 */
	@JavascriptInterface
	public String getEncodedDeviceCloudId() {
		// If encoding throws, the page receives the empty string rather than an error.
		String encodedCloudId = "";
		try {
			encodedCloudId = AppUtils.encodeCloudId(AppConfig.getCloudId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodedCloudId;
	}

	@JavascriptInterface
	public boolean isSupportTimeLine() {
		return AppConfig.supportTimeLine;
	}

	@JavascriptInterface
	public void shareToWXTimeLine(String title, String content) {
		if (mWebView != null) {
			// Renders the visible page into the drawing cache to use as the shared image. If that
			// yields null, a bundled drawable is used instead, and caching is switched off again
			// after the share call.
			mWebView.setDrawingCacheEnabled(true);
			mWebView.buildDrawingCache();
			Bitmap cache = mWebView.getDrawingCache();
			if (cache == null) {
				cache = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_wap_q);
			}
			WeChatShare.init(mContext);
			WeChatShare.shareToTimeLine(title, content, cache);
			mWebView.setDrawingCacheEnabled(false);
		} else {
			WeChatShare.init(mContext);
			WeChatShare.shareToTimeLine(title, content, null);
		}
	}

	@JavascriptInterface
	public void shareMsgToWXTimeLine(String content) {
		WeChatShare.init(mContext);
		boolean result = WeChatShare.shareTextToTimeLine(content);
		// A false result from the text share shows the same "not installed" toast that
		// JsObjShareHelper uses.
		if (result == false) {
			JsObjShareHelper.showError(mContext);
		}
	}

	@JavascriptInterface
	public void shareToWeChatTimeLine(final String title, final String content) {
		new JsObjShareHelper().shareTo(mWebView.getContext(), String.valueOf(JsObjShareHelper.SHARE_TYPE_WECHAT_TIMELINE), title, content);
	}

	@JavascriptInterface
	public void shareToSinaWeibo(final String content) {
		// The one-argument form shares with an empty title.
		shareToSinaWeibo("", content);
	}
	@JavascriptInterface
	public void shareToSinaWeibo(final String title, final String content) {
		new JsObjShareHelper().shareTo(mWebView.getContext(), String.valueOf(JsObjShareHelper.SHARE_TYPE_SINA_WEIBO), title, content);
	}

	@JavascriptInterface
	public void shareToAll(final String content) {
		AppUtils.shareContent(mContext, content);
	}

	@JavascriptInterface
	public void addLauncherShortcut(final String title, final String url, final String iconUrl) {
		// A null or empty url is ignored without scheduling any work.
		if (!TextUtils.isEmpty(url)) {
			String sdmsg = "title=" + title + ",url=" + url + ",iconUrl=" + iconUrl;
			DebugLog.info();
			TaskScheduler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					// Stored shortcuts form one ";"-joined string and are matched exactly, so a
					// repeated url is skipped. Starting from an empty setting, adding "u" stores
					// ";u", because the new url is always joined with a leading ";".
					String oldList = BrowserSettings.getInstance().getString2("launcher_shortcut_list", "");
					String[] shortList = oldList.split(";");
					for (String str : shortList) {
						if (url.equals(str)) {
							String msg = "url has already been added before!!! Ingore this time.url=" + url;
							DebugLog.info();
							return;
						}
					}
					// the shortcut is only added for a quick dial host whose icon could be loaded
					String host = Uri.parse(url).getHost();
					Map<Integer, QuickDialItemData> qdmap = QuickDialDb.getCarouselMap(AppConfig.getCurrentLanguage());
					Iterator<Map.Entry<Integer, QuickDialItemData>> it = qdmap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<Integer, QuickDialItemData> item = it.next();
						QuickDialItemData qd = item.getValue();
						String qdHost = Uri.parse(qd.url).getHost();
						// The first quick-dial entry whose host matches, ignoring case, and whose
						// icon loads wins. If the icon fails to load, the loop keeps scanning the
						// other entries.
						if (qdHost.equalsIgnoreCase(host)) {
							Bitmap bm = AppUtils.loadBitmap(iconUrl);
							if (bm != null) {
								AppUtils.addLauncherIcon(mContext, MxBrowserActivity.class.getName(), url, title, bm);
								String newList = oldList + ";" + url;
								BrowserSettings.getInstance().putString2("launcher_shortcut_list", newList);
								String msg = "shortcut added.url=" + url;
								DebugLog.info();
								return;
							}
						}
					}

					// This is reached when no entry matched or no matching entry's icon loaded.
					// Nothing is stored, so the same url can be tried again later.
					String msg = "url is not in quickdial or icon download failed,add launcher icon failed.url=" + url;
					DebugLog.info();
				}

			});
		}
	}

	/**
	 * download webApp and unzip to webapps folder
	 */
	@JavascriptInterface
	public void installWebApp(String url) {
		String zipName = UrlUtils.getFileName(url);
		String downloadpath = "/sdcard/webapp/" + zipName;
		// The file name comes from the URL, so it is checked against the folder before any
		// download. For example, a name of "../x" resolves to "/sdcard/x" and is rejected.
		if (!isInsideFolder("/sdcard/webapp/", downloadpath)) {
			DebugLog.trace();
			return;
		}

		// Download, unzip and addon refresh run in this order, and each step uses the file path or
		// folder the step before it writes.
		HttpDownloader.download(url, downloadpath, null);
		MiscUtils.unzipFile(downloadpath);
		AddonManager.getInstance().refresh();
		DebugLog.trace();
		Toast.makeText(mContext, "webapp installed", Toast.LENGTH_LONG).show();
	}

	private static boolean isInsideFolder(String folder, String path) {
		try {
			String basePath = new File(folder).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			// The separator is appended so that a sibling such as "/sdcard/webapp2/x" does not
			// pass the prefix test. The folder itself also fails the test.
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			// If a canonical path cannot be resolved, the answer is false, so the install is
			// refused.
			return false;
		}
	}

}
