/*
 * Exposes one page-callable method, jsCall, which parses a JSON string and passes the object to an
 * optional listener. JsControl.registerAll creates an instance with idx "appcenter" but sets no
 * listener on it, so until one is set, calls are ignored before any parsing.
 */
package com.mx.cyvonor;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.mx.calnovan.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsObjAppcenter extends JsInterface.LocalJsCode {
	public interface ResultListener {
		void showResult(JSONObject data);
	}
	private ResultListener resultListener = null;
	
	public JsObjAppcenter(String idx, Context ctx) {
		super(idx, ctx);
	}
	
	public void setResultListener(ResultListener listener) {
		resultListener = listener;
	}
	
	@JavascriptInterface
	public void jsCall(String params) {
		if (resultListener != null) {
			DebugLog.trace();
			try {
				JSONObject data = new JSONObject(params);
				resultListener.showResult(data);
			} catch (JSONException e) {
				// Malformed JSON is only printed, and the listener is not called.
				e.printStackTrace();
			}		
		}
	}
}
