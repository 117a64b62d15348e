/*
 * Resolves a URL to the tab view that shows it, using an ordered list of entries. Each entry pairs
 * a URL pattern with a view class name, an optional addon extension point and an optional cached
 * view. init must run first: it stores the activity, creates the list, subscribes to addon package
 * broadcasts and registers addon views before the built-in patterns, so lookups, which take the
 * first match, prefer addon entries. createClientView reuses a cached single-instance view, builds
 * a class reflectively or asks the addon for its view, and falls back to the default class when
 * creation throws.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mx.garralia.addons.AddonLauncher;
import com.mx.garralia.addons.AddonManager;
import com.mx.garralia.addons.AddonRegistry;
import com.mx.garralia.addons.AndroidAddon;
import com.mx.garralia.addons.TabViewExPoint;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.MxActivity;
import com.mx.calnovan.DebugLog;
import com.calsano.mge.WgePlay;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public final class ClientViewControl implements ActionReceiver {

	/**
	 * Created on the first call; the entry list stays null until init, so registerView or a lookup
	 * before init throws NullPointerException.
	 */
	public static ClientViewControl getInstance () {
        if (instance == null) {
            instance = new ClientViewControl();
        }

        return instance;
    }
	
	private void registerMainViewAddons() {
		ArrayList<AddonLauncher> list = AddonManager.getInstance().getExPoints();
		for (int i = 0; i < list.size(); i++) {
			final AddonLauncher launcher = list.get(i);
			if (launcher.getPointName().equals("main_view")
				&& launcher instanceof TabViewExPoint) {
				registerTabViewExPoint((TabViewExPoint) launcher);
			}
		}
	}
	
	/**
	 * An empty api name means no view and is ignored. Duplicates are detected by identical pattern
	 * string, not class, so a second addon claiming a registered pattern is dropped.
	 */
	private void registerTabViewExPoint(TabViewExPoint tabView) {
		final String apiName = tabView.getApiName();
		if(!TextUtils.isEmpty(apiName)){
			ClientViewEntry data = new ClientViewEntry(this);
			data.className = apiName;
			data.urlPattern = tabView.getUrlPattern();
			data.exPoint = tabView;
			if(!isViewClassExists(data)){
				clientViewEntries.add(data);
			}
		}
	}
	
	private boolean isViewClassExists(ClientViewEntry data) {
		for (int j = 0; j < clientViewEntries.size(); j++) {
			if (clientViewEntries.get(j).urlPattern.equals(data.urlPattern)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * No duplicate check here; a later entry with an already registered pattern is never reached,
	 * since lookups stop at the first match.
	 */
	public void registerView(String className, String urlPattern){
		ClientViewEntry data = new ClientViewEntry(this);
		data.className = className;
		data.urlPattern = urlPattern;
		clientViewEntries.add(data);
	}
	
	private View createViewByClassName(Context pContext, String viewName)
			throws ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		// The class needs a public (MxActivity, ClientInfo) constructor. The activity is passed
		// for both, so it must be an instance of both types or newInstance throws
		// IllegalArgumentException.
		Class<?> clazz = pContext.getClassLoader().loadClass(viewName);
		Constructor<?> cos = clazz.getConstructor(MxActivity.class,ClientInfo.class);
		View v = (View) cos.newInstance(this.activity,this.activity);
		return v;
	}
	
	/**
	 * 根据URL地址返回匹配的注册项, 没有匹配时返回null.
	 */
	private ClientViewEntry findEntryForUrl(String url) {
		if(url != null && url.equals("mx://blank")){
			url = "portal.example/?browser";
		}
		for (int i = 0; i < clientViewEntries.size(); i++) {
			ClientViewEntry data = clientViewEntries.get(i);
			if (url.startsWith(data.urlPattern) || url.matches(data.urlPattern)) {
				String msg = "url=" + url + ",data=" + data;
				DebugLog.verbose();
				return data;
			}
		}
		return null;
	}
	
	public MxBrowserClientView getClientViewForUrl(String url){
		if(url != null && url.equals("mx://blank")){
			url = "portal.example/?browser";
		}
		for (int i = 0; i < clientViewEntries.size(); i++) {
			ClientViewEntry data = clientViewEntries.get(i);
			if (url.startsWith(data.urlPattern) || url.matches(data.urlPattern)) {
				String msg = "url=" + url + ",data=" + data;
				DebugLog.verbose();
				return data.view;
			}
		}
		return null;
	}
	
	//an empty url creates the default view
    public final MxBrowserClientView createClientView(String url) {
    	String msg = "BrowserClientViewControl createNewClientVIew:" + url;
    	DebugLog.debug();
    	// the game center is an activity of its own, not a tab
    	if (WgePlay.openGameCenter(activity, url)) {
    		return null;
    	}
        MxBrowserClientView view = null;
        
        // A non-empty URL with no matching entry returns null. A cached view is reused with its
        // URL updated, and otherwise a new view is built. Only an exception leads to the default
        // view.
        try {
        	if(TextUtils.isEmpty(url)){
        		view = (MxBrowserClientView) createViewByClassName(activity, defaultViewClassName);
        	}else{
        		ClientViewEntry data = findEntryForUrl(url);
        		if (data != null) {
        			if(data.view != null){
        				view = data.view;
        				view.setUrl(url);
        			}else{
        				if(data.exPoint == null){
        					view = (MxBrowserClientView) createViewByClassName(activity, data.className);
        				}else{
        					TabViewExPoint expoint = data.exPoint;
        					MxBrowserActivity activity1 = this.activity;
		        			MxBrowserActivity activity2 = this.activity;
		        			AndroidAddon addon = (AndroidAddon) expoint.getAddon();
		        			View apiView = addon.createView(expoint.getApiName());
		        			TabViewExPoint.BrowserClientViewWrapper wrapper = new TabViewExPoint.BrowserClientViewWrapper(activity1, apiView, addon.getAddonId(), activity2);
		        			view = wrapper;
        				}
        				// A single-instance view is cached and copied to every entry with the same
        				// class name. The default home class is registered for both the portal
        				// pattern and DEFAULT_HOME, so both then return one object.
        				if(view.mSingleInstance){
        					data.view = view;
        					syncSingleInstance(data);
        				}
        				view.setUrl(url);
        			}
        		}
        	}
        }catch (Exception e) {
			e.printStackTrace();
			if (defaultViewClassName != null && view == null) {
				try {
					view = (MxBrowserClientView) createViewByClassName(activity, defaultViewClassName);
				} catch (Exception e2) {
					if(AppConfig.getInstance().debugMode){
						throw new IllegalArgumentException("cant create client view");
					}else{
						e2.printStackTrace();
					}
				}
			}
		}
        return view;
    }
    
    public static void init(MxBrowserActivity activity) {
    	final ClientViewControl instance = getInstance();
		instance.activity = activity;
		instance.clientViewEntries = new ArrayList<ClientViewEntry>();
		LocalBroadcaster.getInstance().register(
				"com.mx.garralia.addon.PACKAGE_ADDED", instance);
		LocalBroadcaster.getInstance().register(
				"com.mx.garralia.addon.PACKAGE_REMOVED", instance);
    	getInstance().registerMainViewAddons();
    	getInstance().registerView(BrowserSettings.getInstance().getBrowserClientViewClassName(),"^https?://.*");
    	getInstance().registerView("com.mx.garralia.clientviews.MxDataWebClientView", "^data:.*");
		getInstance().registerView(BrowserSettings.getInstance().getBrowserClientViewClassName(),"^javascript:.*");
		getInstance().registerView(BrowserSettings.getInstance().getBrowserClientViewClassName(),"mx://cloudtab");
		getInstance().registerView("com.mx.garralia.clientviews.MxLocalWebClientView", "^((content)|(file))://.*");
		getInstance().registerView("com.mx.garralia.clientviews.BrowserClientViewIndex", "^mx://views$");
		getInstance().registerView("com.mx.garralia.navigation.MxHomeView", "mx://qd");
		getInstance().registerView("com.mx.garralia.history.MxHistoryClientView","mx://his");
		getInstance().registerView("com.mx.garralia.addons.MxExistsAddonsClientView","mx://addons/installed");
		getInstance().registerView("com.mx.garralia.addons.MxAddonsListClientView","mx://addons/market");
		getInstance().registerView("com.mx.garralia.tabsync.MxSyncTabClientView","mx://tab");
		getInstance().registerView("com.mx.garralia.clientviews.DesktopAPPClientView","mx://apps");
		getInstance().registerView("com.mx.garralia.skin.skincenter.MxSkinCenterClientView", "mx://skin");
		getInstance().registerView("com.mx.garralia.skin.skincenter.MxSkinStoreClientView", "mx://skstore");
		// the reader grid is the home view's second page
		getInstance().registerView("com.mx.garralia.navigation.MxBrowserHomeView", "mx://reader");
		String defaultViewClazz;
		if(AppConfig.getInstance().isPhone() || AppConfig.getInstance().isSmallTablet()){
			defaultViewClazz = "com.mx.garralia.navigation.MxBrowserHomeView";
			getInstance().registerView("com.mx.garralia.navigation.reader.MxReaderChannelNewsClientView", "mx://news");
			getInstance().registerView("com.mx.garralia.navigation.reader.MxReaderSubscribeClientView", "mx://subscribe");
		}else{
			defaultViewClazz = "com.mx.garralia.navigation.MxBrowserHomeViewTablet10";
		}
		getInstance().registerView(defaultViewClazz, "portal.example/?browser");
		getInstance().registerView(defaultViewClazz, AppConfig.DEFAULT_HOME);
		getInstance().defaultViewClassName = defaultViewClazz;
    }
    
    public void release() {
		activity = null;
	}
    
	private static ClientViewControl instance = null;
	private MxBrowserActivity activity;
	ArrayList<ClientViewEntry> clientViewEntries = null;
	private String defaultViewClassName = null;
	
	@Override
	public void onReceiveAction(Context pContext, Intent intent) {
		final String action = intent.getAction();
		String packageName = null;
    	if (action.equals("com.mx.garralia.addon.PACKAGE_ADDED")
    			|| action
				.equals("com.mx.garralia.addon.PACKAGE_REMOVED")) {
    		packageName = intent.getStringExtra("package");
    	}
		ClientViewEntry data;
		if (action.equals("com.mx.garralia.addon.PACKAGE_ADDED")) {
			AddonLauncher addon = AddonRegistry.findByPackage(packageName);
			if (addon != null && addon instanceof TabViewExPoint) {
				registerTabViewExPoint((TabViewExPoint) addon);
			}
		}else if(action.equals("com.mx.garralia.addon.PACKAGE_REMOVED")){
			// The outer bound is the current size, and each pass removes at most the first entry
			// of the package. For [a(p), b, c(p)], pass one removes a, pass two removes c, and the
			// loop ends with [b].
			for(int i=0; i<clientViewEntries.size(); i++){
				data = null;
				for (int j = 0; j < clientViewEntries.size(); j++) {
					data = clientViewEntries.get(j);
					if (data.exPoint != null) {
						if (data.exPoint.getAddon().getPackageName().equals(packageName)) {
							break;
						}
					}
					data = null;
				}
				if(data != null){
					clientViewEntries.remove(data);
				}
			}
		}
	}
	
	//registers an already created view as the instance for its url
	public void registerSingleInstanceView(MxBrowserClientView view){
		if(view != null && view.mUrl != null){
			ClientViewEntry data = findEntryForUrl(view.mUrl);
			if(data ==  null){
				data = new ClientViewEntry(this);
				data.className = view.mAppId;
				if(view.mUrl != null && view.mUrl.equals("mx://blank")){
					data.urlPattern = "portal.example/?browser";
				}else{
					data.urlPattern = view.mUrl;
				}
				data.view = view;
				clientViewEntries.add(data);
			}else{
				if(data.view == null){
					data.view = view;
				}
			}
			String msg = "BrowserClientViewControl initSingleInstanceConfig url:" + data.urlPattern;
			DebugLog.debug();
		}
	}
	
	/**
	 * Copies pData's view onto each entry with an equal class name, pData included, replacing
	 * whatever view those entries held.
	 */
	private void syncSingleInstance(ClientViewEntry pData) {
		for (int i = 0; i < clientViewEntries.size(); i++) {
			ClientViewEntry data = clientViewEntries.get(i);
			if(data.className.equals(pData.className)){
				data.view = pData.view;
			}
		}
	}
}
