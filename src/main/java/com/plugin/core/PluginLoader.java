/*
 * Drives one plugin load from configuration to a live instance, acting as the updater's
 * DownloadListener. loadPlugin builds a PluginUpdater and calls update, which answers with
 * onFinish when cached files are current, or with onReady when a download is needed. onReady shows
 * the loading view, and a background thread runs commitUpdate, which feeds byte counts to
 * onProgress. onFinish loads the entry class and posts message 100 with the instance, or 102 with
 * null, to the PluginProxy.
 */
package com.plugin.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.plugin.api.PluginEntry;
import com.plugin.update.DownloadListener;
import com.plugin.update.PluginUpdater;
import com.plugin.util.PluginCallback;
import com.plugin.util.PluginConfig;
import com.plugin.util.PluginConfigEntry;
import com.plugin.util.PluginFiles;

import dalvik.system.DexClassLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a plugin and loads its entry class.
 */
public final class PluginLoader implements DownloadListener {
	private Context context = null;
	private PluginProxy proxy = null;
	private PluginCallback listener;
	/**
	 * Shared by every loader and keyed by full file path, so a repeated path reuses its class
	 * loader; entries are removed only when instantiation fails.
	 */
	private static Map<String, DexClassLoader> loaders = new HashMap<String, DexClassLoader>();
	private PluginInfo pluginInfo = null;
	/**
	 * Set by onReady and cleared by hideLoading; it blocks a second download and lets
	 * notifyFinished hide only a loading view that was shown.
	 */
	private boolean finished = false;
	private Handler handler = null;
	private boolean cancelled = false;
	//downloaded bytes
	private int progress = 0;
	private String cacheRoot;			            
	private String lastCacheRoot;    
	private boolean loading = false;
	private LoadingDialog dialog = null;
	private PluginUpdater updater = null;
	
	public PluginLoader(Context ctx, PluginProxy proxy, PluginCallback callback) {
		super();
		this.context = ctx;
		this.proxy = proxy;
		this.listener = callback;
	}
	
	private void postToMain(Runnable runnable) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(runnable);
	}
	
	/**
	 * showLoading runs on this thread, and the network work goes to a new thread.
	 */
	public final void startDownload() {
		this.listener.showLoading();
		DelayedUpdateTask updateTask = new DelayedUpdateTask(this);
		Thread loadThread = new Thread(updateTask); 
		loadThread.start(); 

		return;
	}

	public final void checkUpdate() {
		this.updater.commitUpdate(this);
	}

	public final void notifyFinished() {
		if (this.listener != null) {
			if (!this.finished) {
				return;
			}
			if (Looper.myLooper() == Looper.getMainLooper()) {
				hideLoading();
			} else {
				postToMain(new HideLoadingTask(this));
			}
		}
	}
	

	final void hideLoading() {
		this.finished = false;
		this.listener.hideLoading();
	}
	
	
	private PluginEntry loadPluginInstance(String pluginPath) {
		PluginEntry pluginInstance  = null;
		try {
			PluginConfigEntry ccEntry = PluginConfig.getInstance().getConfigObj(this.pluginInfo.getName());
			
			DexClassLoader classLoader = loaders.get(pluginPath);
			if (classLoader == null) {
				Log.d("PluginManager", "getDexClassLoader---pluginName:" + pluginPath);
				// The parent is this class's own loader, so the plugin sees the same PluginEntry
				// interface and the cast below succeeds.
				classLoader = new DexClassLoader(pluginPath, PluginFiles.getCacheDir(this.context, this.pluginInfo.getName()), null, this.getClass().getClassLoader());
				loaders.put(pluginPath, classLoader);
			}
			Log.d("PluginManager", "PluginManager.installPlugin plugin:" + pluginPath + " reflect class = " + ccEntry.entryClass);
			Class<?> entryClass = classLoader.loadClass(ccEntry.entryClass);
			// The entry class needs a public constructor taking one Context; any failure here
			// yields null.
			pluginInstance = (PluginEntry) entryClass.getConstructor(new Class[] { Context.class }).newInstance(new Object[] { this.context });

		} catch (Exception e) {
			Log.d("PluginManager", "Exception:"+e.getMessage());
			e.printStackTrace();
		}
		return pluginInstance;
	}
	
	@Override
	public final void onReady() {
		if (!this.finished) {
			this.finished = true;
			if (Looper.myLooper() == Looper.getMainLooper()) {
				startDownload();
			} else {
				postToMain(new StartDownloadTask(this));
			}
		}
	}


	public final void loadPlugin(String name) {
		Log.d("PluginManager", "PluginManager.LoadPlugin engine name\uff1a" + name);
		// Stays true from here until onFinish, so overlapping calls are ignored.
		if (this.loading) {
			return;
		}
		this.progress  =  0;
		this.pluginInfo = new PluginInfo(name);
		
		this.updater = new PluginUpdater(this.context, name);
		
		int totalSize = this.updater.getSize();
		

		Log.d("PluginManager",  "PluginManager.setGamePluginSize total size\uff1a" +totalSize);
		this.pluginInfo.setTotalSize(totalSize);
		this.loading =  true;

		this.updater.update(this);	
	}

	@Override
	public final void onProgress(int progress) {
		this.progress += progress;
		// Progress sums raw byte counts from each read; for example, 409600 bytes of a
		// 2048000-byte total gives 20, and a sum past the total is capped at 100.
		float ratio = 100.0f * this.progress /pluginInfo.getTotalSize();
		if (ratio > 100.0f) {
			ratio = 100.0f;
		}
		
		if (this.listener != null) {
			this.listener.onProgress((int) ratio);
		}
	}

	@Override
	public final void onFinish() {
		Log.d("PluginManager", "PluginManager.onPrepareFinished" + " status=0" + "errorCode=0");
		this.loading = false;
		
		this.lastCacheRoot = this.cacheRoot = PluginFiles.getCacheDir(context, this.pluginInfo.getName()); 

		String instancePath = this.cacheRoot + this.pluginInfo.getPath();
		PluginEntry pluginInstance = this.loadPluginInstance(instancePath);

		// Removing the cached loader makes the next attempt open the file afresh; the proxy is
		// told either way.
		if (pluginInstance == null) {
			Log.d("PluginManager", "installPlugin failed");
			loaders.remove(instancePath);
			this.proxy.postMessage(102, null);
			notifyFinished();
		} else {
			this.proxy.postMessage(100, pluginInstance);
			notifyFinished();
		}
	}
}
