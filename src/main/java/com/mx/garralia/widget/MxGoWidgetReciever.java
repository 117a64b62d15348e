package com.mx.garralia.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a launcher widget's refresh request: the reader is refreshed on a worker thread and
 * the launcher is told to update the widget afterwards.
 */
public final class MxGoWidgetReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new Thread(new WidgetUpdateTask(this, context.getApplicationContext(), intent)).start();
	}
}
