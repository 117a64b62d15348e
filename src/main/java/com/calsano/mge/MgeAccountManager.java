/*
 * Singleton that runs signed account requests and relays their outcome to a listener. runTask
 * makes sure a current account exists and stores the task and listener. It checks the network,
 * then starts httpTask with the task's URL. httpRequest builds the POST body from the current
 * account info in the task's parameter order, encrypting password fields. It appends an MD5 sign
 * made with the account key, plus the action when the task has one. Replies are checked by
 * computing the expected sign again. mCurrent and mTask are shared with httpTask, so both must be
 * set before a request runs.
 */
package com.calsano.mge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理类，单例
 */
public class MgeAccountManager {
	private static MgeAccountManager mInstance = null;
	//私钥使用32位的AES加密
	private final static String AES_KEY = "YOUR_32_CHAR_AES_KEY_PLACEHOLDER";
	/**
	 * Static and package-visible so httpTask can write login state and reply fields into it.
	 */
	static MgeAccount mCurrent = null;
	private MgeAccountTask mTask;
	private Context mContext;
	private MgeAccountListener mListener;
	
	private MgeAccountManager(Context context) {
		mContext = context;
	}

	/**
	 * The stored context is replaced on every call, so network checks and new accounts use the
	 * most recent caller's context.
	 */
	public static MgeAccountManager getInstance(Context context) {
		if(mInstance == null) {
			mInstance = new MgeAccountManager(context);
		}
		mInstance.setContext(context);
		return mInstance;
	}
	
