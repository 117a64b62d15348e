/*
 * Runs posted work in order on one shared background thread, backed by a Handler on a
 * HandlerThread. The thread is started lazily by the first init or post, and later calls reuse it.
 * execute, post and submit all queue at the back, submitImmediately queues at the front, and
 * postDelayed waits before queueing.
 */
package com.mx.braretro;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread that runs posted work in order. Callers use the static methods directly
 * or through getInstance().
 */
public final class BackgroundExecutor {

    private static final BackgroundExecutor instance = new BackgroundExecutor();
    /**
     * Shared by all callers. It is null until init runs, and after that it is never replaced.
     */
    private static Handler handler;

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    /**
     * Synchronized, so two threads calling this at once cannot start two threads. Calls after the
     * first do nothing.
     */
    public static synchronized void init() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("BackgroundExecutor");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public static void ensureStarted() {
        init();
    }

    /**
     * Every posting method goes through here, so posting works even when init was never called.
     */
    private static Handler handler() {
        init();
        return handler;
    }

    public static void execute(Runnable task) {
        handler().post(task);
    }

    public static void post(Runnable task) {
        handler().post(task);
    }

    public static void submit(Runnable task) {
        handler().post(task);
    }

    /** Runs the task before the work already queued. */
    public static void submitImmediately(Runnable task) {
        // The task jumps the queue, but it cannot interrupt a task that is already running.
        handler().postAtFrontOfQueue(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler().postDelayed(task, delayMillis);
    }
}
