package com.mx.braretro;

import android.os.Handler;

/**
 * A unit of background work for {@link TaskScheduler}. Subclasses override one of the work hooks
 * (execute, doInBackground, doWork or onExecute); run() calls each of them, then onComplete(),
 * and when notifyOnFinish is set and a handler was given, sends the event id to that handler.
 */
public abstract class BackgroundTask implements Runnable {

    private final Handler handler;
    private final int eventId;
    private volatile boolean cancelled;
    protected boolean notifyOnFinish = true;

    public BackgroundTask(int eventId) {
        this(null, eventId);
    }

    public BackgroundTask(Handler handler, int eventId) {
        this.handler = handler;
        this.eventId = eventId;
    }

    public final int getEventId() {
        return eventId;
    }

    public boolean isCancelable() {
        return true;
    }

    /** Stops the task from running if it has not started yet; false when it cannot be cancelled. */
    public boolean cancel() {
        if (!isCancelable()) {
            return false;
        }
        cancelled = true;
        return true;
    }

    @Override
    public final void run() {
        if (cancelled) {
            return;
        }
        execute();
        doInBackground();
        doWork();
        onExecute();
        onComplete();
        if (notifyOnFinish && handler != null) {
            handler.sendEmptyMessage(eventId);
        }
    }

    protected void execute() {
    }

    protected void doInBackground() {
    }

    protected void doWork() {
    }

    protected void onExecute() {
    }

    protected void onComplete() {
    }
}
