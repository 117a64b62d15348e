package com.elredor.core.util;

/**
 * Wraps a Runnable to be executed after a delay through the scheduler's handler, and allows
 * pausing and resuming it.
 */
final class DelayedTask implements Runnable
{
	TaskScheduler scheduler;
	private Runnable task;
	private boolean paused;
	private long resumeTime;
	// the delay still to wait, counted from resumeTime
	private long remaining;
	private long id;
	
	@Override
	public final void run()
	{
		// Removes itself from the scheduler's map before running, so the map only holds tasks
		// still pending.
		if (paused == false)
		{
			synchronized (scheduler.delayedTasks)
			{
				scheduler.delayedTasks.remove(id);
			} //end synchronized
			
			task.run();
		} //end if
	} //end run

	public final void pause()
	{
		// Repeated pause or resume calls have no effect once the task is already in that state.
		if (paused == false)
		{
			paused = true;
			remaining -= System.currentTimeMillis() - resumeTime;
			if (scheduler.handler != null)
				scheduler.handler.removeCallbacks(this);
		} //end if
	} //end pause
	
	public final void resume()
	{
		if (paused)
		{
			paused = false;
			resumeTime = System.currentTimeMillis();
			if (scheduler.handler != null)
				scheduler.handler.postDelayed(this, remaining);		
		} //end if
	} //end resume

	/**
	 * Identity is the scheduler plus id, consistent with equals.
	 */
	@Override
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + scheduler.hashCode();
		result = prime * result + (int)(id ^ (id >>> 32));
		return result;
	} //end hashCode

	@Override
	public final boolean equals( Object obj )
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DelayedTask other = (DelayedTask)obj;
		if (scheduler.equals(other.scheduler) == false)
			return false;
		if (id != other.id)
			return false;
		return true;
	} //end equals
} // end DelayedTask
