/*
 * Runs background work on a thread pool and keeps a Handler plus a map of delayed tasks keyed by
 * id that DelayedTask shares: each task removes itself from the map when it runs, and pauseTasks
 * and resumeTasks walk the map under its lock. setActivity and terminate throw unless initialize
 * came first; terminate clears the map, shuts down the pool and drops the handler.
 */
package com.elredor.core.util;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Manages delayed or asynchronous background tasks.
 */
public final class TaskScheduler
{
	private ThreadPoolExecutor executor;
	private Activity activity = null;
	Handler handler = null;
	HashMap<Long, DelayedTask> delayedTasks = new HashMap<Long, DelayedTask>();
	private boolean initialized = false;
	private AtomicLong taskIdCounter = new AtomicLong(1);

	public final void initialize( Activity activity )
	{
		if (initialized)
			throw new IllegalStateException("Trying to initialize an already initialized " + getClass().getName() + " instance.");
		if (activity == null)
			throw new NullPointerException("The given activity cannot be null.");
		
		this.activity = activity;
		// Handler() binds to the Looper of the calling thread, so initialize must run on a thread
		// that has one, such as the UI thread.
		handler = new Handler();

		int cores = Runtime.getRuntime().availableProcessors();
		// The SynchronousQueue holds no tasks, so once all cores*4 threads are busy (16 on a
		// 4-core device) execute rejects and RejectedTaskHandler reposts the task after 1000 ms;
		// threads above cores end after 2 s idle.
		executor = new ThreadPoolExecutor(cores, cores * 4, 2, TimeUnit.SECONDS, new SynchronousQueue());
		executor.setRejectedExecutionHandler(new RejectedTaskHandler(this));

		initialized = true;
	}
	
	public final void terminate()
	{
		if (initialized == false)
			throw new IllegalStateException("Trying to end a non initialized " + getClass().getName() + " instance.");

		synchronized (delayedTasks)
		{
			delayedTasks.clear();
		}
		
		activity = null;
		executor.shutdown();
		executor = null;
		// With handler null, DelayedTask and RejectedTaskHandler skip posting.
		handler = null;
		initialized = false;
	}
	
	public final void setActivity( Activity activity )
	{
		if (initialized == false)
			throw new IllegalStateException("The instance has not been initialized yet.");
		if (activity == null)
			throw new NullPointerException("The given activity cannot be null.");
		
		this.activity = activity;
	}

	public final void pauseTasks()
	{		
		synchronized (delayedTasks)
		{
			for (DelayedTask task : delayedTasks.values())
				task.pause();
		} //end synchronized
	} //end pauseTasks

	public final void resumeTasks()
	{		
		synchronized (delayedTasks)
		{
			for (DelayedTask task : delayedTasks.values())
				task.resume();
		} //end synchronized
	} //end resumeTasks
} // end TaskScheduler
