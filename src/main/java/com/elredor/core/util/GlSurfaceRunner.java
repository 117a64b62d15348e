package com.elredor.core.util;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs queued work on the GL render thread. Until the surface is ready, the work is held in
 * pendingEvents.
 */
public final class GlSurfaceRunner implements Renderer, LifecycleListener, Pausable
{

	/**
	 * A shared queue for running GlSurface events.
	 */
	private ArrayList<Runnable> pendingEvents = new ArrayList<Runnable>();
	
	/**
	 * The GlSurface that is used for polling events and queuing.
	 */
	private GLSurfaceView glView = null;
	
	/**
	 * Whether the GlSurface is ready for queuing. 
	 */
	private boolean surfaceReady = false;
	
	/**
	 * Whether we are paused. 
	 */
	private boolean paused = false;

	/**
	 * The thread where the gl renderer runs.
	 */
	private Thread renderThread = null;
	
	/**
	 * Whether we are attached. 
	 */
	private boolean attached = false;
	
	/**
	 * The width of the viewport.
	 */
	private int width = 0;
	
	/**
	 * The height of the viewport.
	 */
	private int height = 0;
	
	/**
	 * Takes and empties the queue under the lock, so the events can run without holding it and new
	 * ones can be queued meanwhile.
	 */
	private synchronized Runnable[] drainEvents()
	{
		Runnable[] result = new Runnable[this.pendingEvents.size()];
		result = this.pendingEvents.toArray(result);
		this.pendingEvents.clear();			
		return result;
	}
	
	/**
	 * Runs the drained events on the calling thread, in the order they were queued.
	 */
	void flushEvents()
	{
		Logger.log(LogLevel.IDTK_LOG_DEBUG, "Flusing queued events: " + 
			       				   			pendingEvents.size());
		
		System.out.flush();					
		
		//Drain the pending events.
		final Runnable[] pendingEvents = this.drainEvents();					
							
		for(Runnable event : pendingEvents)
		{
			event.run();
		}
	}
	
	/**
	 * Constructor.
	 */
	public GlSurfaceRunner()
	{							
		super();
	}
	
	
	public final boolean isSurfaceReady()
	{
		return this.surfaceReady;
	}	
	
	public final int getWidth()
	{
		return this.width;
	}
	
	public final int getHeight()
	{
		return this.height;
	}
	
	private synchronized void clearEvents()
	{
		Logger.log(LogLevel.IDTK_LOG_DEBUG, "Clearing queued events: " + 
										    this.pendingEvents.size());
		
		System.out.flush();					
		
		this.pendingEvents.clear();
	}	
	
	/**
	 * Queues a GlSurface event.
	 * 
	 * @param runnable
	 */
    public final synchronized void queueEvent(Runnable runnable)
	{    
		// Held events run on the next onSurfaceChanged or resume.
		if (!this.surfaceReady)
		{
			//If we are not currently active then add the instruction to the
			//list.
			this.pendingEvents.add(runnable);			 								
		}	
		//In the case where the events are called from within the runnable
		//thread there is no point in adding them to the queue, it can be
		//executed right away.
		else if (Thread.currentThread().equals(this.renderThread))
		{
			// On the render thread the event runs at once, ahead of anything still held.
			runnable.run();
		}
		//In this case the events are coming from a thread that isn't the
		//runnable one, we hand the event to the GlSurface queue.
		else
		{
			// The view's queue runs the event later on the render thread.
			this.glView.queueEvent(runnable);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void onDrawFrame(GL10 gl)
	{		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		// Remembers the render thread so queueEvent can recognise calls made from it.
		this.renderThread = Thread.currentThread();
		
		Logger.log(LogLevel.IDTK_LOG_DEBUG, "onSurfaceChanged(" + width + ", " + height + ")");
		
		System.out.flush();
										
		this.width = width;
		this.height = height;
						
		// Set before flushing, so events queued while the flush runs are passed on directly
		// instead of being held again.
		this.surfaceReady = true;
		
		flushEvents();
	}	

	/**
	 * {@inheritDoc}
	 */
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityCreate()
	{
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityStart()
	{
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityRestart()
	{

	}
	
	/**
	 * Marks the surface ready, then flushes the held events on the render thread through the
	 * view's queue.
	 */
	private void resumeRendering()
	{
		this.surfaceReady = true;

		this.glView.queueEvent(new GlQueueRunner(this));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityResume()
	{
		if (this.paused)
		{
			this.paused = false;
			
			resumeRendering();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityPause()
	{
		this.paused = true;
		// From now on queueEvent holds events until rendering resumes.
		this.surfaceReady = false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityWindowFocusChanged(boolean unlocked)
	{
		// Gaining focus while the surface is not ready also resumes. Losing focus clears paused,
		// so onActivityResume does nothing unless another pause follows.
		if (unlocked && !this.surfaceReady)
		{
			resumeRendering();
		}
		else if (!unlocked)
		{
			this.paused = false;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityStop()
	{
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityDestroy()
	{
		// Events that were queued but never ran are dropped.
		clearEvents();	
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityConfigurationChanged()
	{

	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityNewIntent(Intent receiver)
	{

	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onActivityLowMemory()
	{

	}
	
	/**
	 * Initializes the GlSurfaceRunner instance with the give GlSurface view.
	 * 
	 * @param glView The GlSurface view to initialize this instance.
	 */
	public final void attach(GLSurfaceView glView)
	{
		// Throws if already attached. Null views are rejected.
		if (this.attached)
		{
			throw new IllegalStateException("Trying to initialize an " +
										    "already initialized instance.");
		}
		
		if (glView == null)
		{
			throw new NullPointerException("The given gl surface view cannot be null.");
		}
		
		this.glView = glView;
		
		this.attached = true;
	}
	
	/**
	 * Ends the GlSurfaceRunner instance.
	 */
	public final void detach()
	{
		if (!this.attached)
		{
			throw new IllegalStateException("Trying to end a non initialized instance.");
		}
		
		this.glView = null;
				
		this.attached = false;
	}
	
	/**
	 * Whether the instance has been initialized.
	 * 
	 * @return Whether the instance has been initialized.
	 */
	public final boolean isAttached()
	{
		return this.attached;
	}

	/**
	 * {@inheritDoc} 
	 */
	public final void onPause() 
	{
		// Stops passing events to the view but leaves paused unset, so onActivityResume will not
		// resume rendering after this.
		this.surfaceReady = false;
	}
}
