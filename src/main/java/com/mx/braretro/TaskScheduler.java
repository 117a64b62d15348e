package com.mx.braretro;

import android.os.Handler;

import com.mx.garralia.MxBrowser;
import com.mx.calnovan.DebugLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs background tasks and plain Runnables on a small thread pool.
 */
public final class TaskScheduler {

    /** The statistics task factory, looked up by name: it lives in the app's tasks package. */
    private static final String STATISTICS_FACTORY = "com.mx.garralia.tasks.StatisticsTaskFactory";

    private static TaskScheduler instance;

    private final ExecutorService executor;

    private TaskScheduler() {
        int cores = Runtime.getRuntime().availableProcessors();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(cores, cores, 2, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void post(Runnable task) {
        executor.execute(task);
    }

    public void schedule(Runnable task) {
        executor.execute(task);
    }

    public void submit(Runnable task) {
        executor.execute(task);
    }

    /** Runs a new statistics task; it reports its event id to the handler when it ends. */
    public void startStatistics(Handler handler) {
        TaskFactory factory;
        try {
            factory = (TaskFactory) Class.forName(STATISTICS_FACTORY).newInstance();
        } catch (Exception e) {
            DebugLog.error();
            e.printStackTrace();
            return;
        }
        execute(factory.create(MxBrowser.getContext(), handler));
    }
}
