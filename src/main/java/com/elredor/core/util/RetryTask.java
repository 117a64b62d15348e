package com.elredor.core.util;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Submits a previously rejected task to the given executor again.
 */
final class RetryTask implements Runnable
{
	final RejectedTaskHandler handler;
	final ThreadPoolExecutor executor;
	final Runnable task;
	
	RetryTask( RejectedTaskHandler handler, ThreadPoolExecutor executor, Runnable task )
	{
		this.handler = handler;
		this.executor = executor;
		this.task = task;
	}
	
	@Override
	public final void run()
	{
		// Runs on the handler's thread. A further rejection goes back through RejectedTaskHandler,
		// so retries repeat every second while the pool stays full.
		executor.execute(task);
	} //end run
} // end RetryTask
