package com.mx.braretro;

/**
 * Runs short jobs off the calling thread, on the {@link TaskScheduler} pool.
 */
public final class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public static void execute(Runnable task) {
        TaskScheduler.getInstance().execute(task);
    }
}
