package com.umeng.newxp.view;

import android.content.Context;
import android.view.ViewGroup;

import com.umeng.newxp.controller.ExchangeDataService;

/**
 * Stand-in for the ad-exchange SDK's view manager (an ad service is not rebuilt): addView puts
 * no ad into the container, so the app's ad slot stays empty.
 */
public class ExchangeViewManager {
    final Context context;
    final ExchangeDataService service;

    public ExchangeViewManager(Context context, ExchangeDataService service) {
        this.context = context;
        this.service = service;
    }

    public void addView(int type, ViewGroup container) {
    }
}
