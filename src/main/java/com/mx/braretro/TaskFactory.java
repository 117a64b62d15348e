package com.mx.braretro;

import android.content.Context;
import android.os.Handler;

/**
 * Builds a fresh task each time {@link TaskScheduler} starts its job.
 */
public interface TaskFactory {

    BackgroundTask create(Context context, Handler handler);
}
