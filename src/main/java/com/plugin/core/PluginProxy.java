/*
 * Handler that receives the loader's messages and turns a loaded PluginEntry into the host's
 * content view. startPlugin creates a new PluginLoader for each launch. When message 100 arrives
 * with the instance, handleMessage applies queued options, takes the plugin's view and passes it
 * to showView with the stored orientation and fullscreen choice. exit tears down the current
 * plugin and notifies the host's ready callback.
 */
package com.plugin.core;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.plugin.api.PluginEntry;
import com.plugin.util.PluginCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives loaded plugins and shows their views.
 */
public final class PluginProxy extends Handler {
	private static String logTag = "PluginProxy";
	private Context context = null;
	private PluginCallback listener = null;

	private static Handler mainHandler = null;
	private static String defaultCacheDir = "/data/data/com.demo.laya/files/game_cache/";
	private static final String externalCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "game_cache/";

	private long lastClickTime = 0;	

	private String engineName;
	private View view = null;
	private PluginLoader loader = null;
	private PluginEntry plugin = null;
	
	private boolean running = false;
	private boolean paused = false;

	private HashMap<String, String> options = null;

	/**
	 * -1 is SCREEN_ORIENTATION_UNSPECIFIED, which showView requests when setScreenOrientation was
	 * never called.
	 */
	private int orientation = -1;
	private Boolean fullscreen = true;
	
	public PluginProxy(Context ctx, PluginCallback callback) {
		super();
		this.context = ctx;
		this.listener = callback;
	}

	public final void startPlugin (String pluginName) {
		long currentTime = System.currentTimeMillis();
		// Calls within 1000 ms of the previous one are ignored but still move the timestamp, so
		// taps 800 ms apart keep being ignored after the first.
		if (currentTime - this.lastClickTime <= 1000) {
			Log.d(logTag, "PluginProxy.start: double click button");
			this.lastClickTime = currentTime;
		} else {
			this.lastClickTime = currentTime;
			this.engineName = pluginName;
			this.loader = new PluginLoader(this.context, this, this.listener);			
			//load game 
			this.loader.loadPlugin(pluginName);
			this.running = true;
		}
	}
	
	/**
	 * Runs on this handler's looper thread. Only what 100 is acted on; 102, posted after a failed
	 * load, falls to default and is ignored.
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			this.plugin = (PluginEntry) msg.obj;
			try {
				// Options queued by setOption before the plugin arrived are applied once and then
				// cleared.
				if (this.options != null) {
					for (Map.Entry<String, String> entry : this.options.entrySet()) {
						this.plugin.setOption(entry.getKey(), entry.getValue());
					}
					this.options.clear();
				}
				this.view = this.plugin.getView(); 
		
				if (Looper.myLooper() == Looper.getMainLooper()) {
					showPlugin();
				} else {
					postToMain(new ShowPluginTask(this));
				}
				this.loader = null;
			} catch (Exception err) {
				err.printStackTrace();
			}
			break;		

		default:
			break;
		}
	}

	public final void exit() {
		Log.d(logTag, "PluginProxy.exit");
		Log.d(logTag, "PluginProxy.onStop");
		try {
			this.running = false;
			this.view = null;
	
			// A load still in progress gets notifyFinished, which hides the loading view only if
			// the download had started.
			if (this.loader != null) {
				this.loader.notifyFinished();
				this.loader = null;
			}

			if (Looper.myLooper() == Looper.getMainLooper()) {
				notifyReady();
			} else {
				postToMain(new NotifyReadyTask(this));
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		this.plugin = null;
	}
	
	final void notifyReady() {
		this.listener.onReady();
	}

	/**
	 * Created lazily and shared by all proxies; it posts to the main looper whatever this
	 * handler's own looper is.
	 */
	private static void postToMain(Runnable runnable) {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(runnable);
	}
	
	
	public final void onPause() {
		Log.d(logTag, "PluginProxy.onPause");
		if (this.plugin != null) {
			this.paused = true;
		}
	}
	
	public final void onResume() {
		Log.d(logTag, "PluginProxy.onResume");
		if (this.plugin != null) {
			if (this.paused) {
				this.paused = false;
			}
		}
	}

	public final void release() {
	}
	
	public final void setOption(String key, String value) {
		Log.d(logTag, "PluginProxy.setOption key=" + key + "  value=" + value);
		
		// Options only accumulate here; they reach a plugin when the next message 100 is handled,
		// not the plugin already showing.
		if (this.options == null) {
			this.options = new HashMap<String, String>();
		}
		this.options.put(key, value);
	}

	public final void setFullscreen(boolean flag) {
		this.fullscreen = flag;
	}
	
	public final void setScreenOrientation(String name) {
		Log.d(logTag, "PluginProxy.setScreenOrientation");
		// Any value other than portrait, including unknown ones, ends up as landscape.
		this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		if (name.equals("portrait")) {
			this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (name.equals("landscape")) {
			this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
	}

	
	public final void postMessage(int what, Object pobj) {
		Message msg = this.obtainMessage(what);
		msg.obj = pobj; 
		this.sendMessage(msg);
	}

	final void showPlugin() {
		this.listener.showView(this.view, this.orientation, this.fullscreen);
	}
}
