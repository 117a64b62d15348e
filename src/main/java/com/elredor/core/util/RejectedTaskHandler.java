package com.elredor.core.util;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Reschedules the tasks rejected by the scheduler's thread pool.
 */
final class RejectedTaskHandler implements RejectedExecutionHandler
{
	final TaskScheduler scheduler;
	
	RejectedTaskHandler( TaskScheduler scheduler )
	{
		this.scheduler = scheduler;
	}

	@Override
	public final void rejectedExecution( Runnable r, ThreadPoolExecutor executor )
	{
		// Rejected tasks are reposted one second later. They are dropped once terminate has
		// cleared the handler.
		if (scheduler.handler != null)
			//Don't discard tasks, just reschedule them.
			scheduler.handler.postDelayed(new RetryTask(this, executor, r), 1000L);
	} //end rejectedExecution
} // end RejectedTaskHandler