	private void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 自动登录，初始化传入webviewactivity是为了把自动登录的账号用户名通知webview
	 * @param account
	 * @param activity
	 */
	public void autoLogin(JSONObject account, MgeWebViewActivity activity) {
		String name = null;
		if(account != null) {
			try {
				name = account.getString("account");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// A missing "account" key leaves name null, and so does a JSON error; both fall back to a
		// guest request.
		if(TextUtils.isEmpty(name)) {
			runTask(new MgeAccountTask(MgeAccountTaskType.GUEST));
		}else {
			MgeAccount an = new MgeAccount(account,activity);
			String n = an.getAccountName();
			setAccount(an);
			// The callback listener receives the account name and the "requestAccountInfo" label.
			runTask(new MgeAccountTask(MgeAccountTaskType.LOGIN),new MgeHandler.JSCallBack(activity, n, "requestAccountInfo"));
		}
	}
	
	public void logOut() {
		mCurrent = null;
	}
	
	public void setAccount(MgeAccount ac) {
		logOut();
		mCurrent = ac;
	}
	
	public MgeAccount getCurrentAccount() {
		return mCurrent;
	}
	
	public static boolean isLogin() {
		return ((mCurrent != null) && mCurrent.isLogin());
	}
	
	/**
	 * This overload keeps the previous mListener, so callbacks go to whichever listener was set
	 * last.
	 */
	public void runTask(MgeAccountTask task) {
		if (mCurrent == null) {
			mCurrent = new MgeAccount(mContext);
		} 
		mTask = task;
		run();
	}

	public void runTask(MgeAccountTask task, MgeAccountListener listener) {
		if (mCurrent == null) {
			mCurrent = new MgeAccount(mContext);
		} 
		mTask = task;
		mListener = listener;
		run();
	}
	
	private void run() {
		if (isNetworkAvailable()) {
			new MgeAccountManager$httpTask(this).execute(mTask.getURL());
		} else {
			// Without a network no request is made, and the listener is not called.
			DownloadManager.NotifyError(mContext, DownloadManager.Error.NETWORK_ERROR, false);
		}
	}
	
	private String encrypt(String src) {
		// The AES result string is turned into bytes and Base64-encoded before it is sent.
		return Base64.encode(AES.AES_Encrypt(AES_KEY, src).getBytes());
	}
	
	/**
	 * Example: the order [uid, password, appsign] gives "uid=V&password=ENC&appsign=MD5". The
	 * final substring removes the trailing '&'. A key missing from the account info throws
	 * JSONException, which httpRequest reports through onError.
	 */
	private String generateRequestParams()throws JSONException{
		String ret = "";
		JSONObject jo = mCurrent.getAccountInfo();
		for (String str : mTask.getRequestSignOrder()) {
			ret += str + "=";
			if (str.equalsIgnoreCase("appsign")) {
				ret += generateAppSign();
			} else if (str.equalsIgnoreCase("password")
					|| str.equalsIgnoreCase("new_password")) {
				ret += encrypt(jo.getString(str));
			} else {
				ret += jo.getString(str);
			}
			ret += "&";
		}
		ret = ret.substring(0, ret.length() - 1);
		return ret;
	}
	
	private String generateRequestSign(String param){
		// The sign is md5(parameter string + account key), computed over the parameters exactly as
		// they are sent.
		String ret = param + mCurrent.getKey();
		ret = MDUtils.md5String(ret);
		return ret;
	}
	
	private String generateAppSign()throws JSONException{
		String ret = "";
		JSONObject jo = mCurrent.getAccountInfo();
		for (String str : mTask.getAppSignOrder()) {
			// Values are joined with no separator, in the order the task gives.
			ret += jo.getString(str);
		}
		ret = MDUtils.md5String(ret);
		return ret;
	}

	private String generateResponseSign(JSONObject param)throws JSONException{
		int ret = param.getInt("result");
		String sign = "";
		// For result 0 the sign is md5("0" + info + key). For result 1 it is md5(values in the
		// response sign order + key). Any other result leaves the sign empty, so verification
		// fails.
		switch (ret) {
		case 0://失败
			String info = param.getString("info");
			info = ret + info;
			info += mCurrent.getKey();
			sign = MDUtils.md5String(info);
			break;
		case 1://成功
			for (String str : mTask.getResponseSignOrder()) {
				sign += param.getString(str);
			}
			sign += mCurrent.getKey();
			sign = MDUtils.md5String(sign);
			break;
		}
		return sign;
	}
	
	final boolean verifyResponseSign(JSONObject res) {
		try {
			String sign1 = res.getString("sign");
			String sign2 = generateResponseSign(res);
			
			if (TextUtils.isEmpty(sign1) || TextUtils.isEmpty(sign2)) {
				return false;
			}
			// The comparison ignores case, so upper-case and lower-case hex digests match.
			if (sign1.equalsIgnoreCase(sign2)) {
				return true;
			} else {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// With no active network the method returns false.
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}
	
	private void copy(ByteArrayOutputStream os, InputStream is) throws IOException{
		final int BUFFER_SIZE = 1024; 
		byte[] tmp = new byte[BUFFER_SIZE];
		int count = -1;
		
		// Reads in 1024-byte chunks until read returns -1 at end of stream.
		while((count = is.read(tmp)) != -1){
			os.write(tmp, 0, count);
		}
		os.flush();
	}
	
	final String httpRequest(String apiUrl)throws IOException{
    	HttpURLConnection conn = (HttpURLConnection)(new URL(apiUrl).openConnection());
		InputStream is = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		String ret = "";
		
		try {
			// Both timeouts are in milliseconds.
			conn.setReadTimeout(10000);//10s
			conn.setConnectTimeout(15000);//15s
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			
			String parm = generateRequestParams();
			// The sign covers only the parameters; action is appended afterwards, so it is not
			// part of the sign.
			parm += "&sign=" + generateRequestSign(parm);
			//任务带有action时，需要添加action字段
			if(!TextUtils.isEmpty(mTask.getAction())){
				parm += "&action="+mTask.getAction();
			}
			
			OutputStream op = conn.getOutputStream();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(op, "UTF-8"));
			bw.write(parm);//发送post请求
            bw.flush();
            // Closing the writer sends the whole body before the response code is read.
            bw.close();
            op.close();
            
            conn.connect();
			int response = conn.getResponseCode();
			
			// On a non-200 status the listener gets onFailure with "NetWorkError: <code>", and an
			// empty string is returned.
			if(response == HttpURLConnection.HTTP_OK){//200
				is = conn.getInputStream();
				copy(os, is);
				ret = os.toString("UTF-8");
			} else {
				JSONObject jo = new JSONObject();
				jo.put("info", "NetWorkError: "+response);
				onFailure(jo);
			}
        } catch (IOException e) {
			// The error is already reported here, so httpTask sees an empty body and stops without
			// reporting it again.
			onError(e);
			e.printStackTrace();
			return "";
		} catch (JSONException e) {
			onError(e);
			e.printStackTrace();
			return "";
		}finally {
			if (is != null) {
				is.close();
			}
			os.close();
			conn.disconnect();
		}
		
		return ret;
	}
	
	/**
	 * The callbacks do nothing when no listener has been set.
	 */
	final void onSuccess(JSONObject response){
		if(mListener != null){
			mListener.onSuccess(response);
		}
	}
	final void onFailure(JSONObject response){
		if(mListener != null){
			mListener.onFailure(response);
		}
	}
	final void onError(Exception e){
		if(mListener != null){
			mListener.onError(e);
		}
	}

	/**
	 * 修改密码成功时先更新当前账号的密码，再交给GameSettingsManager保存账号
	 */
	public void loginSucceed() {
		// This depends on mTask from the last runTask. For a password change the new password is
		// copied in before saving, and the last argument tells whether the account was just
		// created.
		if (mContext != null) {
			GameSettingsManager manager = GameSettingsManager.getInstance();
			if (mTask.getTaskType() == MgeAccountTaskType.CHANGE_PASSWORD) {
				mCurrent.setPassword(mCurrent.getNewPassword());
			}
			manager.loginSucceed(mContext, mCurrent, mTask.getTaskType() == MgeAccountTaskType.CREATE_ACCOUNT);
		}
	}

}
