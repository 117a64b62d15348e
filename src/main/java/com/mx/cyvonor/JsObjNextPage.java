/*
 * Lets the page-side next-page detector report a candidate URL to an optional listener. A
 * candidate is dropped when the current URL, once both are percent-decoded and "#" is removed from
 * the candidate, already starts with it. This keeps the reader from following a link back to the
 * page it is on.
 */
package com.mx.cyvonor;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.mx.calnovan.DebugLog;

import java.net.URLDecoder;

public class JsObjNextPage extends JsInterface.LocalJsCode {
	public JsObjNextPage(String idx, Context context) {
		super(idx, context);
	}

	public interface NextPageListener {
		void onFoundNextPage(String url);
	}

	private NextPageListener mNextPageListener = null;

	public void setNextPageListener(NextPageListener listener) {
		mNextPageListener = listener;
	}

	@JavascriptInterface
	public void notifyFoundNextPage(final String nextPageUrl, String currentUrl) {
		DebugLog.trace();
		boolean bFound = true;
		try {
			String decodedCurrentUrl = URLDecoder.decode(currentUrl);
			String decodedNextPageUrl = URLDecoder.decode(nextPageUrl).replaceAll("#", "");
			if (decodedCurrentUrl.startsWith(decodedNextPageUrl))
				bFound = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		if (mNextPageListener != null && nextPageUrl != null && nextPageUrl.length() > 0 && bFound == true) {
			// The listener gets the trimmed original string, not the decoded one.
			String strippedItem = nextPageUrl.trim();
			mNextPageListener.onFoundNextPage(strippedItem);
		}
	}
}
