package com.mx.garralia.util;

import android.os.Looper;
import android.view.View;

/**
 * Runs a job on a view's UI thread: at once when already there, else posted to the view.
 */
public final class TaskRunner {

    private final Runnable task;

    private TaskRunner(Runnable task) {
        this.task = task;
    }

    public static TaskRunner with(Runnable task) {
        return new TaskRunner(task);
    }

    public void run(View view) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            view.post(task);
        }
    }
}
