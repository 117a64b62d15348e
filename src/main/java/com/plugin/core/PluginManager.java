/*
 * Process-wide facade the host activity calls. init reads the download configuration and wires a
 * PluginViewHost and a PluginProxy together. Every other method forwards to that proxy, so init
 * must run before any of them.
 */
package com.plugin.core;

import android.app.Activity;

import com.plugin.loading.LoadingListener;
import com.plugin.loading.ReadyCallback;
import com.plugin.util.PluginConfig;

/**
 * Entry point used by the host activity to load and control plugins.
 */
public final class PluginManager {
	
	private static PluginManager instance;
	
	PluginViewHost callback;
	PluginProxy proxy = null;

	public static PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	/**
	 * Both objects receive the application context; the view host also keeps the activity itself
	 * so it can swap content views. The method always returns true.
	 */
	public final boolean init(Activity activity, LoadingListener loader, ReadyCallback readyCallback) {
		PluginConfig.getInstance().configfilePath(activity.getApplicationContext(), "js/DownloadConfig.js");
		callback = new PluginViewHost(activity, loader, readyCallback);
		
		proxy = new PluginProxy(activity.getApplicationContext(), callback);
		
		return true;
	}

	public final void setFullscreen(boolean fullscreen) {
		this.proxy.setFullscreen(fullscreen);
	}

	public final void setScreenOrientation(String value) {
		this.proxy.setScreenOrientation(value);
	}
	
	public final void setOption(String key, String value) {
		this.proxy.setOption(key, value);
	}

	public final void startPlugin(String pluginname){
		this.proxy.startPlugin(pluginname);
	}
	
	public final void onPause() {
		this.proxy.onPause();
	}
	
	public final void onResume() {
		this.proxy.onResume();
	}

	public final void exit() {
		this.proxy.exit();
	}

	public final void release() {
		this.proxy.release();
	}

}
