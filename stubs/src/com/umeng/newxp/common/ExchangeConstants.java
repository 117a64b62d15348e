package com.umeng.newxp.common;

/**
 * Stand-in for the ad-exchange SDK's constants (an ad service is not rebuilt; no registry
 * serves the SDK). Only the member the app sets.
 */
public final class ExchangeConstants {
    public static boolean BROWSER_GRADUAL_BACK = false;
}
