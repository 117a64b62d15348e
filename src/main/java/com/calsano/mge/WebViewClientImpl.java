/*
 * Drives the game WebView. After a local game-detail page loads, it takes the package id from the
 * path, has MgeWebViewActivity fill that page's images and injects the game description by script.
 * Every navigation is taken over. An mge link carries a Base64 game URL; its package_id and the
 * start time go to the wge_ueip_setting preferences, then MgeActivity starts and the WebView
 * returns to the game-center index. Other URLs load in the same WebView.
 */
package com.calsano.mge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

final class WebViewClientImpl extends WebViewClient {

	/**
	 * Builds a single-quoted JavaScript string. Letters, digits and spaces pass through as they
	 * are; every other char becomes a backslash-u escape with four hex digits. Because of this,
	 * quotes, backslashes or line breaks in the text cannot end the literal. Example: the
	 * apostrophe in it's is written as backslash, u, 0027.
	 */
	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('\'');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		// The package id is the text between "com.calsano.mge/share/games/" and "/template_", and
		// both must appear in that order. Example: .../share/games/abc/template_1/game-detail.html
		// gives abc.
		if(url.startsWith("file://") && url.contains("game-detail.html"))
		{
			int packageIndex = url.indexOf("com.calsano.mge/share/games/");
			int underLineIndex = url.indexOf("/template_");
			int start = packageIndex+"com.calsano.mge/share/games/".length();
			int end = underLineIndex;
			String packageid = url.substring(start, end);
			
			MgeWebViewActivity.fillDetailPageWithLocalImg(packageid);
			
			String description = MgeWebViewActivity.getCurrentGameDescription();
			if(!TextUtils.isEmpty(description)){
				// Calls the page's setGameDescription with the escaped text; the call is skipped
				// when there is no description.
				webView.loadUrl("javascript:setGameDescription(" + toJsStringLiteral(description) + ")");
			}
			
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
		MgeWebViewActivity.enableWebviewGoBack = false;
		
		if(url.startsWith("mge")) {
			
			//save game start time
			Context context = webView.getContext();
			SharedPreferences.Editor editor = context.getSharedPreferences("wge_ueip_setting", Context.MODE_PRIVATE).edit();
			editor.putString("lastGameStartTime", String.valueOf(System.currentTimeMillis()));
			
			int colonIndex = url.indexOf("mge://");
			int urlstart = colonIndex + "mge://".length();
			int urlend = url.length();
			String encodedUrl = url.substring(urlstart, urlend);
			
			String decodeUrl;
			try {
				// Decodes with the URL-safe Base64 alphabet. Bad Base64 gives an empty string,
				// which new URL rejects, so the null check below reports GAME_URL_ERROR.
				decodeUrl = new String(android.util.Base64.decode(encodedUrl, android.util.Base64.URL_SAFE));
			} catch (IllegalArgumentException e) {
				decodeUrl = "";
			}
			
			URL gameOfflinePageUrl = null;
			try {
				gameOfflinePageUrl = new URL( decodeUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			if(null == gameOfflinePageUrl) {
				DownloadManager.NotifyError(webView.getContext(), DownloadManager.Error.GAME_URL_ERROR);
			}
			else {
				String gameOfflinePageUrlQuery = gameOfflinePageUrl.getQuery();
				if (gameOfflinePageUrlQuery == null) {
					gameOfflinePageUrlQuery = "";
				}
				
				// lastIndexOf makes the last package_id win. Example: the query
				// resource_type=1&package_id=abc&from=shortcut gives abc&from=shortcut, which is
				// cut at the ampersand to abc.
				int  begin = gameOfflinePageUrlQuery.lastIndexOf("package_id=");
				String gameidStr = begin < 0 ? "" : gameOfflinePageUrlQuery.substring(begin+"package_id=".length(), gameOfflinePageUrlQuery.length());
				int index = gameidStr.indexOf("&");
				if(index > 0) {
					gameidStr = gameidStr.substring(0, index);
				}
				editor.putString("lastGameName", gameidStr==null?"":gameidStr);
			}
			// The start time is always saved; lastGameName is saved only when the decoded URL
			// parsed.
			editor.apply();
			
			Intent mgeIntent = new Intent();
			mgeIntent.setClassName(webView.getContext().getApplicationContext(), MgeActivity.class.getName());
			mgeIntent.setData(Uri.parse(url));
			// 不能传过多的数据
			boolean canPass = true;
			try {
				// 500*1024 = 512000 bytes. A URL of that size or larger is not sent, but the
				// WebView still goes back to the game center.
				if(url.getBytes("UTF-8").length >= 500*1024) {
					canPass = false;
				}
			} catch(UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			if(canPass){
				webView.getContext().startActivity(mgeIntent);
			}
			
			String gameCenterRoot = GameSettingsManager.getGamesPnRoot();
			String gameCenterAppIndex = "/page/game-center/index.html?notlogo=1";
			webView.loadUrl("file://" + gameCenterRoot + gameCenterAppIndex);
		}
		else {
			webView.loadUrl(url);
		}
		
		return true;
	}
}
