package com.umeng.newxp.controller;

/**
 * Stand-in for the ad-exchange SDK's data service (an ad service is not rebuilt): it only keeps
 * the app id it is made for.
 */
public class ExchangeDataService {
    public final String appId;

    public ExchangeDataService(String appId) {
        this.appId = appId;
    }
}
