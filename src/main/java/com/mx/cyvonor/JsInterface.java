package com.mx.cyvonor;

import android.content.Context;
import android.webkit.WebView;

import com.mx.calnovan.DebugLog;
import com.mx.calnovan.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The app's JavaScript side: the objects pages call (registered under their object names) and the
 * named JS snippets the app runs in a page (assets jscode/NAME.js).
 */
public final class JsInterface {

	/** An object a page reaches as window.NAME. */
	public interface JsObject {
		String getObjectName();
	}

	/** An object that goes with a local snippet: both are named by idx. */
	public static class LocalJsCode implements JsObject {
		protected final String idx;
		protected final Context context;

		public LocalJsCode(String idx, Context context) {
			this.idx = idx;
			this.context = context;
		}

		@Override
		public String getObjectName() {
			return idx;
		}
	}

	private static JsInterface instance = null;
	private final HashMap<String, String> codes = new HashMap<String, String>();

	private JsInterface() {
	}

	public static synchronized JsInterface getInstance() {
		if (instance == null) {
			instance = new JsInterface();
		}
		return instance;
	}

	public void runJsCodeWithName(WebView webView, String name) {
		String code = getJsCode(webView.getContext(), name);
		if (code != null) {
			webView.evaluateJavascript(code, null);
		}
	}

	private synchronized String getJsCode(Context context, String name) {
		String code = codes.get(name);
		if (code == null) {
			InputStream in = null;
			try {
				in = context.getAssets().open("jscode/" + name + ".js");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				StreamUtils.copyStream(in, out);
				code = out.toString("UTF-8");
				codes.put(name, code);
			} catch (Exception e) {
				DebugLog.error();
			} finally {
				StreamUtils.close(in);
			}
		}
		return code;
	}
}
