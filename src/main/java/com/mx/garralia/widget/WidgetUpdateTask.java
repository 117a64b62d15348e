/*
 * A Runnable that starts a refresh through the ReaderManager singleton. It passes a callback bound
 * to this task, which reads the task's context and intent when the refresh completes.
 */
package com.mx.garralia.widget;

import android.content.Context;
import android.content.Intent;
import com.mx.garralia.navigation.reader.ReaderManager;

final class WidgetUpdateTask implements Runnable {

	final MxGoWidgetReciever receiver;
	final Context context;
	final Intent intent;
	
	WidgetUpdateTask(MxGoWidgetReciever wd,Context cx,Intent in){
		this.receiver=wd;
		this.context=cx;
		this.intent=in;
	}
	
	@Override
	public void run() {
		ReaderManager.getInstance(context).refresh(new WidgetUpdateCallback(this));
	}
}
