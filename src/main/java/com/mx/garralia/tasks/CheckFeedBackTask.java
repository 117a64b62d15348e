/*
 * Background task that asks the feedback-check endpoint how many new replies exist. When the JSON
 * field "messages" is above zero, it sends a local broadcast with a localized notice, a button
 * label, the feedback page URL and an open-in-new action. Nothing is broadcast when the fetch
 * returns null, when the count is zero or below, or when any step throws.
 */
package com.mx.garralia.tasks;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mx.garralia.AppConfig;
import com.mx.garralia.R;
import com.mx.garralia.utils.HttpClientHelper;
import com.mx.braretro.BackgroundTask;
import com.mx.braretro.LocalBroadcaster;
import com.mx.calnovan.DebugLog;

import org.json.JSONObject;

public class CheckFeedBackTask extends BackgroundTask {
	private String feedbackMessage;
    private Context context;
	
	public CheckFeedBackTask(final Context context) {
		super(8388638);
		
		// Keeps only the application context, so a task outliving the caller's Activity does not
		// hold on to it.
		this.context = context.getApplicationContext();
	}

	@Override
	protected final void execute() {
		if(true) {
			DebugLog.info();
		}
		// Reset on each run so a reused task cannot rebroadcast a message from an earlier run.
		feedbackMessage = null;
		HttpClientHelper helper = new HttpClientHelper();
		try {
			String msg = helper.fetchString(
					AppConfig.getFeedbackCheckUrl(), 0);
			
			if(msg != null) {
				DebugLog.info();
			}
			
			if (msg != null) {
				JSONObject obj = new JSONObject(msg);
				// getInt throws if "messages" is missing or not a number. The catch then returns
				// before anything is broadcast.
				int count = obj.getInt("messages");
				if (count > 0) {
					// The count fills the format placeholder; for example, 3 new replies produce
					// the localized text with 3 in it.
					feedbackMessage = String.format(context.getString(R.string.feedback_new_reply), count);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(true) {
				DebugLog.info();
			}
			return;
		}
		
		if (TextUtils.isEmpty(feedbackMessage)) {
			if(true) {
				DebugLog.info();
			}
		} else {
			Intent start = new Intent("com.mx.garralia.FEEDBACK_NEW_REPLY");
			start.putExtra("cmdtext", context.getString(R.string.view_new_reply));
			start.putExtra("message", feedbackMessage);
			start.putExtra("url", AppConfig.getFeedbackUrl());
			if(true) {
				String url = AppConfig.getFeedbackUrl();
				DebugLog.info();
			}
			start.putExtra("pending_action", "com.mx.garralia.OPEN_IN_NEW");
			LocalBroadcaster.getInstance().sendBroadcast(start);
		}
	}
}
