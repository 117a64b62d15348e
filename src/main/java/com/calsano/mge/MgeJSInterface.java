/*
 * Exposes methods to JavaScript running in a WebView through @JavascriptInterface, and they fall
 * into two kinds. The synchronous getters read or write GameSettingsManager directly and return
 * their result to the page: game lists, language, the favourite check and saving the my-game list.
 * The request methods instead fill a Message from the activity's MgeHandler with a what code,
 * often adding arg1, obj or a Bundle of strings. They queue it with sendToTarget, so the handler
 * processes it on its own Looper thread and the JavaScript caller gets no return value. All three
 * fields are set once in the constructor and never reassigned.
 */
package com.calsano.mge;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;

public class MgeJSInterface {

    private WebView mWebView = null;
    private Context mContext = null;
    /**
     * Target of every request method: each message is obtained from this handler and sendToTarget
     * delivers it back to the same handler.
     */
    private MgeHandler mHandler = null;

    public MgeJSInterface(WebView view, final MgeWebViewActivity activity) {
        mWebView = view;
        // The context is taken from the activity's mActivity field. Request methods that test
        // mContext do nothing at all when it is null.
        mContext = activity.mActivity;
        mHandler = activity.getHandler();
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public String getGameList(final int id) {
        // Starts empty, so any id other than 0, 1, 4 or 5 returns an empty string. For example,
        // getGameList(2) yields "".
        String res = "";

        if (id == 0) {
            res = GameSettingsManager.getInstance().getGameCenterMyGameList();
        } else if (id == 1) {
            res = GameSettingsManager.getInstance().getGameCenterGameList();
        } else if (id == 4) {
            res = GameSettingsManager.getInstance().getGameCenterBannerList();
        } else if (id == 5) {
            res = GameSettingsManager.getInstance().getGameCenterFavList();
        }

        return res;
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public String getSystemLanguage() {
        // A static call, unlike the other getters, which go through getInstance().
        String res = GameSettingsManager.getLockedSystemLanguage();

        return res;
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public boolean saveMyGameList(final String gameListStr) {
        boolean res = false;

        // Passes the page's raw string and the stored context through unchanged and returns
        // whatever boolean the manager reports.
        res = GameSettingsManager.getInstance().saveMyGameListFormPage(mContext, gameListStr);

        return res;
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestTopGameList() {
        if (mContext != null) {
            // Codes 2 and 3 have no matching id in either getGameList overload, so the page has no
            // direct getter for what these requests produce.
            Message msg = mHandler.obtainMessage();
            msg.what = 2;
            msg.sendToTarget();
        }
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestGeniusGameList() {
        if (mContext != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            msg.sendToTarget();
        }
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestBannerList() {
        // Logs on every call, before the context check, so the line appears even when no message
        // is sent.
        Log.i("test_banner", "request banner list!");

        if (mContext != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 4;
            msg.sendToTarget();
        }
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestCasualGameList() {
        if (mContext != null) {
            Message msg = mHandler.obtainMessage();
            // From here on the request codes match the ids that the four-argument getGameList
            // reads. Code 11 pairs with getGameList id 11 for the casual list, and 12 to 15 and 21
            // to 23 pair the same way, as does 4 for banners.
            msg.what = 11;
            msg.sendToTarget();
        }
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestHardcoreGameList() {
        if (mContext != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 12;
            msg.sendToTarget();
        }
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestNewGameList() {
        if (mContext != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 13;
            msg.sendToTarget();
        }
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestConsoleGameList() {
        if (mContext != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 14;
            msg.sendToTarget();
        }
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestOnlineGameList() {
        if (mContext != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 15;
            msg.sendToTarget();
        }
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestNewRankingGameList() {
        if (mContext != null) {
            Message msg = mHandler.obtainMessage();
            // Ranking requests use the 21 to 23 range, which is distinct from the 11 to 15
            // category range.
            msg.what = 21;
            msg.sendToTarget();
        }
    }
    
    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestOnlineRankingGameList() {
        if (mContext != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 22;
            msg.sendToTarget();
        }
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestConsoleRankingGameList() {
        if (mContext != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 23;
            msg.sendToTarget();
        }
    }
    
    @Deprecated
    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestGameDetailPage(int id, String gameId) {
        // The older form sends the same what 5 message as the three-argument overload, but with an
        // empty from and no check on gameId, so an empty gameId still reaches the handler.
        Message msg = mHandler.obtainMessage();
        msg.what = 5;
        msg.arg1 = id;
        Bundle b = new Bundle();
        b.putString("id", gameId);
        b.putString("from", "");
        msg.setData(b);
        msg.sendToTarget();
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestGameDetailPage(int id, String gameId, String from) {
        // An empty or null gameId drops the request without sending any message.
        if (TextUtils.isEmpty(gameId))
            return;

        // A missing origin is replaced by the literal "invalid", so the handler always sees a
        // non-empty from. Both "" and null become "invalid".
        if (TextUtils.isEmpty(from))
            from = "invalid";

        Message msg = mHandler.obtainMessage();
        msg.what = 5;
        // arg1 carries the page's numeric id, while the Bundle carries the game id and origin as
        // strings.
        msg.arg1 = id;
        Bundle b = new Bundle();
        b.putString("id", gameId);
        b.putString("from", from);
        msg.setData(b);
        msg.sendToTarget();
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestAccountInfo(String callbackId) {
        // callbackId is not placed in the message. obj is set to the method's own name, a pattern
        // repeated by the other account requests and both list-change requests.
        Message msg = mHandler.obtainMessage();
        msg.what = 24;
        msg.obj = "requestAccountInfo";
        msg.sendToTarget();
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestLogin(String accountId, String password, boolean isMD5Pwd, String callbackId) {
        if (isMD5Pwd) {
            // Saved accounts already hold the hashed password
            try {
                // Takes the stored "password" of the saved entry for accountId, so the password
                // argument from the page is discarded. If the JSON read throws, the exception is
                // printed and the page's password is sent as given.
                password = GameSettingsManager.getInstance().loginAccountList.get(accountId).getString("password");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A password typed in the page passes through MDUtils.shaString before it is put in
            // the Bundle, so the handler never receives the text the page sent.
            password = MDUtils.shaString(password);
        }
        Message msg = mHandler.obtainMessage();
        // Both branches send what 25 with the result under the keys "account" and "password".
        msg.what = 25;
        msg.obj = "requestLogin";
        Bundle b = new Bundle();
        b.putString("account", accountId);
        b.putString("password", password);
        msg.setData(b);
        msg.sendToTarget();
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestPreDistributedAccountInfo(String callbackId) {
        Message msg = mHandler.obtainMessage();
        msg.what = 27;
        msg.obj = "requestPreDistributedAccountInfo";
        msg.sendToTarget();
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestRegisterAccount(String accountId, String password, String callbackId) {
        // Same transform as the non-saved branch of requestLogin. Registration has no
        // stored-password path.
        password = MDUtils.shaString(password);

        Message msg = mHandler.obtainMessage();
        msg.what = 28;
        msg.obj = "requestRegisterAccount";
        Bundle b = new Bundle();
        b.putString("account", accountId);
        b.putString("password", password);
        msg.setData(b);
        msg.sendToTarget();
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestSMSVerificationCode(String accountId, String phoneNumber, String callbackId) {
        // Account and phone number are forwarded exactly as given, with no transform.
        Message msg = mHandler.obtainMessage();
        msg.what = 29;
        msg.obj = "requestSMSVerificationCode";
        Bundle b = new Bundle();
        b.putString("account", accountId);
        b.putString("phoneNumber", phoneNumber);
        msg.setData(b);
        msg.sendToTarget();
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestBindPhoneNumber(String accountId, String phoneNumber, String verifyCode, String callbackId) {
        Message msg = mHandler.obtainMessage();
        // Sends what 30 with all three strings. The verification code travels unchanged alongside
        // the phone number it was requested for.
        msg.what = 30;
        msg.obj = "requestBindPhoneNumber";
        Bundle b = new Bundle();
        b.putString("account", accountId);
        b.putString("phoneNumber", phoneNumber);
        b.putString("verifyCode", verifyCode);
        msg.setData(b);
        msg.sendToTarget();
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestChangePassword(String accountId, String oldPwd, String newPwd, String callbackId) {
        // Both passwords go through the same transform as a typed login password and reach the
        // handler under the keys "oldPass" and "newPass".
        oldPwd = MDUtils.shaString(oldPwd);
        newPwd = MDUtils.shaString(newPwd);

        Message msg = mHandler.obtainMessage();
        msg.what = 31;
        msg.obj = "requestChangePassword";
        Bundle b = new Bundle();
        b.putString("account", accountId);
        b.putString("oldPass", oldPwd);
        b.putString("newPass", newPwd);
        msg.setData(b);
        msg.sendToTarget();
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestAccountList(String callbackId) {
        // Of the account requests, only this one is guarded by the context check, and it uses the
        // low code 6.
        if (mContext != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 6;
            msg.obj = "requestAccountList";
            msg.sendToTarget();
        }
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void requestChangeFavoriteList(String callbackId, String addList, String removeList, String retType) {
        if (mContext != null) {
            // Only addList and removeList are carried. Apart from obj, the code 7 here versus 8 in
            // requestChangeMyGameList is the only difference between the two messages.
            Message msg = mHandler.obtainMessage();
            msg.what = 7;
            msg.obj = "requestChangeFavoriteList";
            Bundle b = new Bundle();
            b.putString("addList", addList);
            b.putString("removeList", removeList);
            msg.setData(b);
            msg.sendToTarget();
        }
    }

    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public boolean isFavoriteGame(String callbackId, String gameId, String retType) {
        // Answered synchronously from GameSettingsManager without posting any message.
        return GameSettingsManager.getInstance().isFavoriteGame(gameId);
    }

    @JavascriptInterface
    public void requestChangeMyGameList(String callbackId, String addList, String removeList, String retType) {
        if (mContext != null) {
            Message msg = mHandler.obtainMessage();
            // Code 8 goes to the handler asynchronously. saveMyGameList writes the list
            // synchronously instead.
            msg.what = 8;
            msg.obj = "requestChangeMyGameList";
            Bundle b = new Bundle();
            b.putString("addList", addList);
            b.putString("removeList", removeList);
            msg.setData(b);
            msg.sendToTarget();
        }
    }

    @JavascriptInterface
    public String getGameList(String callbackId, final int id, String retType) {
        // Extends the one-argument getGameList: ids 0, 1, 4 and 5 read the same lists, and 6, 11
        // to 15 and 21 to 23 add the banner category, category and ranking lists. Any other id,
        // such as 2 or 3, returns "".
        String res = "";

        if (id == 0) {
            res = GameSettingsManager.getInstance().getGameCenterMyGameList();
        } else if (id == 1) {
            res = GameSettingsManager.getInstance().getGameCenterGameList();
        } else if (id == 4) {
            res = GameSettingsManager.getInstance().getGameCenterBannerList();
        } else if (id == 5) {
            res = GameSettingsManager.getInstance().getGameCenterFavList();
        } else if (id == 6) {
            res = GameSettingsManager.getInstance().getGameCenterBannerCategoryList();
        } else if (id == 11) {
            res = GameSettingsManager.getInstance().getGameCenterCasualGameList();
        } else if (id == 12) {
            res = GameSettingsManager.getInstance().getGameCenterHardcoreGameList();
        } else if (id == 13) {
            res = GameSettingsManager.getInstance().getGameCenterNewGameList();
        } else if (id == 14) {
            res = GameSettingsManager.getInstance().getGameCenterConsoleGameList();
        } else if (id == 15) {
            res = GameSettingsManager.getInstance().getGameCenterOnlineGameList();
        } else if (id == 21) {
            res = GameSettingsManager.getInstance().getGameCenterNewRankingGameList();
        } else if (id == 22) {
            res = GameSettingsManager.getInstance().getGameCenterOnlineRankingGameList();
        } else if (id == 23) {
            res = GameSettingsManager.getInstance().getGameCenterConsoleRankingGameList();
        }

        return res;
    }
}
