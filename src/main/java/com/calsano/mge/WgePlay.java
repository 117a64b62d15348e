package com.calsano.mge;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyledor.cocosplay.tiny.CocosPlayTiny;

import org.json.JSONException;

/**
 * 
 *         用于游玩游戏, 管理mge基本信息
 * */
public class WgePlay {
	private static final String paymentActivity = "com.calsano.mge.MgePaymentActivity";
	/**
	 * CocosPlayTiny is set up first. A JSON error in the read-only settings is only logged, and
	 * init still returns normally.
	 */
	public static void init(Context context){
		//init
		CocosPlayTiny.init(context);
		// android language localization wge
		GameSettingsManager.lockSystemLanguage(context);
		
		try {
			GameSettingsManager.initWgeReadonlySetting(context);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		
	}
	/** The browser's dial address of the game center. */
	public static final String GAME_CENTER_URL = "mx://game_center";

	/**
	 * The browser's route to the game center: for {@link #GAME_CENTER_URL} it sets the SDK up and
	 * opens the game-center page, and returns true; any other url is left to the browser.
	 */
	public static boolean openGameCenter(Context context, String url) {
		if (!GAME_CENTER_URL.equals(url)) {
			return false;
		}
		init(context);
		Intent intent = new Intent(context, MgeWebViewActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	public static String getTopAppPackageName(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Assumes at least one running task, and reads the first entry as the foreground task.
		ActivityManager.RunningTaskInfo taskInfo = activityManager.getRunningTasks(1).get(0);

		return taskInfo.topActivity.getPackageName(); /* 包名 */
	}
	

	/**
	 * @param uid
	 *            游戏玩家id
	 * @param cpId
	 *            游戏开发者id
	 * @param serviceId
	 *            付费点id
	 * @param payFee
	 *            付费金额
	 * @param goodsId
	 *            物品id
	 * @param gameName
	 *            游戏名称
	 * @param itemName
	 *            物品名称
	 * @param lock
	 *
	 * @param params
	 *            附加参数
	 * 
	 * **/
	public static void pay(Context context, String uid, String cpId,
			String serviceId, String payFee, String goodsId, String gameName,
			String itemName, boolean lock, String params) {

		// Opens MgePaymentActivity inside the package of the top task, with each argument as a
		// bundle extra. NEW_TASK lets a non-Activity context start it.
		Intent intent = new Intent();
		String packageName = getTopAppPackageName(context);
		intent.setComponent(new ComponentName(packageName, paymentActivity));
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("cp_id", cpId);
		bundle.putString("service_id", serviceId);
		bundle.putString("pay_fee", payFee);
		bundle.putString("goods_id", goodsId);
		bundle.putString("game_name", gameName);
		bundle.putString("item_name", itemName);
		bundle.putBoolean("lock", lock);
		bundle.putString("params", params);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	
}
