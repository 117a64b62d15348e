/*
 * Reacts to broadcasts from the ad-block service, which BrowserAdBlocker.start registers for three
 * actions. A state change that reports the service disabled, or a proxy failure, switches
 * filtering off in the GalvoVo engine. Subscription status broadcasts either delete the pattern
 * file and retry the list fetch, or clear cached filters and may show the first-run notification.
 */
package org.galvovo.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mx.garralia.common.AppUtils;
import com.mx.garralia.statistics.StatisticsReporter;
import com.mx.calnovan.DebugLog;

class AdBlockReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = "onReceive intent=" + intent;
		DebugLog.trace();
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		// The "manual" and "configured" branches only trace; filtering changes only when the state
		// change reports disabled.
		if (action.equals("org.galvovo.android.SERVICE_STATE_CHANGED")) {
			if (extras.getBoolean("enabled")) {
				if (extras.getBoolean("manual")) {
					if (extras.getBoolean("configured")) {
						DebugLog.trace();
					}
					else {
						DebugLog.trace();
					}
				}
			} else {
				// Adblock Plus was disabled: turn filtering off
				GalvoVo.getInstance().setFilteringEnabled(false);
				
			}
		} else if (action
				.equals("org.galvovo.android.PROXY_FAILURE")) {
			// The proxy went down: turn filtering off
			DebugLog.trace();
			// Only the engine is switched off here; BrowserAdBlocker.mEnabled is left unchanged,
			// so its own checks still treat blocking as enabled.
			GalvoVo.getInstance().setFilteringEnabled(false);
			
			
		} else if (action
				.equals("org.galvovo.android.subscription.status")) {
			String text = extras.getString("status");
			long time = extras.getLong("time");
			String event = "sub_" + text;
			StatisticsReporter.getInstance();
			StatisticsReporter.commit();
			String status = "BROADCAST_SUBSCRIPTION_STATUS text=" + text + ";time=" + time + ";mFetchEasyListRetryCount = " + BrowserAdBlocker.mFetchEasyListRetryCount;
			DebugLog.trace();
			// The retry counter is compared before it is incremented, so values 0, 1 and 2 pass
			// and at most three forced fetches are queued. The counter is static and advances only
			// when the network is available.
			if ("synchronize_connection_error".equals(text) || "synchronize_never".equals(text)) {
				BrowserAdBlocker.getInstance().deleteErrorPatternFile();
				if(AppUtils.isNetworkAvailable(context)){
					if(BrowserAdBlocker.mFetchEasyListRetryCount++ < 3){
						BrowserAdBlocker.getInstance().fetchEasyList(true);
					}
				}
			}
			else if ("synchronize_last_at".equals(text)) {
				// Runs after a completed sync; showFirstRunNotification posts only on first run
				// and API 16 or later.
				GalvoVo.getInstance().clearEngineCachedFilters();
				BrowserAdBlocker.getInstance().showFirstRunNotification();
			}


		}
	
	}
}
