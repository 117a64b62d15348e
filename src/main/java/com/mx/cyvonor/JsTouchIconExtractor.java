/*
 * Receives the touch icons the page script finds, as a JSON array of objects with "sizes" and
 * "href". It picks the icon with the largest usable size and, after a one-second delay, stores its
 * href for the page's URL through QuickDialDb.
 */
package com.mx.cyvonor;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.mx.braretro.BackgroundExecutor;
import com.mx.garralia.navigation.QuickDialDb;
import com.mx.calnovan.DebugLog;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsTouchIconExtractor extends JsInterface.LocalJsCode {
    private static final String TAG = "JsTouchIconExtractor";

    public JsTouchIconExtractor(String idx, Context context) {
	super(idx, context);
    }

    @JavascriptInterface
    public void onReceivedTouchIcons(final String url, String json) {
	DebugLog.logWithTag("touchicon", "onReceivedTouchIcons: url={0}, json={1}", url, json);

	try {
	    // pos stays -1 when no entry has a parsable size, which sends control to the "no tag" log
	    // instead of an update.
	    int pos = -1, i = 0, maxSize = 0;
	    JSONArray array = new JSONArray(json);
	    while (i < array.length()) {
		JSONObject obj = array.getJSONObject(i);
		// An entry without a "sizes" key makes getString throw JSONException. That aborts the
		// whole array through the outer catch, not just the one entry.
		String sizes = obj.getString("sizes");
		if (StringUtils.isNotBlank(sizes)) {
		    try {
			// The size used is the smaller side. For example, "180x120" gives 120. Because the
			// comparison is strictly greater, the first of two equal sizes is kept.
			String dimensions[] = sizes.split("x");
			int size = Integer.valueOf(dimensions[0]);
			size = Math.min(size, Integer.valueOf(dimensions[1]));
			if (size > maxSize) {
			    maxSize = size;
			    pos = i;
			}
		    } catch (NumberFormatException e) {
			// skip entries whose sizes are not in WxH form
		    } catch (ArrayIndexOutOfBoundsException e) {
			// skip entries whose sizes are not in WxH form
		    }
		}
		i++;
	    }

	    if ((pos >= 0 && pos < array.length())) {
		JSONObject obj = array.getJSONObject(pos);
		final String href = obj.getString("href");
		DebugLog.logWithTag("touchicon", "the bigest size is {0}, and the href = {1}", maxSize, href);

		// The update runs on BackgroundExecutor 1000 ms later and is keyed by the url the page
		// reported, not by the href.
		BackgroundExecutor.getInstance().postDelayed(new Runnable() {
		    @Override
		    public void run() {
			QuickDialDb.updateTouchIconUrl(url, href);
		    }
		}, 1000L);
	    } else {
		DebugLog.logFormat("NOTICE: no any tag with sizes attribute in html page: index = {0}, size = {1}", pos, maxSize);
	    }
	} catch (JSONException e) {
	    DebugLog.error();
	}
    }
}
