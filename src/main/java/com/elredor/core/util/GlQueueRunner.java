/*
 * Posted to the GL queue to run the owner's pending events.
 */
package com.elredor.core.util;

final class GlQueueRunner implements Runnable
{
	final GlSurfaceRunner owner;
	
	GlQueueRunner(GlSurfaceRunner owner)
	{
		this.owner = owner;
	}
	
	public final void run()
	{
		this.owner.flushEvents();
	}
}
