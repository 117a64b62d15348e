/*
 * Fetches the raw promotion data on a background thread and sends a receipt for the triggering
 * push message when there is one. It saves and applies the data only when it is non-empty and
 * differs from the last stored copy. It then writes the stored copy under new_promotions_raw, and
 * onPostExecute asks the manager to refresh on the main thread. An exception is printed and
 * swallowed, so the task returns true in every case.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mx.garralia.cloud.push.BroadcastMessageInfo;
import com.mx.garralia.cloud.push.PushWebSocketClient;
import com.mx.calnovan.DebugLog;

final class PromotionLoadTask extends AsyncTask<Object, Void, Boolean> {
	PromotionLoadTask(PromotionManager promotionManager,Context paramContext, BroadcastMessageInfo paramMessageInfo, int paramInt) {
		context = paramContext;
		request = paramMessageInfo;
		manager = promotionManager;
		key = paramInt;
	}

	@Override
	protected final Boolean doInBackground(Object[] args) {
		return loadPromotions();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		manager.refresh(context);
	}

	private Boolean loadPromotions() {
	    try {
		    
		   String promotionsRaw = PromotionManager.fetchRaw();
		    
	       if(request != null) {
	           if(!TextUtils.isEmpty(promotionsRaw)) {
	               // dealFlag 1 marks a non-empty fetch and -1 an empty one; the receipt is sent
	               // in both cases.
	               request.dealFlag = 1;
	           } else {
	               request.dealFlag = -1;
	               request.dealDesc = "network error or ad empty";
	           }
	           PushWebSocketClient.getInstance(manager.appContext).sendReceipt(request);
	       }
	       
	       String lastPromotions = manager.getPrefs().getString("new_promotions_raw", "");
		                
	       boolean flagCompare = TextUtils.equals(lastPromotions, promotionsRaw);

	       String desc = "promotions=" + promotionsRaw + ",lastPromotions=" + lastPromotions +",flag="+ flagCompare;

	       DebugLog.info();
	       // Fills the cache from the fresh data only if it is still empty, before the comparison
	       // below decides whether to save and apply.
	       if(manager.promotions.size() == 0 ){
		        PromotionManager.refreshCache(manager, promotionsRaw);
	       }
	       
	       if(!TextUtils.isEmpty(promotionsRaw) && !TextUtils.equals(lastPromotions, promotionsRaw)) {
		    	  PromotionManager.savePromotionsRaw(manager,promotionsRaw);

		    	  // Promotions are keyed by their id as a string, so key 7 looks up "7"; msgId is
		    	  // copied only when that promotion exists and a request came in.
		    	  Promotion item = (Promotion) manager.promotions.get(""+key);
			      if(item  != null && request != null)
			    	  item.msgId = request.msgId;

				  PromotionManager.applyPromotions(manager,manager.promotions);

		    }
	       // Written on every pass that throws no exception, including unchanged or empty data, so
	       // the next load compares against this fetch.
	       PreferenceManager.getDefaultSharedPreferences(context).edit().putString("new_promotions_raw",promotionsRaw).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
    final Context context;
    final BroadcastMessageInfo request;
    final PromotionManager manager;
    final int key;
}
