/*
 * Answers Egret Nest login requests for a game. checkLogin takes the uid and nickname from the
 * signed-in MgeAccountManager account, or registers a new MgeAccount when nobody is signed in.
 * notifyEgret then builds a signed JSON reply and hands it to the proxy through EgretUtils. All
 * state is static, so the last constructor call sets the context, service id and language for
 * every instance. isSupport replies that no login type is offered.
 */
package com.calsano.mge;

import android.content.Context;

import java.net.URLEncoder;

import org.egret.egretruntimelauncher.utils.EgretUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EgretNestLoginImpl {
    private static Context mContext;

    private static final String mCpid = "YOUR_CP_ID";
    private static String mServiceId = "";

    private static final String mKey = "YOUR_SIGN_KEY";

    static String mUid = "";
    static String mUsername = "";
    private static String mWay = "";
    private static String mLanguage = "";

    /**
     * Writes static fields through this, so constructing a second instance replaces the values the
     * first one uses.
     */
    public EgretNestLoginImpl(Context mContext, String serviceID, String language) {
        this.mContext = mContext;
        this.mServiceId = serviceID;
        this.mLanguage = language;
    }

    /**
     * The sign is whatever MDUtils.md5String returns for the query text.
     */
    private String generateRequestSign(String src) {
        return MDUtils.md5String(src);
    }

    final void notifyEgret(Object proxy) {
        try {
            JSONObject json = new JSONObject();
            // The time is read once, so the signed query and the "logintime" field carry the same
            // value.
            long logintime = System.currentTimeMillis();

            // Field order and spelling here decide the sign. The username is URL-encoded only in
            // the signed text, while the JSON field below carries it raw.
            String query = "uid=" + mUid + "&cpid=" + mCpid + "&serviceid=" + mServiceId + "&username="
                    + URLEncoder.encode(mUsername) + "&way=" + mWay + "&language=" + mLanguage + "&logintime="
                    + logintime;
            // The key is appended directly after logintime, with no separator, before hashing.
            query = query + mKey;

            String generateSign = generateRequestSign(query);

            // result is sent as the string "0" here, while the failure replies below send the
            // number 1.
            json.put("result", "0"); // result
            json.put("uid", mUid); // uid
            json.put("cpid", mCpid); // cpid
            json.put("serviceid", mServiceId); // serviceId
            json.put("username", mUsername); // nickname
            json.put("way", mWay);
            json.put("language", mLanguage);
            json.put("logintime", logintime);
            json.put("sign", generateSign);

            EgretUtils.invockNestProxyCallback(proxy, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void checkLogin(final Object proxy) {
        final MgeAccountManager mAccountManager = MgeAccountManager.getInstance(mContext);

        // isLogin is a static check; the instance is used only to read the current account.
        if(MgeAccountManager.isLogin()){
            mUid = mAccountManager.getCurrentAccount().getUid();
            mUsername = mAccountManager.getCurrentAccount().getNickName();
            notifyEgret(proxy);
        }else{
            final MgeAccount account = new MgeAccount(mContext);
            // register completes through the listener, so checkLogin returns before the proxy gets
            // any reply.
            account.register(new MgeAccountListener() {
                @Override
                public void onSuccess(JSONObject json) {
                    mUid = account.getUid();
                    mUsername = account.getNickName();
                    notifyEgret(proxy);
                }

                @Override
                public void onFailure(JSONObject json) {
                    // The error text comes from the "info" field; if that field is missing,
                    // getString throws and no reply reaches the proxy.
                    try {
                        JSONObject json1 = new JSONObject();
                        json1.put("result",1);
                        json1.put("errorMessage", json.getString("info"));

                        EgretUtils.invockNestProxyCallback(proxy, json1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception ex) {
                    ex.printStackTrace();
                    try {
                        JSONObject json1 = new JSONObject();
                        json1.put("result",1);
                        // The exception message may be null, in which case put removes
                        // "errorMessage" and the reply holds only result 1.
                        json1.put("errorMessage", ex.getMessage());

                        EgretUtils.invockNestProxyCallback(proxy, json1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void isSupport(Object proxy) {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            json.put("status", 0); // 0表示所有登陆方式都不支持
            // loginType is sent as an empty array.
            json.put("loginType", jsonArray);
            EgretUtils.invockNestProxyCallback(proxy, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
