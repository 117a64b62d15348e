/*
 * When the reader refresh finishes, sends a broadcast asking for a widget view update for the
 * widget id that came with the task's intent.
 */
package com.mx.garralia.widget;

import android.content.Intent;
import com.mx.garralia.navigation.reader.ReaderCallback;

final class WidgetUpdateCallback implements ReaderCallback {

	final WidgetUpdateTask  task;
	
	WidgetUpdateCallback(WidgetUpdateTask task){
		this.task=task;
	}
	
	@Override
	public void onRefreshed() {
        Intent go_intent = new Intent("com.gau.go.golauncherex.gowidget.updateview");
        // If the task's intent carries no widget id, -1 is sent.
        go_intent.putExtra("com.gau.go.golauncherex.widgetid", task.intent.getIntExtra("com.gau.go.golauncherex.widgetid", -1));
        task.context.sendBroadcast(go_intent);
	}

}
