/*
 * TaskFactory that returns a new MxStatisticsTask for each create call and passes the context and
 * handler straight through.
 */
package com.mx.garralia.tasks;

import android.content.Context;
import android.os.Handler;

import com.mx.braretro.BackgroundTask;
import com.mx.braretro.TaskFactory;

public final class StatisticsTaskFactory implements TaskFactory
{
	@Override
	public final BackgroundTask create(Context context, Handler handler) {
		BackgroundTask task = new MxStatisticsTask(context, handler);
		return task;
	}
}
