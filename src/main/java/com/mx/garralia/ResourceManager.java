/*
 * Keeps per-resource state in BrowserSettings under "res.<key>" keys: stored file path, language
 * and a version per language. It also starts the server config download. init must run before
 * fetchConfig, because the ServerConfigHandler it creates reads this object's context and
 * manualCheck when the XML arrives. It listens for RES_DOWNLOAD, which that handler sends after
 * each successful download.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.tasks.StreamLoadTask;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;

public final class ResourceManager implements ActionReceiver {

	private ResourceManager() {
		manualCheck = true;
	}

	public final void init(Context context) {
		this.context = context.getApplicationContext();
		LocalBroadcaster.getInstance().register("com.mx.garralia.RES_DOWNLOAD", this);
	}

	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}

		return instance;
	}

	static void saveVersion(String key, int version, String language) {
		BrowserSettings.getInstance().putInt("res." + key + "." + language + ".ver", version);
		BrowserSettings.getInstance().putString2("res." + key + ".lang", language);
	}

	/**
	 * Returns -1 when no language is saved or it differs, ignoring case. Otherwise, for key "skin"
	 * and language "en", it tries "res.skin.en.ver", then "res.skinen.ver" without the dot, then
	 * "res.skin.ver", defaulting to 0.
	 */
	public static int getLocalVersion(String resourceKey, String language) {
		int ver = -1;
		String savedlanguage = getLanguage(resourceKey);
		if (TextUtils.isEmpty(savedlanguage) || !savedlanguage.equalsIgnoreCase(language)) {
			return -1;
		}
		
		ver = BrowserSettings.getInstance().getInt2("res." + resourceKey + "." + language + ".ver", -1);
		if (ver < 0) {
			ver = BrowserSettings.getInstance().getInt2("res." + resourceKey + language + ".ver", -1);
		}

		//查一下原来的key是否存在
		if (ver < 0) {
			ver = BrowserSettings.getInstance().getInt2("res." + resourceKey + ".ver", 0);
		}
		return ver;
	}

	public static String getLanguage(String s) {
		return BrowserSettings.getInstance().getString2("res." + s + ".lang", "");
	}

	public static String getResourceLanguage(String s) {
		return getLanguage(s);
	}

	public static int getResourceVersion(String resourceKey, String language) {
		return getLocalVersion(resourceKey, language);
	}

	/**
	 * The flag lives on the shared instance and the handler reads it when the XML arrives, so a
	 * later call also changes it for a download still pending.
	 */
	public final void fetchConfig(String configUrl, boolean manualCheck, String language) {
		this.manualCheck = manualCheck;
		ServerConfigHandler serverConfigHandler = new ServerConfigHandler(this,language);

		String msg = "configUrl=" + configUrl;
		DebugLog.info();

		StreamLoadTask st = new StreamLoadTask(context, configUrl, serverConfigHandler);
		TaskScheduler.getInstance().schedule(st);
	}

	public static String getResourcePath(String key) {
		return BrowserSettings.getInstance().getString2("res." + key, null);
	}

	Context context;
	private static ResourceManager instance = null;
	boolean manualCheck;

	@Override
	public void onReceiveAction(Context context, Intent intent) {
		final String action = intent.getAction();
		if(action.equals("com.mx.garralia.RES_DOWNLOAD")){
			String resource = intent.getStringExtra("resource");
			if(!TextUtils.isEmpty(resource)){
				String msg = "onReceiveAction " + resource;
				DebugLog.info();
				if(resource.trim().equals("special_ua_websites")){
					UserAgentManager.getInstance().loadSpecialUaSites();
				}else{
					"extra_whitelist".equals(resource.trim());
				}
			}
		}
	}

}
