/*
 * Sends a daily online ping: it builds a query string of device and app fields, appends a hash of
 * that string plus a salt as vrf, and GETs it from one of two hosts chosen by country code. It
 * tries up to three times until a 200 reply. On success it sets a static flag and stores today's
 * date under send_statistics_online_date in BrowserSettings. shouldSendToday compares that stored
 * date with today, and wasSent reports the flag for the current process.
 */
package com.mx.garralia.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.mx.garralia.AppConfig;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.utils.AppUtils;
import com.mx.garralia.utils.HttpClientHelper;
import com.mx.braretro.BackgroundTask;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.HashUtils;
import com.mx.calnovan.PreferenceWriter;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public final class MxStatisticsTask extends BackgroundTask {    
	private final String urlCn = "http://stats.cn-host.example/phone-1/online?";
	private final String urlCom = "http://stats.intl-host.example/phone-1/online?";
	
	private final String protocolVersion = "1.2";
	private final String signSalt = "SIGN_SALT_PLACEHOLDER";
	private final int okStatusCode = 200;

	private final String imei;
	private final String appVersion;
	private final String language;
	private final String location;
	private final String packageName;
	private final String systemInfo;
	private final String statsVersion;
	private final String screenSize;
	
	/**
	 * Static and rewritten by every constructor: 5 when AppConfig reports a tablet, 1 otherwise.
	 * The last task built therefore decides the value for all of them.
	 */
	private static int deviceId = 1;
	/**
	 * Process-wide; set to true only after a 200 reply and never reset in this class.
	 */
	private static boolean sentToday = false;
	
    private Context context;
    
	public MxStatisticsTask(Context context, Handler handler) {
		super(handler, 8388611);    

		this.context = context;

		// The values are copied from AppConfig at construction, so later changes there are not
		// seen by this task.
		imei = AppConfig.imei;
		appVersion = AppConfig.appVersion;
		language = AppConfig.language;
		location = AppConfig.location;
		packageName = AppConfig.packageName;
		systemInfo = Uri.encode(AppConfig.systemInfo); // "Android 15": a space is no URL character
		statsVersion = protocolVersion;
		screenSize = AppConfig.screenSize;
		
		if(AppConfig.getInstance().isTablet())
		{
			deviceId = 5;
		}
		else
		{
			deviceId = 1;
		}
	}

	@Override
	protected final void execute() {
		// Runs only when the task carries the event id given to super and the network is
		// available; otherwise it does nothing.
		if(getEventId()==8388611 && AppUtils.isNetworkAvailable(context)) {
			int status = -1;
			// do-while with --trys > 0: after attempts one, two and three the counter reads 2, 1
			// and 0. That allows at most three requests, and it stops early on a 200.
			int trys = 3;
			do {
				String url = "";
				// A country code of "cn" in any letter case selects the first host; every other
				// code uses the second.
				if(AppConfig.getInstance().getCountryCode().equalsIgnoreCase("cn"))
				{
					url += urlCn;
				}
				else {
					url += urlCom;
				}
				// Apart from systemInfo, the values are appended as they are, without URL
				// encoding.
				url += "imie=" + imei + "&ver=" + appVersion + "&lan=" + language + "&loc=" + location + "&pn=" + packageName + "&sys=" + systemInfo + "&devid=" + deviceId + "&vv=" + statsVersion + "&ss=" + screenSize
                    + "&local_mac_address=" + AppConfig.macAddress  //mac地址
                    + "&android_id=" + AppConfig.androidId;   //android设备id
				
				// The hash covers the whole URL built so far, host included, plus signSalt.
				// Changing any parameter, or its order, changes vrf.
				String sign = HashUtils.hash(url + signSalt);
				url += "&vrf=" + sign;
		
				HttpResponse response = executeGet(url.trim());
				
				String debugText = "MxStatisticsTask online url = " + url;
				DebugLog.info();
				// Status is reset on each attempt, so a null response (an exception in executeGet)
				// counts as a failure and triggers a retry.
				status = -1;
				if (response != null) {
					status = response.getStatusLine().getStatusCode(); 
				}
			} while (--trys > 0 && status != okStatusCode);
			if (okStatusCode == status)
			{
				sentToday = true;
				// The date is stored as eight digits, year then month then day, the same format
				// shouldSendToday compares against.
				final String date = AppUtils.formatCurrentDate("yyyyMMdd");
				BrowserSettings.getInstance().putString2("send_statistics_online_date", date);
				DebugLog.info();
			}
		}
	}
	
	/**
	 * Returns false when the stored date equals today in yyyyMMdd form. Otherwise it returns true
	 * and also writes today's date through PreferenceWriter, a separate call from the
	 * BrowserSettings read above.
	 */
	public static boolean shouldSendToday(Context context) {
		final String date = AppUtils.formatCurrentDate("yyyyMMdd");
		String preDate = BrowserSettings.getInstance().getString2("send_statistics_online_date",
				"");
		if(preDate.equals(date)) {
			return false;
		}
		else
		{
			PreferenceWriter.saveString(context, "send_statistics_online_date",
					date);
			return true;
		}
	}
	
	/**
	 * Executes a GET through the client from HttpClientHelper. Any exception is printed, and null
	 * is returned in its place.
	 */
	private static HttpResponse executeGet(String url) {
		HttpResponse response = null;
		try {
			HttpClientHelper helper = new HttpClientHelper();
			HttpClient httpClient = (HttpClient) helper.getHttpClient();
			HttpGet httpGet = new HttpGet(url.trim());
			response = httpClient.execute(httpGet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}

	/**
	 * Reports only what this process has sent since it started, not the stored date.
	 */
	public static boolean wasSent() {
		return sentToday;
	}	
}
