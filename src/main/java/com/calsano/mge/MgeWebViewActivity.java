/*
 * Extracts a bundled game-center web archive, shows it in a WebView, and builds per-game detail
 * pages from templates. onCreate logs in the last account and then calls unzipGameCenter, which
 * extracts the archive on a worker thread only when isNeedUnzip says so; in both cases message 1
 * is then sent to mHandler. onUnZipped sets the layout, posts a usage event and calls
 * startGameCenter, which stores the WebView and context in static fields that every static method
 * here relies on. Detail pages are written by aboutToDownloadGameDetailPageSnap, which then starts
 * the downloadGameSnap chain, one preview picture per call. The back key returns from a detail
 * page to the index, and otherwise needs two presses to exit.
 */
package com.calsano.mge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.calsano.storage.DataManager;
import com.mx.garralia.R;
import com.calsano.shortcut.ShortcutUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MgeWebViewActivity extends BaseActivity {
	/**
	 * Saved instance state from the last onCreate, kept in a static field.
	 */
	static Bundle mBundle;

	/**
	 * Shared by all static page methods; stays null until startGameCenter runs, so they must not
	 * be called before it.
	 */
	static WebView mWebView = null;

	/**
	 * Set by the first back press in exit(); the second branch of exit() runs only while it is
	 * true or in an integration build.
	 */
	boolean willExit = false;

	MgeHandler mHandler;

	/**
	 * Set in startGameCenter; isWiFiConnected and the snapshot downloads use it, so they depend on
	 * that call.
	 */
	static Context mContext = null;

	/**
	 * Maps a game id to its package-info JSON string; filled by the detail-page and snapshot
	 * methods and removed when a snapshot chain ends.
	 */
	private static HashMap<String, String> detailPageJsonMap = new HashMap<String, String>();

	/**
	 * Remembers the last non-empty "from" value per game, so later calls without one reuse it;
	 * entries are never removed.
	 */
	private static HashMap<String, String> detailPageFromMap = new HashMap<String, String>();

	/**
	 * Set by loadDetailPage and read only by getCurrentGameDescription.
	 */
	private static String currentGameId = "";

	/**
	 * Returns the "description" of the cached package info for the game whose detail page was last
	 * loaded. It returns "" when nothing is cached (including after the snapshot chain removed the
	 * entry), when the JSON fails to parse, or when the key is missing.
	 */
	public static String getCurrentGameDescription() {
		JSONObject packageJson = null;
		String description = "";

		String descriptionJSONstr = detailPageJsonMap.get(currentGameId);
		if (descriptionJSONstr == null) {
			return "";
		}

		try {
			packageJson = new JSONObject(descriptionJSONstr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			description = packageJson == null ? "" : packageJson.getString("description");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return description;
	}

	/**
	 * The handler is built here, so it exists before onCreate and can receive messages from the
	 * unzip thread.
	 */
	public MgeWebViewActivity() {
		mHandler = new MgeHandler(this);
	}

	/**
	 * Compares dot-separated integer versions part by part and returns true only when latestVer is
	 * higher. Example: "1.2.3" vs "1.3.0" is equal at part 0, then 3 > 2 at part 1, so true; equal
	 * versions give false. Non-numeric parts throw NumberFormatException.
	 */
	public static boolean isVersionBigger(String currentVer, String latestVer) {
		boolean ret = false;

		String[] currentParts = currentVer.split("\\.");
		String[] latestParts = latestVer.split("\\.");

		if (currentParts.length == latestParts.length) {
			for (int i = 0; i < currentParts.length; ++i) {
				int latest = Integer.valueOf(latestParts[i]);
				int current = Integer.valueOf(currentParts[i]);
				if (latest > current) {
					ret = true;
					break;
				} else if (latest < current) {
					break;
				}
			}
		} else {
			// Versions with different part counts, such as "1.2" and "1.2.0", are rejected;
			// AssertionError is not an Exception, so callers' catch blocks do not catch it.
			throw new AssertionError();
		}

		return ret;
	}

	/**
	 * Decides whether the archive must be extracted, from the unzip flag and the stored version in
	 * the settings map and the latest version in the raw "assets_setting" JSON. It returns true
	 * when the flag is empty or "false", or when the flag is set but no local version is stored.
	 * With a local version, it returns true only when a non-empty latest version is higher. It
	 * returns false when there is no settings manager or any Exception occurs.
	 */
	public static boolean isNeedUnzip(Context context, String unzipFlagName, String versionName) {
		boolean retVal = true;

		// Only reports the error; the check continues even without external storage.
		if (!GameSettingsManager.sdCardMounted()) {
			DownloadManager.NotifyError(context, DownloadManager.Error.BAD_TFCARD_STATE_ERROR);
		}

		try {
			GameSettingsManager gameSettingsManager = GameSettingsManager.getInstance();
			DownloadManager.initGamesResRoot(context);
			if (gameSettingsManager != null) {

				HashMap<String, String> wgeSettings = gameSettingsManager.wgeSettingsList;

				String unzipEnabled = wgeSettings.get(unzipFlagName);

				String localVersion = wgeSettings.get(versionName);

				String assets_settings = GameSettingsManager.readJSONFromRawResource(context,
						"assets_setting");

				JSONObject packageInfoJson = new JSONObject(assets_settings);

				// get throws JSONException when the key is absent; the catch below then returns
				// false.
				String latestVersion = (String) packageInfoJson.get(versionName);

				if (TextUtils.isEmpty(unzipEnabled) || unzipEnabled.equalsIgnoreCase("false")) {
					retVal = true;

				} else if (!TextUtils.isEmpty(localVersion)) {
					if (!TextUtils.isEmpty(latestVersion)) {
						if (!isVersionBigger(localVersion, latestVersion)) {
							retVal = false;
						}
					} else {
						retVal = false;
					}
				} else {
					retVal = true;
				}
			} else {
				retVal = false;
			}

		} catch (Exception e) {
			// A parse or lookup failure is treated as "no extraction needed".
			retVal = false;
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Repeats the isNeedUnzip decision and, when extraction is needed, unpacks the raw resource
	 * into the games data root, reloads the manager's settings and saves the new flag and version.
	 * Nothing happens without external storage or a settings manager, and exceptions are only
	 * logged.
	 */
	public static void unzipRawResources(BaseActivity thiz, Context context, String unzipEnabledName,
			int rawResId, String unzipFlagName, String versionName) {
		if (!GameSettingsManager.sdCardMounted()) {
			DownloadManager.NotifyError(context, DownloadManager.Error.BAD_TFCARD_STATE_ERROR);
		} else {
			final GameSettingsManager gameSettingsManager = GameSettingsManager.getInstance();

			DownloadManager.initGamesResRoot(context);
			if (gameSettingsManager != null) {
				try {
					HashMap<String, String> wgeSettings = gameSettingsManager.wgeSettingsList;

					String unzipEnabled = wgeSettings.get(unzipFlagName);
					String localVersion = wgeSettings.get(versionName);

					String assets_settings = GameSettingsManager.readJSONFromRawResource(context,
							"assets_setting");

					JSONObject packageInfoJson = new JSONObject(assets_settings);
					String latestVersion = (String) packageInfoJson.get(versionName);


					boolean unzipNeeded = false;
					// Same outcome as isNeedUnzip: unzip unless the flag is set and a local
					// version exists that is not older than a non-empty latest version.
					if (!TextUtils.isEmpty(unzipEnabled)
							&& (!unzipEnabled.equalsIgnoreCase("false"))) {
						if (TextUtils.isEmpty(localVersion)) {
							unzipNeeded = true;
						} else {
							if(!TextUtils.isEmpty(latestVersion)){
								if(isVersionBigger(localVersion, latestVersion)){
									unzipNeeded = true;
								}
							}
						}
					} else {
						unzipNeeded = true;
					}

					if (unzipNeeded) {
						// The trailing slash makes entries land inside the data root rather than
						// beside it.
						String unzipDest = GameSettingsManager.getGamesDataRoot() + "/";

						InputStream rawDataResource = context.getResources().openRawResource(
								rawResId);

						Zip.upZipFile(thiz, context, rawDataResource, unzipDest);
						// The settings are reloaded from the freshly extracted files before the
						// new flag and version are written and saved.
						gameSettingsManager.initWgeSetting();
						gameSettingsManager.initLocalIconPath();
						gameSettingsManager.initLocalImgPath();
						gameSettingsManager.initDetailPageSetting();
						wgeSettings.put(unzipFlagName, "true");
						// Stores the bundled version so the next check compares against it and
						// skips extraction.
						wgeSettings.put(versionName, latestVersion);
						gameSettingsManager.saveWgeSetting();
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Publishes the activity's context and WebView to the static fields, then installs the page
	 * client and loads the index; it does nothing if either one is null.
	 */
	public static void startGameCenter(MgeWebViewActivity thiz, WebView webView) {

		mContext = thiz.mActivity;
		mWebView = webView;

		if ((mContext != null) && (mWebView != null)) {

			DownloadManager.initErrorMap(mContext);

			if (!GameSettingsManager.sdCardMounted()) {
				DownloadManager.NotifyError(mContext, DownloadManager.Error.BAD_TFCARD_STATE_ERROR);
			} else {
				mWebView.setWebViewClient(new WebViewClientImpl());
				loadGameCenter(thiz);
			}
		}
	}

	/**
	 * Extraction can be slow, so it runs on a new thread; message 1 is sent only after
	 * unzipRawResources returns, and immediately when no extraction is needed.
	 */
	private void unzipGameCenter(final Context context){

		boolean unzipNeeded = isNeedUnzip(context, "isGameCenterUnzipped", "gameCenterVersion");

		if (unzipNeeded) {

			// The download view is shown only while extraction actually runs.
			initDownloadView();

			Thread thread = new Thread(new Runnable() {
				public void run() {
					unzipRawResources(MgeWebViewActivity.this, context, "isGameCenterUnzipped",
							R.raw.gamecenter, "isGameCenterUnzipped", "gameCenterVersion");

					Message m = mHandler.obtainMessage();
					m.what = 1;
					m.sendToTarget();
				}
			});
			thread.start();
		} else {

			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.sendToTarget();
		}

	}

	/**
	 * Runs once the archive is ready: it initialises settings, sets the layout, posts one usage
	 * event and starts the game center in the WebView. With no external storage it only reports
	 * the error.
	 */
	protected void onUnZipped(Bundle savedInstanceState) {
		int web_view_id;
		WebView webView;

		DownloadManager.initErrorMap(mActivity);
		if (!GameSettingsManager.sdCardMounted()) {
			DownloadManager.NotifyError(mActivity, DownloadManager.Error.BAD_TFCARD_STATE_ERROR);
		} else {

			GameSettingsManager.getInstance().Init(mActivity);

			mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);


			int gameplay_layout_id = MResource.getIdByName(mActivity, "layout", "main");
			mActivity.setContentView(gameplay_layout_id);

			web_view_id = MResource.getIdByName(mActivity, "id", "webview");
			webView = (WebView) mActivity.findViewById(web_view_id);

			Intent startFromShortcutIntent = mActivity.getIntent();
			Bundle startFromShortcutBundle = startFromShortcutIntent.getExtras();

			// The bundles are compared by reference, so the else branch runs only when both are
			// the same object, for example both null.
			if (startFromShortcutBundle != savedInstanceState) {
				long currentTime = System.currentTimeMillis();

				SharedPreferences settings = webView.getContext().getSharedPreferences("wge_ueip_setting", Context.MODE_PRIVATE);

				String lastGameStartTime  = settings.getString("lastGameStartTime", "0");
				String lastGameName  = settings.getString("lastGameName", "");

				MgePhone phone = new MgePhone(mActivity);

				String lock_system_language = GameSettingsManager.getLockedSystemLanguage();
				String region = GameSettingsManager.getRegion();
				String lv = lock_system_language + "-" + region;
				String sv = GameSettingsManager.getSystemVersion();
				String pn = GameSettingsManager.getPn();
				String deviceID = phone.getDeviceId();
				String version = GameSettingsManager.getPackageVersion(mActivity);
				// Duration is "start:now" in milliseconds; with no stored start time it becomes
				// "0:" followed by the current time.
				String dr = lastGameStartTime + ":" + String.valueOf(currentTime);
				String n = "game";
				String m = "close";
				String o = lastGameName;
				String p = "close";

				String dt = "oc";
				JSONObject jdata = null;
				JSONObject ueipJson = new JSONObject();//json with new object
				try {
					jdata = new JSONObject("{}");
					ueipJson.put("uid", "");//uid
					ueipJson.put("l",lv);
					ueipJson.put("sv",sv);
					ueipJson.put("pn",pn);
					ueipJson.put("d",deviceID);
					ueipJson.put("version",version);
					ueipJson.put("pt","gamesoft");
					ueipJson.put("dr",dr);
					ueipJson.put("m",m);
					ueipJson.put("n",n);
					ueipJson.put("o",o);
					ueipJson.put("p",p);
					ueipJson.put("dt",dt);
					ueipJson.put("jdata",jdata);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					// The event JSON is URL-encoded as UTF-8 before posting.
					UEIP.postUEIP(URLEncoder.encode(ueipJson.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				// Records the game-center start time that exit() later reads to build its own
				// duration string.
				long currentTime = System.currentTimeMillis();

				SharedPreferences settings = webView.getContext().getSharedPreferences("wge_ueip_setting", Context.MODE_PRIVATE);
				SharedPreferences.Editor ueipEditor = settings.edit();

				ueipEditor.putString("gameCenterStartTime", String.valueOf(currentTime));
				ueipEditor.apply();

				MgePhone phone = new MgePhone(mActivity);
				String lock_system_language = GameSettingsManager.getLockedSystemLanguage();
				String region = GameSettingsManager.getRegion();
				String lv = lock_system_language + "-" + region;
				String sv = GameSettingsManager.getSystemVersion();
				String pn = GameSettingsManager.getPn();
				String deviceID = phone.getDeviceId();
				String version = GameSettingsManager.getPackageVersion(mActivity);

				String dt = "oc";
				JSONObject jdata = null;
				JSONObject ueipJson = new JSONObject();//json with new object
				try {
					jdata = new JSONObject("{}");
					ueipJson.put("uid", "");//uid
					ueipJson.put("l",lv);
					ueipJson.put("sv",sv);
					ueipJson.put("pn",pn);
					ueipJson.put("d",deviceID);
					ueipJson.put("version",version);
					ueipJson.put("pt","gamesoft");
					ueipJson.put("dr","");
					ueipJson.put("m","play");
					ueipJson.put("n","gamecenter");
					ueipJson.put("o","");
					ueipJson.put("p","");
					ueipJson.put("dt",dt);
					ueipJson.put("jdata",jdata);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					UEIP.postUEIP(URLEncoder.encode(ueipJson.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// Passes this activity and the newly found WebView, which fills the static fields used
			// by all page methods.
			MgeWebViewActivity.startGameCenter(this, webView);

			CharSequence title_temp = mActivity.getString(MResource.getIdByName
					(mActivity, "string", "shortcut_gamecenter_title"));
			ShortcutUtil.release();
		}
	}

	/**
	 * Stores the saved state, tries to log in with the last used account's stored JSON, then
	 * starts the unzip step that leads to onUnZipped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MgeWebViewActivity.mBundle = savedInstanceState;

		GameSettingsManager gameSettingsManager = GameSettingsManager.getInstance();
		gameSettingsManager.InitLoginAccountList(mActivity);

		String lastLogin = gameSettingsManager.mLastAccountName;
		JSONObject loginJSON = gameSettingsManager.loginAccountList
				.get(lastLogin);


		MgeAccountManager.getInstance(mActivity).autoLogin(loginJSON, this);

		unzipGameCenter(mActivity);
	}

	/**
	 * Resumes the WebView's JavaScript timers and calls its onResume through reflection before the
	 * superclass resume.
	 */
	@Override
	public void onResume() {
		int web_view_id = -1;
		WebView webView = null;

		web_view_id = MResource.getIdByName(mActivity, "id", "webview");
		webView = (WebView) mActivity.findViewById(web_view_id);

		if (null != webView) {
			webView.resumeTimers();
			// Reflection is used so the call still compiles and runs where the method is not
			// accessible; a failure is only logged.
			callHiddenNoParametersMethod(WebView.class, webView, "onResume");
		}

		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The data store is closed before the superclass teardown.
		DataManager.getInstance(mActivity).close();


		super.onDestroy();
	}

	/**
	 * Calls a no-argument method by name, even a non-public one. getDeclaredMethod searches only
	 * methods declared on clz itself, not inherited ones. It returns null when obj is null, when
	 * the call fails, or when the method returns void.
	 */
	public static Object callHiddenNoParametersMethod(Class clz, Object obj, String methodName) {
		Object object = null;
		if (obj != null) {
			try {
				Method method = clz.getDeclaredMethod(methodName);
				method.setAccessible(true);
				object = method.invoke(obj);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		return object;
	}

	/**
	 * Reloads the game-center index in the shared WebView.
	 */
	public static void finishDownload(MgeWebViewActivity thiz) {
		loadGameCenter(thiz);
	}

	/**
	 * Sends each of pic1.jpg to pic4.jpg that already exists beside the game's detail page to the
	 * page's setPreviewImg function, with indexes 0 to 3.
	 */
	protected static void fillDetailPageWithLocalImg(String gameId) {
		JSONObject json = new JSONObject();

		for (int i = 0; i < 4; ++i) {
			String filename = "./pic" + String.valueOf(i + 1) + ".jpg";
			// the pictures lie beside the detail page, which names them relative to itself
			File img_file = new File(GameSettingsManager.getGamesResRoot() + "/" + gameId + "/"
					+ GameSettingsManager.getInstance().getDetailPageTemplate(gameId), filename);

			if (img_file.exists()) {
				try {
					json.put("gid", gameId);
					json.put("idx", i);
					json.put("url", filename);
					// Only index 3 is flagged as the last one, so if pic4.jpg is missing the page
					// never receives isend=true from this method.
					json.put("isend", (i == 3));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mWebView.loadUrl("javascript:setPreviewImg(" + json.toString() + ")");
			}
		}
	}

	/**
	 * Handles one step of the preview download chain: it starts the download of picture idx+1 and
	 * reports the previous picture to the page. Example: idx 0 downloads pic1 and reports nothing;
	 * idx 1 downloads pic2 and reports index 0 as ./pic1.jpg. The chain ends when a picN_path is
	 * empty or missing, or when the JSON fails to parse.
	 */
	public static void downloadGameSnap(BaseActivity thiz, String id, String packageInfo, int idx) {

		if ((!TextUtils.isEmpty(packageInfo)) && (!TextUtils.isEmpty(id))) {
			detailPageJsonMap.put(id, packageInfo);
		}

		// A null or empty packageInfo falls back to the info cached by an earlier call for this
		// id.
		packageInfo = detailPageJsonMap.get(id);

		boolean isEnd = true;

		// Valid indexes 0 to 4 map to pic1_path through pic5_path.
		if (!TextUtils.isEmpty(packageInfo) && (idx >= 0) && (idx < 5)) {
			String picPathStr = "";
			JSONObject json = null;
			idx += 1;
			try {
				json = new JSONObject(packageInfo);
				picPathStr = json.getString("pic" + String.valueOf(idx) + "_path");
				if (!TextUtils.isEmpty(picPathStr)) {
					String unescapedPicPath = null;

					try {
						unescapedPicPath = URLDecoder.decode(picPathStr, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// isEnd stays true when decoding fails or the path is missing, so no download
					// starts and the chain stops here.
					isEnd = ((TextUtils.isEmpty(unescapedPicPath) || TextUtils.isEmpty(id)));
					if (!isEnd) {
						DownloadManager.DownloadType dt = DownloadManager.DownloadType.GAME_DETAILS_SNAP;

						DownloadManager.getInstance().download(thiz, mContext, unescapedPicPath,
								dt, id, idx, "-1");
					}
				} else {
					isEnd = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (idx > 1) {
				json = new JSONObject();
				try {
					json.put("gid", id);
					// Reports the picture requested by the previous call; after idx += 1 that is
					// index idx-2, stored as ./pic(idx-1).jpg.
					json.put("idx", idx - 2);
					String thisPicPath = "./pic" + String.valueOf(idx - 1) + ".jpg";
					json.put("url", thisPicPath);
					json.put("isend", isEnd);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mWebView.loadUrl("javascript:setPreviewImg(" + json.toString() + ")");

				// When the chain ends, the detail page settings get the language-specific index
				// update time as "ts", and the cached package info is dropped.
				if (isEnd && !TextUtils.isEmpty(packageInfo)) {
					if (idx > 0) {
						String gameDetailSettings = GameSettingsManager.getInstance()
								.gameDetailPageSettingsList.get(id);

						GameSettings gameSettings = GameSettingsManager.getInstance()
								.getGameSettings("0", id);

						// Stays "0" when the game has no settings; it is overwritten only when the
						// key is read.
						String detailPageSettingsTimeStamp = "0";

						if (gameSettings != null) {
							String lock_system_language = GameSettingsManager
									.getLockedSystemLanguage();
							try {
								detailPageSettingsTimeStamp = gameSettings.settings
										.getString(lock_system_language
												+ "_index_update");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						if (!TextUtils.isEmpty(gameDetailSettings) && !TextUtils.isEmpty(detailPageSettingsTimeStamp)) {
							JSONObject gameSettingsJson;
							try {
								gameSettingsJson = new JSONObject(gameDetailSettings);
								gameSettingsJson.put("ts", detailPageSettingsTimeStamp);

								GameSettingsManager.getInstance()
										.gameDetailPageSettingsList.put(id, gameSettingsJson.toString());

								GameSettingsManager.getInstance().saveDetailPageSetting();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						detailPageJsonMap.remove(id);
					}
				}
			}
		}
	}

	/**
	 * Builds game-detail.html for one game: it copies the template folder into the game's folder,
	 * fills placeholders from the package info and game settings, writes the page, optionally
	 * loads it, then starts the snapshot chain. It returns early when the path would leave the
	 * games root, or when the game has no settings or no resource_type.
	 */
	public static void aboutToDownloadGameDetailPageSnap(BaseActivity thiz, String id,
			String packageInfo, String from, boolean refresh) {

		String detailPageTemplate = GameSettingsManager.getInstance().getDetailPageTemplate(id);

		// The id and template name go into file paths, so any value that resolves outside the
		// games root is refused.
		if (!isInsideGamesResRoot(id + "/" + detailPageTemplate)) {
			return;
		}

		if(!TextUtils.isEmpty(from)){
			detailPageFromMap.put(id, from);
		}

		// Without new package info, an already built page is only reloaded when refresh is set;
		// otherwise the page is rebuilt from cached data.
		if ((!TextUtils.isEmpty(packageInfo)) && (!TextUtils.isEmpty(id))) {
			detailPageJsonMap.put(id, packageInfo);
		}else{
			File F = new File(GameSettingsManager.getGamesResRoot() + "/" + id + "/"
					+ detailPageTemplate + "/");
			if (F.exists() && refresh) {
				loadDetailPage(id);
				return;
			}
		}

		// The template is read from the shared templates folder, not from the per-game copy made
		// below.
		File detailPageTemplateFile = new File(GameSettingsManager.getGamesShareRoot()
				+ "/templates/game_details_page/" + detailPageTemplate + "/" + "game-detail.html");


		try {
			Zip.copyDir(GameSettingsManager.getGamesShareRoot() + "/templates/game_details_page/"
					+ detailPageTemplate + "/", GameSettingsManager.getGamesResRoot() + "/" + id
					+ "/" + detailPageTemplate + "/");
		} catch (IOException e) {
			e.printStackTrace();
		}


		StringBuilder sb = new StringBuilder();

		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(detailPageTemplateFile), "UTF-8"));

			// readLine drops line terminators, so the template lines are joined with no newlines
			// between them.
			String line = in.readLine();
			while (line != null) {
				sb.append(line);
				line = in.readLine();
			}
			in.close();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String template = sb.toString();

		HashMap<String, String> regExpMap = new HashMap<String, String>();
		GameSettings gameSettings = GameSettingsManager.getInstance().getGameSettings("0", id);
		JSONObject temp = null;
		String downloadUrl = null;
		String resourceType = "game";
		String gameName = "webgames";
		String players = "10000";
		// These defaults stay in place when the game has no settings or a key is missing.
		if (gameSettings != null) {
			try {
				temp = gameSettings.settings;
				players = temp.getString("player_num");
				String tran_name_key = GameSettingsManager.getLockedSystemLanguage() + "_" + "name";

				gameName = temp.getString(tran_name_key);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String pn = GameSettingsManager.getPn();
		// Navigation links climb four levels from the detail page back to the package's
		// game-center index.
		regExpMap.put("gotoIndex", "\"../../../../" + pn
				+ "/page/game-center/index.html?defaultTab=index&notlogo=1\"");
		regExpMap.put("gotoMyGames", "\"../../../../" + pn
				+ "/page/game-center/index.html?defaultTab=mycenter\"");
		regExpMap.put("gotoRanking", "\"../../../../" + pn
				+ "/page/game-center/index.html?defaultTab=ranking\"");
		regExpMap.put("package_id", id);

		if(mContext != null){
			String uid = MgeAccountManager.getInstance(mContext).getCurrentAccount().getMxGameID();
			regExpMap.put("sdk_uid",uid);
		}else{
			regExpMap.put("sdk_uid","");
		}

		// the game may have left "my games" while its detail data was downloading
		if (temp == null) {
			return;
		}
		try {
			resourceType = temp.getString("resource_type");
		} catch (JSONException e) {
			return;
		}

		String from_info = "";
		if(TextUtils.isEmpty(from)){
			from_info = detailPageFromMap.get(id);
			if(TextUtils.isEmpty(from_info)){
				from_info = "invalid";
			}
		}else{
			from_info = from;
		}

		downloadUrl = "http://games.example/?package_id=" + id
				+ "&resource_type=" + resourceType + "&gamelist_type=0&from="+from_info;

		downloadUrl = "mge://" + Base64.encodeToString(downloadUrl.getBytes(), Base64.URL_SAFE);

		// With fresh package info the rating is taken as given and the description is also pushed
		// to the currently loaded page; otherwise both come from stored settings.
		if (!TextUtils.isEmpty(packageInfo)) {
			try {
				JSONObject packageInfoJson = new JSONObject(packageInfo);
				String rating = packageInfoJson.getString("rating");
				String description = packageInfoJson.getString("description");
				// gameSettings is non-null here, because temp was taken from it and the method
				// already returned when temp was null.
				String icon_url = gameSettings.settings.getString("local_icon_url");
				String introduction = gameSettings.settings.getString("description");

				regExpMap.put("icon_url", icon_url);
				regExpMap.put("gamename", gameName);
				regExpMap.put("rating", rating);
				regExpMap.put("downloadurl", downloadUrl);
				regExpMap.put("rating", rating);
				regExpMap.put("players", players);
				regExpMap.put("description", description);
				regExpMap.put("introduction", introduction);

				// quoted as a JS string literal so quotes in the text cannot break the script
				mWebView.loadUrl("javascript:setGameDescription(" + JSONObject.quote(description) + ")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {

				String rating = temp.getString("rating");
				String rating_expression;
				// Maps a rating digit to a width percentage: "3" gives "60%", and any value other
				// than "1" to "4" gives "100%".
				if (rating.equals("1")) {
					rating_expression = "20%";
				} else if (rating.equals("2")) {
					rating_expression = "40%";
				} else if (rating.equals("3")) {
					rating_expression = "60%";
				} else if (rating.equals("4")) {
					rating_expression = "80%";
				} else {
					rating_expression = "100%";
				}
				// Used when no detail page settings are saved or they lack a description.
				String description = "...";

				String gameDetailSettings = GameSettingsManager.getInstance()
						.gameDetailPageSettingsList.get(id);
				if (!TextUtils.isEmpty(gameDetailSettings)) {
					try {
						JSONObject gameSettingsJson = new JSONObject(gameDetailSettings);
						description = (String) gameSettingsJson.get("description");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				String icon_url = gameSettings.settings.getString("local_icon_url");
				String introduction = gameSettings.settings.getString("description");

				regExpMap.put("icon_url", icon_url);
				regExpMap.put("gamename", gameName);
				regExpMap.put("rating", rating_expression);
				regExpMap.put("downloadurl", downloadUrl);
				regExpMap.put("rating", rating_expression);
				regExpMap.put("players", players);
				regExpMap.put("description", description);
				regExpMap.put("introduction", introduction);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Placeholders named by the map keys are replaced with their values.
		String content = RegUtils.replace(template, regExpMap);

		// mkdir creates only one level, so the game folder is made before its template folder.
		File F = new File(GameSettingsManager.getGamesResRoot() + "/" + id);
		if (!F.exists()) {
			F.mkdir();
		}

		F = new File(GameSettingsManager.getGamesResRoot() + "/" + id + "/" + detailPageTemplate
				+ "/");
		if (!F.exists()) {
			F.mkdir();
		}

		F = new File(GameSettingsManager.getGamesResRoot() + "/" + id + "/" + detailPageTemplate
				+ "/game-detail.html");

		FileOutputStream output = null;
		try {
			output = new FileOutputStream(F);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// When the file cannot be opened, the page is not written, but the steps below still run.
		if (output != null) {
			try {
				output.write(content.getBytes());
				output.flush();
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if(refresh){
			loadDetailPage(id);
		}

		// Starts the snapshot chain at index 0; a null packageInfo makes it use the info cached
		// earlier for this id.
		downloadGameSnap(thiz, id, packageInfo, 0);
	}

	public static void aboutToLoadDetailPage(String id) {
	}

	/**
	 * Canonical paths resolve ".." and links before the prefix check. Example: "../x/t" resolves
	 * outside the root and gives false. The root itself also fails, because a separator is
	 * appended to the base. I/O errors give false.
	 */
	private static boolean isInsideGamesResRoot(String relativePath) {
		try {
			File base = new File(GameSettingsManager.getGamesResRoot()).getCanonicalFile();
			File target = new File(base, relativePath).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Loads the game's built detail page and marks the detail-page state that the back key and
	 * getCurrentGameDescription rely on.
	 */
	public static void loadDetailPage(String id) {
		String template = GameSettingsManager.getInstance().getDetailPageTemplate(id);
		if (!isInsideGamesResRoot(id + "/" + template)) {
			return;
		}
		// Makes the next back press return to the game-center index instead of starting the exit.
		enableWebviewGoBack = true;
		currentGameId = id;
		mWebView.loadUrl("file://" + GameSettingsManager.getGamesResRoot() + "/" + id + "/"
				+ template + "/" + "game-detail.html" + "?gid=" + id);
	}

	/**
	 * Reloads the current page for the flag values "1" or "4", but only when no detail page is
	 * showing; a null flag throws.
	 */
	public static void reloadPage(String reloadFlag) {
		if(reloadFlag.equalsIgnoreCase("1") || reloadFlag.equalsIgnoreCase("4")){
			if(!enableWebviewGoBack){
				mWebView.reload();
			}
		}
	}


	/**
	 * True while a detail page is showing; set by loadDetailPage and cleared by the back key.
	 */
	public static boolean enableWebviewGoBack = false;

	/**
	 * Configures the shared WebView (JavaScript on, no saved passwords or form data, no zoom or
	 * scrollbars) and loads the index page; mWebView must already be set.
	 */
	public static void loadGameCenter(MgeWebViewActivity thiz) {

		WebSettings webSettings  = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);

		MgeJSInterface mgeJSInterface = new MgeJSInterface(mWebView, thiz);

		// Page scripts reach the interface object under the name "mgeJS".
		mWebView.addJavascriptInterface(mgeJSInterface, "mgeJS");
		String pathName = GameSettingsManager.getGamesPnRoot();
		mWebView.loadUrl("file://" + pathName + "/page/game-center/index.html");
	}

	/**
	 * A back press on a detail page loads the index and clears the WebView history. Otherwise
	 * exit() decides, and the press reaches the superclass only on the confirming second press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("test_onKeyDown", "-8");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("test_onKeyDown", "-7");
			if((mWebView != null) && (enableWebviewGoBack)){
				Log.i("test_onKeyDown", "-6");
				mWebView.loadUrl("file://" + GameSettingsManager.getGamesPnRoot()
						+ "/page/game-center/index.html?notlogo=1");

				// History is cleared so that later navigation cannot return to the detail page.
				mWebView.clearHistory();
				enableWebviewGoBack = false;
				return false;
			}

			// The first press only shows the toast and consumes the key.
			if (!exit()) {
				Log.i("test_onKeyDown", "-5");
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads Wi-Fi state through the static context, so it needs startGameCenter to have run; a
	 * null network info counts as not connected.
	 */
	public boolean isWiFiConnected() {

		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		boolean retVal = false;
		if (info != null) {
			retVal = info.isConnected();
		}

		return retVal;
	}

	public MgeHandler getHandler() {
		return mHandler;
	}

	/**
	 * Implements the double-press exit: the first call shows a toast and schedules message 0 on
	 * mHandler after 2000 ms; a later call while willExit is set saves the image and icon path
	 * lists, posts a game-center close event and returns true. Integration builds skip the first
	 * step.
	 */
	protected boolean exit() {

		boolean willHandle = false;
		String SDKBuildType = GameSettingsManager.getSDKBuildType();
		if (!willExit && (!SDKBuildType.equalsIgnoreCase("integration"))) {
			willExit = true;
			int once_more_exit_msg_id = MResource.getIdByName(mActivity, "string", "once_more_to_exit");

			Toast.makeText(mActivity.getApplicationContext(), mActivity.getString(once_more_exit_msg_id), Toast.LENGTH_SHORT).show();

			mHandler.sendEmptyMessageDelayed(0, 2000L);
		} else {
			GameSettingsManager.getInstance().tryToSaveLocalImgPathList();
			GameSettingsManager.getInstance().tryToSaveLocalIconPathList();

			long currentTime = System.currentTimeMillis();

			SharedPreferences settings = mActivity.getSharedPreferences("wge_ueip_setting", Context.MODE_PRIVATE);
			String gameCenterStartTime  = settings.getString("gameCenterStartTime", "0");

			MgePhone phone = new MgePhone(mActivity);
			String lock_system_language = GameSettingsManager.getLockedSystemLanguage();
			String region = GameSettingsManager.getRegion();
			String lv = lock_system_language + "-" + region;
			String sv = GameSettingsManager.getSystemVersion();
			String pn = GameSettingsManager.getPn();
			String deviceID = phone.getDeviceId();
			String version = GameSettingsManager.getPackageVersion(mActivity);
			// Duration runs from the start time saved in onUnZipped to now, or from "0" if none
			// was saved.
			String dr = gameCenterStartTime + ":" + String.valueOf(currentTime);
			String n = "gamecenter";
			String m = "close";
			String o = "";
			String p = "close";

			String dt = "oc";
			JSONObject jdata = null;
			JSONObject ueipJson = new JSONObject();//json with new object
			try {
				jdata = new JSONObject("{}");
				ueipJson.put("uid", "");//uid
				ueipJson.put("l",lv);
				ueipJson.put("sv",sv);
				ueipJson.put("pn",pn);
				ueipJson.put("d",deviceID);
				ueipJson.put("version",version);
				ueipJson.put("pt","gamesoft");
				ueipJson.put("dr",dr);
				ueipJson.put("m",m);
				ueipJson.put("n",n);
				ueipJson.put("o",o);
				ueipJson.put("p",p);
				ueipJson.put("dt",dt);
				ueipJson.put("jdata",jdata);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				UEIP.postUEIP(URLEncoder.encode(ueipJson.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			willHandle = true;
		}

		return willHandle;
	}
}
