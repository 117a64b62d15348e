package com.elredor.core.util;

/**
 * Accumulates a time span in nanoseconds and reports it in seconds.
 */
public final class TimeAccumulator
{
	private long totalNanos = 0;
	
	public final void setNanos( long nanos )
	{
		this.totalNanos = nanos;
	}
	
	public final void addNanos( long nanos )
	{
		totalNanos += nanos;
	}
	
	public final double getSeconds()
	{
		// 33,000,000 ns reports 0.033 s.
		return totalNanos / 1000000000.0;
	}	
} // end TimeAccumulator
