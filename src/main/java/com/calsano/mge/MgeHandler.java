/*
 * Turns numbered messages from the web page side into work: it fetches game and banner lists over
 * Wi-Fi, opens a game's detail page (from cache or by download, with a usage report), updates the
 * favorite and my-game lists, and runs account tasks. Results go back to the page script by
 * loading a javascript: URL that calls set_sdk_info(method, payload) on the static
 * MgeWebViewActivity.mWebView. Account tasks report through JSCallBack, which queues message 32;
 * handling 32 records a successful login and then passes the payload to the page.
 * GameSettingsManager's singleton and MgeWebViewActivity's static fields are the state shared
 * across cases.
 */
package com.calsano.mge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler is bound to the looper of the thread that constructs it, so every case below runs on
 * that thread in the order messages were queued.
 */
class MgeHandler extends Handler {
	/**
	 * A weak reference keeps queued messages from holding a closed activity in memory;
	 * handleMessage drops any message that arrives once the activity has been collected.
	 */
	WeakReference<MgeWebViewActivity>	mActivityWeakRef;

	MgeHandler(MgeWebViewActivity activity)
	{
		mActivityWeakRef = new WeakReference<MgeWebViewActivity>(activity);
	}

	/**
	 * Both arguments are escaped before being placed in quotes; when the static web view is null
	 * the call does nothing. Example: method "cb" and param "it's" load
	 * javascript:set_sdk_info('cb','it\'s').
	 */
	protected void postJSCallback(String method, String param)
	{
		if (MgeWebViewActivity.mWebView != null) {
			MgeWebViewActivity.mWebView.loadUrl("javascript:set_sdk_info('" + escapeForJs(method) + "','" + escapeForJs(param) + "')");
		}
	}

