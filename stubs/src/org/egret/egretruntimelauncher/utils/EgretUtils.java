package org.egret.egretruntimelauncher.utils;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.json.JSONObject;

/**
 * Stand-in for the Egret runtime's nest helpers (vendor API, not rebuilt): the request a nest
 * proxy carries and the answer sent back through it.
 */
public class EgretUtils {

    public static JSONObject getNestProxyParam(Object proxy) {
        return ((EgretGameEngine.NestProxy) proxy).param;
    }

    public static void invockNestProxyCallback(Object proxy, JSONObject result) {
        ((EgretGameEngine.NestProxy) proxy).callback.onResult(result);
    }
}
