package com.elredor.core.util;

/**
 * Measures the time elapsed between ticks of a real time clock.
 * 
 * @see TimeAccumulator
 */
public final class FrameTimer
{
	private long lastTickNanos = 0;
	private TimeAccumulator clock = new TimeAccumulator();
	private TimeAccumulator lastInterval = new TimeAccumulator();
	private TimeAccumulator elapsed = new TimeAccumulator();
	
	public FrameTimer()
	{
		reset();
	}
	
	/**
	 * Adds the gap since the previous tick or reset to elapsed. Only reset brings elapsed back to
	 * zero.
	 */
	public final void tick()
	{
		long currentNanos = System.nanoTime();
		
		//Set the clock value to the current time in real nanoseconds.
		clock.setNanos(currentNanos);
		
		//Take the difference between the last and current recorded frame ticks.
		long lastIntervalNanos = currentNanos - lastTickNanos;
		lastTickNanos = currentNanos;
		lastInterval.setNanos(lastIntervalNanos);
		
		//Continuously add the time between the last and current frames.
		elapsed.addNanos(lastIntervalNanos);
	}
	
	/**
	 * Starts a new interval from now. The constructor calls it, so the first tick measures from
	 * construction. With ticks 10 ms apart, elapsed reaches 1/30 s after the fourth.
	 */
	public final void reset()
	{
		//Set the clock value to the current time in real nanoseconds.
		long currentNanos = System.nanoTime();
		clock.setNanos(currentNanos);
		lastTickNanos = currentNanos;
		elapsed.setNanos(0);
	} //end reset
	
	public final TimeAccumulator getElapsed()
	{
		return elapsed;
	}
	
} // end FrameTimer