	// Escapes a value so it stays inside a single-quoted JavaScript string literal.
	private static String escapeForJs(String value)
	{
		// String.valueOf turns a null argument into the text "null", so the replace chain never
		// throws and the page receives 'null'.
		String text = String.valueOf(value);
		// Backslashes must be doubled first: for a'b the result is a\'b, but escaping quotes first
		// would give a\\'b, whose quote ends the literal. U+2028 and U+2029 count as line
		// terminators in JavaScript source, so they are escaped like \n and \r.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}
	
	/**
	 * Fixed values written into every detail-page report under the keys m, pt, n, dr and dt.
	 */
	private static final String mUEIPColumn = "play";
	private static final String mGamecenter = "gamesoft";
	private static final String mGameInfo = "gameinfo";
	private static final String defaultRegion = "0:0";
	private static final String dataType = "oc";	
	/**
	 * Builds one flat JSON object of locale, system, device and package data plus the game id and
	 * play source, with an empty uid and an empty nested jdata object. The JSON text is
	 * URL-encoded as UTF-8 and handed to UEIP.postUEIP. Exceptions are left to the caller; case 5
	 * catches them and carries on opening the page.
	 */
	private void postDetailPageUEIP(Context context, String gameId, String playSource) throws UnsupportedEncodingException, JSONException
	{
		MgePhone phone = new MgePhone(context);
		
		// The l value joins the locked system language and the region with a hyphen.
		String lck = GameSettingsManager.getLockedSystemLanguage() + "-" + GameSettingsManager.getRegion();
		String systemVersion = GameSettingsManager.getSystemVersion();
		String pn = GameSettingsManager.getPn();
		String deviceId = phone.getDeviceId();
		String version = GameSettingsManager.getPackageVersion(context);
		
		JSONObject jdata = new JSONObject("{}");
		JSONObject arr = new JSONObject();
		arr.put("uid",  "");
		arr.put("l", lck);
		arr.put("sv", systemVersion);
		arr.put("pn", pn);
		arr.put("d", deviceId);
		arr.put("version", version);
		arr.put("pt", mGamecenter);
		arr.put("dr", defaultRegion);
		arr.put("m", mUEIPColumn);
		arr.put("n", mGameInfo);
		arr.put("o", gameId);
		arr.put("p", playSource);
		arr.put("dt", dataType);
		arr.put("jdata", jdata);
		// URLEncoder uses form encoding, so spaces become '+' and the braces, quotes and colons
		// become %XX escapes.
		UEIP.postUEIP(URLEncoder.encode(arr.toString(), "UTF-8"));
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		MgeWebViewActivity activity = mActivityWeakRef.get();
		if (activity == null) {
			return;
		}
		// The account manager is looked up for every message, though only cases 24 to 31 use it.
		MgeAccountManager accountManager = MgeAccountManager.getInstance(activity.mActivity);

		switch (msg.what) {
        case 0:
			activity.willExit = false;
			break;
		case 1:
			// The unzip result is read from the static MgeWebViewActivity.mBundle, not from the
			// message.
			activity.onUnZipped(MgeWebViewActivity.mBundle);
			break;
		case 3:
		{
			// Without Wi-Fi the request is dropped: no retry is queued and nothing is reported to
			// the page.
			if (!activity.isWiFiConnected()) {
				break;
			}
			String searchURL = GameSettingsManager.getInstance().getGameListUrl(activity.mActivity);
			if (!TextUtils.isEmpty(searchURL)) {
				TextUtils.isEmpty((String) GameSettingsManager.getInstance().listVersions.get("1"));
				// The query text begins with a parameter name, not a separator, so the URL from
				// getGameListUrl has to end in '?' or '&' already.
				String searchURL1 = searchURL + "version=1&page=1&offset=120&sdk=1.0.3&pn=";
				String searchURL2 = searchURL1 + GameSettingsManager.getPn();
				// List downloads carry no game id and the same -1 and "-1" trailing arguments.
				DownloadManager.getInstance().download(activity, activity.mActivity, searchURL2, DownloadManager.DownloadType.GAME_LIST, "",-1,"-1");
			}
			break;
		}
		case 4:
		{
			if (!activity.isWiFiConnected()) {
				break;
			}
			String searchURL = GameSettingsManager.getInstance().getBannerListUrl(activity.mActivity);
			Log.i("test_banner", "url : " + searchURL);
			if (!TextUtils.isEmpty(searchURL)) {
				String searchURL1 = searchURL + "pn=";
				String searchURL2 = searchURL1 + GameSettingsManager.getPn();
				// The banner query puts pn first and asks for 12 entries, against 120 for the main
				// list.
				searchURL2 = searchURL2 + "&offset=12&sdk=1.0.3";
				Log.i("test_banner", "url : " + searchURL2);
				DownloadManager.getInstance().download(activity, activity.mActivity, searchURL2, DownloadManager.DownloadType.BANNER_LIST, "",-1,"-1");
			}

			break;
		}
		case 5:
		{
			// arg1 carries the list tag; it is turned into a string key to find the game's
			// settings.
			int listTagNumber = msg.arg1;
			Bundle bundle = msg.getData();
			String gameId = bundle.getString("id");
			String from = bundle.getString("from");

			try {
				// The report is sent before the game is looked up, so it goes out even when the
				// game is then not found.
				postDetailPageUEIP(activity.mActivity, gameId, from);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// With no settings for this tag and id, the user gets GAME_NOT_FOUND_ERROR and nothing
			// else happens.
			GameSettings settings = GameSettingsManager.getInstance().getGameSettings(String.valueOf(listTagNumber), gameId);
			if (settings == null) {
				DownloadManager.NotifyError(activity.mActivity, DownloadManager.Error.GAME_NOT_FOUND_ERROR, false);
				break;
			}

			// Removing any existing entry before inserting at position 0 keeps each id once and
			// moves the game to the front. Example: [a, b, c] with c opened becomes [c, a, b].
			int index = GameSettingsManager.getInstance().orderedMyGameList.indexOf(gameId);
			if (index >= 0) {
				GameSettingsManager.getInstance().orderedMyGameList.remove(index);
			}
			GameSettingsManager.getInstance().orderedMyGameList.add(0, gameId);

			try {
				// The local icon location, the games root joined with the game's icon path, is
				// stored in the settings JSON before the list is saved.
				settings.settings.putOpt("local_icon_url", GameSettingsManager.getGamesPnRoot() + GameSettingsManager.getInstance().getLocalIconPath(gameId));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			GameSettingsManager.getInstance().myGameSettingsList.put(gameId, settings);
			GameSettingsManager.getInstance().saveMyGameList(MgeWebViewActivity.mContext);
			
			// A cached detail page is reused only if it is at least as new as the server's
			// version; ts stays "0" when the cached JSON cannot be parsed.
			String detailPageSetting = GameSettingsManager.getInstance().gameDetailPageSettingsList.get(gameId);
			if (!TextUtils.isEmpty(detailPageSetting)) {
				JSONObject detailPageJson;
				String ts = "0";
				try {
					detailPageJson = new JSONObject(detailPageSetting);
					ts = (String) detailPageJson.get("ts");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The remote timestamp sits under "<language>_index_update" in URL-encoded form.
				// Example: cached ts "1700" against remote "1650" loads the cached page and leaves
				// the case; remote "1800" falls through to a fresh download. A missing key also
				// falls through.
				String key = GameSettingsManager.getLockedSystemLanguage() + "_index_update";
				try {
					String remoteTs = settings.settings.getString(key);
					remoteTs = URLDecoder.decode(remoteTs, "UTF-8");
					if (!TextUtils.isEmpty(remoteTs) && Long.valueOf(ts) >= Long.valueOf(remoteTs)) {
						MgeWebViewActivity.loadDetailPage(gameId);
						break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Reached when no usable cached page exists: a snapshot step runs first, then the page
			// itself is downloaded.
			MgeWebViewActivity.aboutToDownloadGameDetailPageSnap(activity, gameId, "", from, true);
			
			String downURL = null;
			try {
				// The download URL is stored URL-encoded under "<language>_index"; if it is
				// missing the user is shown GAME_NOT_FOUND_ERROR.
				String key = GameSettingsManager.getLockedSystemLanguage() + "_index";
				downURL = settings.settings.getString(key);
				downURL = URLDecoder.decode(downURL, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				DownloadManager.NotifyError(activity.mActivity, DownloadManager.Error.GAME_NOT_FOUND_ERROR, false);
			} catch (JSONException e) {
				DownloadManager.NotifyError(activity.mActivity, DownloadManager.Error.GAME_NOT_FOUND_ERROR, false);
			}

			// With no URL nothing is downloaded.
			if (!TextUtils.isEmpty(downURL)) {
				DownloadManager.getInstance().download(activity, activity.mActivity, downURL, DownloadManager.DownloadType.GAME_DETAILS_PAGE, gameId, -1, "-1");
			}

			break;
		}
		case 6:
		{
			// msg.obj holds the name of the script method that receives the account list JSON.
			String json = GameSettingsManager.getInstance().getGameCenterLoginAccountList();
			Object tag = msg.obj;
			String method = (String) tag;
			postJSCallback(method, json);
		}
			break;
		case 7:
		{
			Bundle bundle = msg.getData();
			if (bundle != null) {
				// Both lists are passed on as the raw strings from the bundle; either may be null.
				String addList = bundle.getString("addList");
				String removeList = bundle.getString("removeList");
				GameSettingsManager.getInstance().changeFavoriteList(activity.mActivity, addList, removeList);
			}
		}
			break;
		case 8:
		{
			Bundle bundle = msg.getData();
			if (bundle != null) {
				String addList = bundle.getString("addList");
				String removeList = bundle.getString("removeList");
				GameSettingsManager.getInstance().changeMyGameList(activity.mActivity, addList, removeList);
			}
		}
			break;
		case 11:
		{
			if (!activity.isWiFiConnected()) {
				break;
			}
			// Cases 11 to 23 follow the case 3 pattern with a nav filter, 50 entries and their own
			// DownloadType, but resolve the URL with the static MgeWebViewActivity.mContext.
			String searchURL = GameSettingsManager.getInstance().getGameListUrl(MgeWebViewActivity.mContext);
			if (!TextUtils.isEmpty(searchURL)) {
				String searchURL1 = searchURL + "nav=casual&page=1&offset=50&sdk=1.0.3&pn=";
				String searchURL2 = searchURL1 + GameSettingsManager.getPn();
				DownloadManager.getInstance().download(activity, activity.mActivity, searchURL2, DownloadManager.DownloadType.GAME_LIST_CASUAL, "",-1,"-1");
			}
		}
			break;
		case 12:
		{
			if (!activity.isWiFiConnected()) {
				break;
			}
			String searchURL = GameSettingsManager.getInstance().getGameListUrl(MgeWebViewActivity.mContext);
			if (!TextUtils.isEmpty(searchURL)) {
				String searchURL1 = searchURL + "nav=hardcore&page=1&offset=50&sdk=1.0.3&pn=";
				String searchURL2 = searchURL1 + GameSettingsManager.getPn();
				DownloadManager.getInstance().download(activity, activity.mActivity, searchURL2, DownloadManager.DownloadType.GAME_LIST_HARDCORE, "",-1,"-1");
			}
		}
			break;
		case 13:
		{
			if (!activity.isWiFiConnected()) {
				break;
			}
			String searchURL = GameSettingsManager.getInstance().getGameListUrl(MgeWebViewActivity.mContext);
			if (!TextUtils.isEmpty(searchURL)) {
				String searchURL1 = searchURL + "nav=new&page=1&offset=50&sdk=1.0.3&pn=";
				String searchURL2 = searchURL1 + GameSettingsManager.getPn();
				DownloadManager.getInstance().download(activity, activity.mActivity, searchURL2, DownloadManager.DownloadType.GAME_LIST_NEW, "",-1,"-1");
			}
			break;
		}
		case 14:
		{
			if (!activity.isWiFiConnected()) {
				break;
			}
			String searchURL = GameSettingsManager.getInstance().getGameListUrl(MgeWebViewActivity.mContext);
			if (!TextUtils.isEmpty(searchURL)) {
				String searchURL1 = searchURL + "nav=console&page=1&offset=50&sdk=1.0.3&pn=";
				String searchURL2 = searchURL1 + GameSettingsManager.getPn();
				DownloadManager.getInstance().download(activity, activity.mActivity, searchURL2, DownloadManager.DownloadType.GAME_LIST_CONSOLE, "",-1,"-1");
			}
			break;
		}
		case 15:
		{
			if (!activity.isWiFiConnected()) {
				break;
			}
			String searchURL = GameSettingsManager.getInstance().getGameListUrl(MgeWebViewActivity.mContext);
			if (!TextUtils.isEmpty(searchURL)) {
				String searchURL1 = searchURL + "nav=online&page=1&offset=50&sdk=1.0.3&pn=";
				String searchURL2 = searchURL1 + GameSettingsManager.getPn();
				DownloadManager.getInstance().download(activity, activity.mActivity, searchURL2, DownloadManager.DownloadType.GAME_LIST_ONLINE, "",-1,"-1");
			}
		}
			break;
		case 21:
		{
			if (!activity.isWiFiConnected()) {
				break;
			}
			String searchURL = GameSettingsManager.getInstance().getGameListUrl(MgeWebViewActivity.mContext);
			if (!TextUtils.isEmpty(searchURL)) {
				// nav=newtop pulls the new-games ranking.
				String searchURL1 = searchURL + "nav=newtop&page=1&offset=50&sdk=1.0.3&pn=";
				String searchURL2 = searchURL1 + GameSettingsManager.getPn();
				DownloadManager.getInstance().download(activity, activity.mActivity, searchURL2, DownloadManager.DownloadType.GAME_LIST_NEW_RANKING, "",-1,"-1");
			}
			break;
		}
		case 22:
		{
			if (!activity.isWiFiConnected()) {
				break;
			}
			String searchURL = GameSettingsManager.getInstance().getGameListUrl(MgeWebViewActivity.mContext);
			if (!TextUtils.isEmpty(searchURL)) {
				String searchURL1 = searchURL + "nav=onlinetop&page=1&offset=50&sdk=1.0.3&pn=";
				String searchURL2 = searchURL1 + GameSettingsManager.getPn();
				DownloadManager.getInstance().download(activity, activity.mActivity, searchURL2, DownloadManager.DownloadType.GAME_LIST_ONLINE_RANKING, "",-1,"-1");
			}
			break;
		}
		case 23:
		{
			if (!activity.isWiFiConnected()) {
				break;
			}

			String searchURL = GameSettingsManager.getInstance().getGameListUrl(MgeWebViewActivity.mContext);
			if (!TextUtils.isEmpty(searchURL)) {
				String searchURL1 = searchURL + "nav=consoletop&page=1&offset=50&sdk=1.0.3&pn=";
				String searchURL2 = searchURL1 + GameSettingsManager.getPn();
				DownloadManager.getInstance().download(activity, activity.mActivity, searchURL2, DownloadManager.DownloadType.GAME_LIST_CONSOLE_RANKING, "",-1,"-1");
			}
			break;
		}
		case 24: {
			// Replies at once, without a server task, using the account data built by
			// getSimpleAccountInfo(false).
			MgeAccount account = accountManager.getCurrentAccount();
			String method = (String) msg.obj;
			if (account != null) {
				postJSCallback(method, account.getSimpleAccountInfo(false).toString());
			} else {
				// With no current account, the payload is empty.
				postJSCallback(method, "");
			}
			break;
		}
		case 25: {
			Bundle b = msg.getData();
			String method = (String) msg.obj;
			String account = b.getString("account");
			// The account built from the bundle becomes current before task 1 runs, so the task
			// works on these credentials; its result comes back as message 32.
			MgeAccount maccount = new MgeAccount(activity.mActivity, b.getString("account"), b.getString("password"));
			accountManager.setAccount(maccount);
			accountManager.runTask(new MgeAccountTask(1), new JSCallBack(activity, account, method));
			break;
		}
		case 27: {
			
			String method = (String) msg.obj;
			MgeAccountTask task = new MgeAccountTask(2);
			// Local logout happens before task 2 is queued; the callback carries an empty account
			// name.
			accountManager.logOut();
			accountManager.runTask(task, new JSCallBack(activity, "", method));
			break;
		}
		case 28: {
			String method = (String) msg.obj;
			Bundle b = msg.getData();
			String account = b.getString("account");
			// Same sequence as case 25, with task 3.
			MgeAccount maccount = new MgeAccount(activity.mActivity, b.getString("account"), b.getString("password"));
			accountManager.setAccount(maccount);
			accountManager.runTask(new MgeAccountTask(3), new JSCallBack(activity, account, method));
			break;
		}
		case 29: {
			String method = (String) msg.obj;
			Bundle b = msg.getData();
			// Case 29 depends on a current account being set, and case 30 does too: the phone
			// number is written onto it before task 4.
			accountManager.getCurrentAccount().setPhoneNumber(b.getString("phoneNumber"));
			accountManager.runTask(new MgeAccountTask(4), new JSCallBack(activity, "", method));
			break;
		}
		case 30: {
			String method = (String) msg.obj;
			Bundle b = msg.getData();
			MgeAccount account = accountManager.getCurrentAccount();
			// The phone number and verification code are both set on the current account before
			// task 5 runs.
			account.setPhoneNumber(b.getString("phoneNumber"));
			account.setVerifyCode(b.getString("verifyCode"));
			accountManager.runTask(new MgeAccountTask(5), new JSCallBack(activity, "", method));
			break;
		}
		case 31: {
			String method = (String) msg.obj;
			Bundle b = msg.getData();
			String account = b.getString("account");
			MgeAccount maccount = accountManager.getCurrentAccount();
			// The old and new passwords go onto the current account; the four-argument JSCallBack
			// is built with updatePassword set to true.
			maccount.setPassword(b.getString("oldPass"));
			maccount.setNewPassword(b.getString("newPass"));
			accountManager.runTask(new MgeAccountTask(6), new JSCallBack(activity, account, method, true));
			break;
		}
		case 32: {
			// Every JSCallBack result arrives here; only a success (arg1 1) stores the account,
			// before the payload is passed to the page.
			if (msg.arg1 == 1) {
				// Stores the login through the manager before the page hears of the result, so a
				// script reacting to success already sees the account.
				MgeAccountManager.getInstance(activity).loginSucceed();
			}
			// Control then reaches the default label, which only breaks.
			postJSCallback((String) msg.obj, msg.getData().getString("json"));
		}
		default:
			break;
		}
	}

	// Forwards account task results to the handler thread, which passes them on to the page script.
	static class JSCallBack implements MgeAccountListener {

		/**
		 * The listener keeps a strong reference to the activity until the account task reports.
		 */
		private MgeWebViewActivity mWvActivity = null;
		private String accountName = null;
		private String methodName = null;
		private boolean updatePassword = false;

		public JSCallBack(MgeWebViewActivity activity, String account, String method) {
			mWvActivity = activity;
			this.methodName = method;
			this.accountName = account;
		}

		public JSCallBack(MgeWebViewActivity activity, String account, String method, boolean uP) {
			mWvActivity = activity;
			this.accountName = account;
			this.methodName = method;
			this.updatePassword = uP;
		}

		/**
		 * Packs the result into message 32 on the activity's handler: arg1 1 for success and 0
		 * otherwise, the callback method name in obj and the payload under "json". Going through
		 * the handler moves the script call to the handler's thread, whatever thread the listener
		 * is called on.
		 */
		private void postJSCallbackToMainThread(String response, boolean succeeded) {
			Message msg = mWvActivity.getHandler().obtainMessage();
			msg.what = 32;
			msg.arg1 = succeeded ? 1 : 0;
			msg.obj = methodName;
			Bundle b = new Bundle();
			b.putString("json", response);
			msg.setData(b);
			msg.sendToTarget();
		}

		@Override
		public void onSuccess(JSONObject response) {
			postJSCallbackToMainThread(response.toString(), true);
		}

		@Override
		public void onFailure(JSONObject response) {
			postJSCallbackToMainThread(response.toString(), false);
		}

		@Override
		public void onError(Exception e) {
			// An exception is reported to the page as a failure with an empty payload.
			postJSCallbackToMainThread("", false);
			e.printStackTrace();
		}
	}
}
