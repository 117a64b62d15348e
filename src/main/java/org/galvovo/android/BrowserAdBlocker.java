package org.galvovo.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.ShortLivedHttpService;
import com.mx.garralia.AppConfig;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.statistics.StatisticsReporter;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.ProxySetter;
import com.mx.calnovan.PreferenceWriter;
import com.mx.calnovan.UrlUtils;
import com.mx.braretro.TaskScheduler;
import com.mx.braretro.LocalBroadcaster;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;

public class BrowserAdBlocker {
	private static final String LOGTAG = "BrowserAdBlocker";

	public static final String 	EXTRA_BLOCKED_COUNT = "blocked_count";
	public static final String  PREF_KEY_BLOCKED_REQUEST_COUNT = "blk_rqst_cnt";
	
	private static BrowserAdBlocker sInstance;
	private static final String PROXY_HOST = "127.0.0.1";	
	private static final String ERROR_STATUS = "synchronize_connection_error";
	private static final String ERROR_SYNCHRONIZE_NEVER = "synchronize_never";
	
	private Context mApplicationContext;

	// Views wait here until the service connects and the engine starts.
	private WeakHashMap<WebView,Object> mWebViewsToProxy = new WeakHashMap<WebView,Object>();
	private ServiceBinder mServiceBinder;
	private boolean mEngineStarted;
	/**
	 * Set by the ServiceBinder connect callback; together with mEngineStarted it decides whether a
	 * WebView is proxied now or queued.
	 */
	boolean mServiceConnected;
	boolean mAcceptableAdEnabled;
	/**
	 * Per-host blocked counts built from deltas of the engine total; kept in memory only.
	 */
	private HashMap<String,Integer> mBlockedCounter = new HashMap<String,Integer>();
	/**
	 * Engine total at the last count; the baseline for the next per-host delta.
	 */
	private int mLastTotalBlocked;
	private BroadcastReceiver mReceiver = null;
	private boolean mEnabled;
	private boolean mSystemCompatible;
	private BrowserAdBlocker() {};
	/**
	 * Placeholder value for mWebViewsToProxy, where only the weakly held keys matter.
	 */
	private final Object WEAK_HASH_CONTENT = "BrowserAdBlocker";
	String mSubscriptionTitle;
	/**
	 * Static so AdBlockReceiver can count forced list fetches across broadcasts.
	 */
	static int mFetchEasyListRetryCount = 0;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
	 * delayed runnables run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setAcceptableAdsEnabled(true);
		}
	};
	
	
	/**
	 * Lazily creates the instance on first call. Because the instance builds mHandler, the first
	 * call must come from a thread with a Looper.
	 */
	public static BrowserAdBlocker getInstance(){
		if(sInstance == null){
			sInstance = new BrowserAdBlocker();
		}
		
		return sInstance;		
	}

	/**
	 * Returns false without queuing when blocking is disabled or the system is incompatible. When
	 * ready, it returns ProxySetter's result. Otherwise it holds the view weakly and returns
	 * false, and startEngine replays it later.
	 */
	public boolean setWebViewProxy (WebView webView){
		String message = "setWebViewProxy mServiceConnected = " + mServiceConnected + ";mEngineStarted=" + mEngineStarted;
		DebugLog.trace();
		boolean hasChanged = false;	
		if (!mEnabled || !mSystemCompatible) {
		    return hasChanged;
		} else {
	        if (mServiceConnected && mEngineStarted) {
	            int port = getLastPort();
	            hasChanged = ProxySetter.setProxy(webView, PROXY_HOST, port);
	            String result = "setWebViewProxy lastPort=" + port + "; success="
	                    + hasChanged;
	            DebugLog.trace();
	        } else {
	            DebugLog.trace();
	            mWebViewsToProxy.put(webView, WEAK_HASH_CONTENT);
	        }
			
		}				
		
		return hasChanged;		
	}

	/**
	 * A missing preference is written as false, so blocking starts off by default. Acceptable ads
	 * default to on. A library load failure persists the disabled flag.
	 */
	public final void loadAdBlockJNI(Context ctx) {
		String key = ctx.getString(R.string.pref_adblock_plus);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		boolean enabled = false;
		if (prefs.contains(key)) {
			enabled = prefs.getBoolean(key, false);
		} else {
			PreferenceWriter.putBoolean(prefs, key, false);
		}
		mEnabled = enabled;
		
		mAcceptableAdEnabled = prefs.getBoolean(ctx.getString(R.string.pref_adblock_acceptable_ads), true);
		
		mSystemCompatible = this.IsSystemCompatible();
		if(mEnabled && mSystemCompatible){
			try{
				System.loadLibrary("galvovo-jni");
			}catch(UnsatisfiedLinkError e){
				
				e.printStackTrace();
				PreferenceWriter.putBoolean(prefs, key, false);
				mEnabled = false;
			}
		}
	}

	/**
	 * Needs API 10 or later and CPU info containing "arm" but not "armv6". For example, "armv7l"
	 * passes, while "armv6l" or empty info fails.
	 */
	private final boolean IsSystemCompatible(){
		boolean isCompatible = false;
		if(AppConfig.sdkInt >= Build.VERSION_CODES.GINGERBREAD_MR1){
			AppConfig.loadCpuInfo();
			String cpuInfo = AppConfig.getCpuInfo();
			if (!TextUtils.isEmpty(cpuInfo)) {
				if (cpuInfo.contains("arm") && !cpuInfo.contains("armv6")) {
					isCompatible = true;
				}
			}
		}
		return isCompatible;
	}

	public final boolean checkSystemCompatible(){
		return mSystemCompatible;
	}

	/**
	 * Runs only once, because setup sets mApplicationContext and shouldInit then returns false. If
	 * mEnabled is false on that call, start is not retried here.
	 */
	public final void tryToStart(Context context) {
		if (getInstance().shouldInit()) {
			getInstance().setup(context.getApplicationContext());
			getInstance().start();
		}
	}

	public final void setAcceptableAdsEnabled(boolean enabled) {
		mAcceptableAdEnabled = enabled;
		String message = "setAcceptableAdsEnabled enabled=" + enabled
				+ ";mEngineStarted=" + mEngineStarted;
		DebugLog.trace();
		if (mEngineStarted) {
			GalvoVo.getInstance().setAcceptableAdsEnabled(enabled);
		}
	}
	
	/**
	 * 	是否需要初始化ProxyService
	 */
	private boolean shouldInit(){			
		return  mSystemCompatible &&   ( mApplicationContext == null);		
	}

	/**
	 * Restores the persisted blocked total into the engine. It also installs the connect callback,
	 * which flips mServiceConnected and sends a local broadcast. Binding itself happens in start.
	 */
	private void setup(Context context) {

		if(mSystemCompatible){
			mApplicationContext = context.getApplicationContext();
			GalvoVo.getInstance().setApplicationContext(mApplicationContext);
			mServiceBinder = new ServiceBinder(mApplicationContext);
			//设置获取上次拦截数量
			GalvoVo.getInstance().setLastBlockedRequestCount(PreferenceManager.getDefaultSharedPreferences(mApplicationContext).getLong(PREF_KEY_BLOCKED_REQUEST_COUNT, 0));
			
			mServiceBinder.setOnConnectHandler(new ServiceBinder.OnConnectHandler() {
				
				@Override
				public void onConnect(ProxyService proxyService) {
					mServiceConnected = true;
					LocalBroadcaster.getInstance().sendBroadcast(new Intent("com.mx.garralia.action.proxy_server_started"));					
				}
			});
		}
	}
	
	/**
	 * Runs at most once. mEngineStarted is set before the replay so setWebViewProxy can apply the
	 * proxy. If the service is not connected yet, each view is put back under its existing key,
	 * leaving the map unchanged.
	 */
	public final void startEngine(){
		if(!mEngineStarted && mEnabled && mSystemCompatible){
			DebugLog.trace();
			GalvoVo.getInstance().startEngine();
			fetchEasyList(false);
			mEngineStarted = true;
			Iterator<WebView> queuedViews = mWebViewsToProxy.keySet().iterator();
			while(queuedViews.hasNext()){
				WebView webView = queuedViews.next();
				setWebViewProxy(webView);
			}
			// The posted Runnable runs its own run(), not mHandler.handleMessage; after 5000 ms it
			// calls setAcceptableAdsEnabled(mAcceptableAdEnabled), which reaches the engine because
			// mEngineStarted is already true.
			lazySetAcceptableAdsEnabled();
		}
	}

	/**
	 * mAcceptableAdEnabled is read when the runnable fires, so a change made within the 5000 ms is
	 * the one applied.
	 */
	private void lazySetAcceptableAdsEnabled() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setAcceptableAdsEnabled(mAcceptableAdEnabled);
			}
		}, 5000);
	}
	
	/**
	 * Deletes patterns.ini under AppConfig.filesDir. A missing file just yields false, which is
	 * only logged.
	 */
	final void deleteErrorPatternFile(){
		final String patternPath = AppConfig.filesDir + "/patterns.ini";
		File patterns = new File(patternPath);
		boolean res = patterns.delete();
		String message = "delete success=" + res;
		DebugLog.trace();
	}
	
	/**
	 * 同步EasyList列表
	 */
	final void fetchEasyList(final boolean forceUpdate){
		// Runs off the caller's thread. forceUpdate is false at engine start and true for retries
		// from AdBlockReceiver.
		TaskScheduler.getInstance().execute(new Runnable(){
			@Override
			public void run() {
				GalvoVo.getInstance().fetchEasyList(forceUpdate);				
			}
		});		
	}
	
	public final String getSubscriptionTitle(){
		return mSubscriptionTitle;
	}
	
	/**
	 * Precondition: setup has run, since this uses mServiceBinder and mApplicationContext. The
	 * engine total captured here is the baseline for countSessionBlockedData. The null check
	 * registers the receiver only once, for three separate filters.
	 */
	public final void start(){
		if(mEnabled){
			//缺省abp可用
			setFilteringEnabled(true);			
			startProxyService();
			if(!mServiceConnected){
				mServiceBinder.bind();
			}

			mLastTotalBlocked = GalvoVo.getInstance().getBlockedRequestCount();
			
			if(mReceiver == null){
				mReceiver = new AdBlockReceiver();
				mApplicationContext.registerReceiver(mReceiver, new IntentFilter("org.galvovo.android.subscription.status"));
				mApplicationContext.registerReceiver(mReceiver, new IntentFilter("org.galvovo.android.SERVICE_STATE_CHANGED"));
				mApplicationContext.registerReceiver(mReceiver, new IntentFilter("org.galvovo.android.PROXY_FAILURE"));
			}
			
		}
	}

	/**
	 * False makes setWebViewProxy, startEngine, countSessionBlockedData and
	 * syncBlockedRequestCount do nothing.
	 */
	public void setFilteringEnabled(boolean enabled) {
		String message = "setFilteringEnabled enabled=" + enabled;
		DebugLog.trace();
		mEnabled = enabled;
		GalvoVo.getInstance().setFilteringEnabled(enabled);
	}
	
	private void startProxyService() {
		// Starts ProxyService only when GalvoVo reports it is not already running.
		if (!GalvoVo.getInstance().isServiceRunning()) {
			DebugLog.trace();
			mApplicationContext.startService(new Intent(mApplicationContext,
					ProxyService.class));
		}
	}
	
	public void stopProxyService(){
		if (mSystemCompatible && mApplicationContext != null) {
			mApplicationContext.stopService(new Intent(mApplicationContext, ProxyService.class));
		}
	}

	/**
	 * Adds the engine's session count to the persisted total; for example, 100 saved plus 25 this
	 * session stores 125. A zero count is skipped.
	 */
	public void syncBlockedRequestCount(){
		if(mEnabled){
			final int currentSessionBlockCount = GalvoVo.getInstance().getBlockedRequestCount();
			if (currentSessionBlockCount != 0) {
				final long currentTotalCount = BrowserSettings.getInstance().getLong(PREF_KEY_BLOCKED_REQUEST_COUNT, 0L) + currentSessionBlockCount;
				BrowserSettings.getInstance().putLong(PREF_KEY_BLOCKED_REQUEST_COUNT, currentTotalCount);
				StatisticsReporter.getInstance();
				String sessionEvent = "blockAdCountSession_" + currentSessionBlockCount;
				StatisticsReporter.commit();
				StatisticsReporter.getInstance();
				String totalEvent = "blockAdCountAll_" + currentTotalCount;
				StatisticsReporter.commit();
			}
		}
	}
	
	/**
	 * Hands the engine's blocked count to ShortLivedHttpService under the sync action.
	 */
	public final void postSyncAdBlockData(final Activity activity){
		Intent intent = new Intent(activity, ShortLivedHttpService.class);
		intent.setAction("com.mx.garralia.action.sync_adblock_data");
		int count = GalvoVo.getInstance().getBlockedRequestCount();
		String message = "postSyncAdBlockData blockedRequestCount=" + count;
		DebugLog.trace();
		intent.putExtra(EXTRA_BLOCKED_COUNT, count);
		activity.startService(intent);
	}
	
	/**
	 * Credits blocks since the previous call to the url's host. For example, an engine total of 40
	 * with a last total of 32 adds 8 to that host, or starts the host at 8.
	 */
	public final void countSessionBlockedData(String url){
		if(mEnabled && mSystemCompatible){
			int blocked = GalvoVo.getInstance().getBlockedRequestCount();
			int diff = blocked - mLastTotalBlocked;
			mLastTotalBlocked = blocked;
			String host = UrlUtils.getHost(url);
			Integer count = mBlockedCounter.get(host);		
			if(count == null){
				mBlockedCounter.put(host,  diff);			
			}
			else{
				mBlockedCounter.put(host, count + diff);
			}
		}	
	}
	
	public final long getSavedTraffic(long bytes){
		return 1001 * bytes;
	}
	
	/**
	 * Null for a host that was never counted.
	 */
	public final Integer getDomainBlockedCount(String host){
		return mBlockedCounter.get(host);
	}
	
	/**
	 * The engine's current count plus the persisted total.
	 */
	public final long getTotalBlockedCount(){
		return GalvoVo.getInstance().getBlockedRequestCount() +  BrowserSettings.getInstance().getLong(PREF_KEY_BLOCKED_REQUEST_COUNT, 0L);
	}
	
	public final int getLastPort(){
		// Proxy port saved under "lastport", falling back to 2020.
		return BrowserSettings.getInstance().getInt("lastport", 2020);
	}
	
	final void showFirstRunNotification() {
		// Posts only on first run and API 16 or later. Tapping opens MxBrowserActivity on
		// abp_goto_url with the open-in-new action. Request code and notification id are both
		// 1111, and FLAG_UPDATE_CURRENT refreshes an existing pending intent.
		if (GalvoVo.getInstance().isFirstRun()
				&& AppConfig.sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
			Notification.Builder builder = new Notification.Builder(
					mApplicationContext);
			String title = mApplicationContext.getString(R.string.abp_first_notify_title);
			builder.setContentTitle(title)
					.setContentText(
							mApplicationContext
									.getString(R.string.abp_first_notify_content))
					.setSmallIcon(R.drawable.favicon).setAutoCancel(true)
					.setTicker(title);
			Intent intent = new Intent(mApplicationContext,
					MxBrowserActivity.class);
			intent.setData(Uri.parse(mApplicationContext
					.getString(R.string.abp_goto_url)));
			intent.setAction("com.mx.garralia.OPEN_IN_NEW");
			PendingIntent pendingIntent = PendingIntent.getActivity(
					mApplicationContext, 1111, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
			Notification notification = builder.build();
			NotificationManager manager = (NotificationManager) mApplicationContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(1111, notification);
		}
	}
}
