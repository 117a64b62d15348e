/*
 * Inflates the ad banner layout without attaching it to the given parent. Its inner container is
 * handed to an ExchangeViewManager, which fills it with an exchange ad of type 7 from a data
 * service keyed by the app id.
 */
package com.mx.garralia.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mx.garralia.R;
import com.umeng.newxp.common.ExchangeConstants;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;

public final class AdBanner {
	public static final String[] hosts = new String[]{
		"taobao.com",
		};
	
    public static View createAdView(Context context, ViewGroup viewgroup)
    {
		String appid = "YOUR_EXCHANGE_APP_ID";
		int advType = 7;
		
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.ad_banner_view, viewgroup, false);
        // This is a static field of the library, so setting it affects every exchange view and not
        // only this one.
        ExchangeConstants.BROWSER_GRADUAL_BACK  = true;
		ViewGroup viewGroup =  (ViewGroup) view.findViewById(R.id.ad_banner_container);
		ExchangeDataService exchangeDataService = new ExchangeDataService(appid); 
		ExchangeViewManager viewManager = new ExchangeViewManager(context, exchangeDataService);				
		viewManager.addView(advType, viewGroup);
		
        return view;
    }
}
