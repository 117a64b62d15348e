/*
 * Holds one user's account and app credentials as fields that are mirrored into a JSONObject,
 * mAccountInfo, which callers receive and which most getters read back from. Each constructor sets
 * some fields and calls init, which copies every field into the object. One constructor then
 * merges in supplied keys, and the developer-info constructor first loads the uid and a decrypted
 * token from per-app preferences. Setters update both the field and its key. getSimpleAccountInfo
 * returns a trimmed copy, and register hands this account to the MgeAccountManager singleton and
 * runs a task.
 */
package com.calsano.mge;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MgeAccount {

    private static final String AES_KEY = "YOUR_AES_KEY";
    /**
     * Keys that getSimpleAccountInfo strips from the copy it returns.
     */
    private static String[] mSimpleInfoKey = {"new_password",
                                              "key",
                                              "appkey",
                                              "verify_code",
                                              "seriescode",
                                              "authtoken",
                                              "sign"
                                             };

    private String mUid = "";
    private String mSeriesCode = "";
    private String mAppId = "YOUR_APP_ID";
    private String mAppExtend = "";
    private String mAppUid = "";
    private String mAppNickName = "";
    private String mAppPhoto = "";
    private String mAppSign = "";
    private String mAuthToken = "";
    private String mSign = "";
    private String mAppKey = "YOUR_APP_KEY";
    private String mKey = "YOUR_KEY";
    private String mNickName = "";
    /**
     * Preference file name. The context-only and developer-info constructors append mAppId, giving
     * each app id its own file.
     */
    private String mPrefName = "MgeAccount";

    private String mAccount = "guest";
    private String mPassword = "";
    private String mNewPassword = "";
    private String mMobile = "";
    /**
     * Becomes "mobile" in getSimpleAccountInfo's copy; when this is empty, the copy's mobile is
     * empty too.
     */
    private String mMobileForJS = "";
    private String mVerifyCode = "";
    private String mMxGameID = "";

    private boolean mLogin = false;
    private Context mContext;

    /**
     * The getters for account, uid, token and game id read from here rather than from the fields,
     * so keys merged in or put through getAccountInfo take precedence.
     */
    private JSONObject mAccountInfo = new JSONObject();
    private JSONObject mSimpleAccountInfo = new JSONObject();

    /**
     * Package-private. Fills mAccountInfo from the default field values and does not read
     * preferences.
     */
    MgeAccount(Context context) {
        mContext = context;
        mPrefName += mAppId;
        init();
    }

    /**
     * The credentials are assigned before init, so init already stores them and the two puts below
     * write the same values again.
     */
    public MgeAccount(Context context, String account, String password) {
        mContext = context;
        mAccount = account;
        mPassword = password;
        init();
        try {
            mAccountInfo.put("account", account);
            mAccountInfo.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * init writes the defaults first, then each key of the given object overwrites or adds to
     * them. A merged "account" replaces the entry but leaves mAccount unchanged until
     * getAccountName reads it back. mPrefName gets no suffix here.
     */
    public MgeAccount(JSONObject mgeDeveloperInfo, Context context) {
        mContext = context;
        init();
        JSONObject iot_ui_data = mgeDeveloperInfo;
        Iterator<String> keys = iot_ui_data.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next().toString();
                mAccountInfo.put(key, iot_ui_data.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * init runs after the fields are read, so mAccountInfo holds the field values, including the
     * stored token. Any missing key aborts the rest, including the preference suffix and storage
     * load.
     */
    public MgeAccount(Context context, JSONObject developerInfo) {
        mContext = context;
        try {
            mAppId = developerInfo.getString("appid");
            mAppExtend = developerInfo.getString("appextend");
            mAppUid = developerInfo.getString("appuid");
            mAppNickName = developerInfo.getString("appnickname");
            mAppPhoto = developerInfo.getString("appphoto");
            mAppKey = developerInfo.getString("appkey");
            mPrefName += mAppId;
            initFromStorage();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so the object always gets every key, with defaults for
        // the fields that were never reached.
        init();
    }

    /**
     * Writes eighteen keys from the current fields, with appsign always empty. seriescode comes
     * from getSeriesCode, which may query the device id.
     */
    private void init() {
        try {
            mAccountInfo.put("uid", mUid);
            mAccountInfo.put("seriescode", getSeriesCode());
            mAccountInfo.put("appid", mAppId);
            mAccountInfo.put("appextend", mAppExtend);
            mAccountInfo.put("appuid", mAppUid);
            mAccountInfo.put("appnickname", mAppNickName);
            mAccountInfo.put("appphoto", mAppPhoto);
            mAccountInfo.put("authtoken", mAuthToken);
            mAccountInfo.put("appkey", mAppKey);
            mAccountInfo.put("key", mKey);
            mAccountInfo.put("appsign", "");
            mAccountInfo.put("account", mAccount);
            mAccountInfo.put("password", mPassword);
            mAccountInfo.put("new_password", mNewPassword);
            mAccountInfo.put("mobile", mMobile);
            mAccountInfo.put("mobile_for_js", mMobileForJS);
            mAccountInfo.put("verify_code", mVerifyCode);
            mAccountInfo.put("mxgameid", mMxGameID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMxGameID() {
        if (mAccountInfo == null) {
            return "";
        }
        try {
            // Refreshes the field from the JSON; if the lookup throws, the field's previous value
            // is returned.
            mMxGameID = mAccountInfo.getString("mxgameid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mMxGameID;
    }

    public void setAccountName(String name) {
        mAccount = name;
        try {
            mAccountInfo.put("account", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPassword(String password) {
        mPassword = password;
        try {
            mAccountInfo.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getNewPassword() {
        return mNewPassword;
    }

    public void setNewPassword(String newPassword) {
        mNewPassword = newPassword;
        try {
            mAccountInfo.put("new_password", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        mMobile = phoneNumber;
        try {
            mAccountInfo.put("mobile", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setVerifyCode(String verifyCode) {
        mVerifyCode = verifyCode;
        try {
            mAccountInfo.put("verify_code", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAccountName() {
        try {
            mAccount = mAccountInfo.getString("account");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mAccount;
    }

    public boolean isLogin() {
        return mLogin;
    }

    public JSONObject getAccountInfo() {
        return mAccountInfo;
    }

    public JSONObject getSimpleAccountInfo(boolean canWriteSdCard) {
        try {
            // Round-trips through JSON text, so the copy shares no objects with mAccountInfo and
            // changes to it do not reach the original.
            mSimpleAccountInfo = new JSONObject(mAccountInfo.toString());
            // An empty mobile_for_js gives the copy an empty mobile even when mobile is set;
            // otherwise mobile_for_js replaces it. mobile_for_js itself stays in the copy.
            if (TextUtils.isEmpty(mAccountInfo.getString("mobile_for_js"))) {
                mSimpleAccountInfo.put("mobile", "");
            } else {
                mSimpleAccountInfo.put("mobile", mAccountInfo.getString("mobile_for_js"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (String iterator: mSimpleInfoKey) {
            mSimpleAccountInfo.remove(iterator);
        }
        // password stays unless canWriteSdCard is false, while new_password is always removed by
        // the loop above.
        if(!canWriteSdCard) {
            mSimpleAccountInfo.remove("password");
        }
        return mSimpleAccountInfo;
    }

    private void initFromStorage() {
        // Reads the per-app preference file. An empty stored token means
        // none, and a non-empty one is decrypted with AES_KEY.
        SharedPreferences settings = mContext.getSharedPreferences(mPrefName, Context.MODE_PRIVATE);
        mUid = settings.getString("uid", "");
        String authToken = settings.getString("authtoken", "");

        if(!TextUtils.isEmpty(authToken)) {
            mAuthToken = AES.AES_Decrypt(AES_KEY, authToken);
        }
    }

    private String getSeriesCode() {
        // Caches the device id after the first lookup; an empty result is looked up again on the
        // next call.
        if (TextUtils.isEmpty(mSeriesCode)) {
            mSeriesCode = new MgePhone(mContext).getDeviceId();
        }
        return mSeriesCode;
    }
    public String getAuthToken() {
		try {
			mAuthToken = mAccountInfo.getString("authtoken");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return mAuthToken;
    }
    
    public String getUid() {
    	try {
			mUid = mAccountInfo.getString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return mUid;
    }
    
    public String getNickName() {
    	try {
			mNickName = mAccountInfo.getString("nickname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return mNickName;
    }

    public String getKey() {
        // Returns the field directly, unlike the getters above that read from mAccountInfo.
        return mKey;
    }

    public void setLogin() {
        // Nothing in this class sets mLogin back to false.
        mLogin = true;
    }

    /**
     * Unlike the other setters, this lets a JSONException reach the caller. The token is kept in
     * memory only, since nothing in this class writes it to preferences.
     */
    public void setAuthToken(String token) throws JSONException {
        mAuthToken = token;
        mAccountInfo.put("authtoken", token);
    }

    public void setUid(String uid) throws JSONException {
        mUid = uid;
        mAccountInfo.put("uid", uid);
    }

    public void register(MgeAccountListener listener) {
        MgeAccountManager manager = MgeAccountManager.getInstance(mContext);
        int command = 0;
        MgeAccountTask task = new MgeAccountTask(command);
        // The account is set on the manager before the task runs; a null listener uses the runTask
        // overload that takes no listener.
        manager.setAccount(this);
        if (listener != null) {
            manager.runTask(task, listener);
        } else {
            manager.runTask(task);
        }
    }
}
