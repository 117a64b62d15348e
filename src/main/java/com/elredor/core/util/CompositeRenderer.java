package com.elredor.core.util;

import android.opengl.GLSurfaceView.Renderer;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Represents a composite renderer that runs inside a {@link GLSurfaceView}.
 */
public final class CompositeRenderer implements Renderer 
{
	/**
	 * The thread where the gl renderer runs.
	 */
	private Thread glThread = null;
	
	/**
	 * The renderers that receive the rendering calls.
	 */
	private ArrayList<Renderer> renderers = new ArrayList<Renderer>();
	
	/**
	 * Reused on every frame so drawing allocates nothing; grown when more renderers are attached.
	 */
	private Renderer[] snapshot = new Renderer[10];
	
	/**
	 * The width of the viewport.
	 */
	private int width = 0;
	
	/**
	 * The height of the viewport.
	 */
	private int height = 0;	
	
	/**
	 * Constructor.
	 */
	public CompositeRenderer()
	{							
		super();
	}
	
	/**
	 * Returns a fresh copy, so callbacks can run while renderers are added or removed.
	 */
	private synchronized Renderer[] snapshotRenderers()
	{
		Renderer[] curSnapshot = new Renderer[this.renderers.size()];
		curSnapshot = this.renderers.toArray(curSnapshot);

		return curSnapshot;
	}
	
	/**
	 * Adds a renderer.
	 * 
	 * @param renderer
	 */
    public final synchronized void addRenderer(Renderer renderer)
    {
		// Null is rejected, and a renderer already present is not added again.
		if (renderer == null)
		{
			throw new NullPointerException("The given renderer cannot " +
										   "be null.");	
		}
		
		if (!this.renderers.contains(renderer))
		{
			this.renderers.add(renderer);
		}    	
    }
    
    public final synchronized void removeRenderer(Renderer renderer)
    {
    	this.renderers.remove(renderer);
    }
	
	/**
	 * {@inheritDoc}
	 */
	public final void onDrawFrame(GL10 gl)
	{			
		// With no renderers, both loops below do nothing.
		final int rendererSize;
		Renderer single = null;
		
		synchronized (this)
		{
			rendererSize = this.renderers.size();
			if (rendererSize == 1)
			{
				single = this.renderers.get(0);
			}
			else
			{
				if (this.snapshot.length < rendererSize)
				{
					this.snapshot = new Renderer[rendererSize];
				}
				
				//Copy the entities.
				int i=0;
				for(Renderer l : this.renderers)
				{
					this.snapshot[i] = l;	
					i++;
				}
			}
		}
		
		//We only have one renderer, for this reason we don't need to copy the
		//array of renderers.
		if (rendererSize == 1)
		{
			single.onDrawFrame(gl);
		}
		//More than one renderer is affected by the problem of list updates, so
		//we need to copy them first.
		else
		{
			int i;
			
			//Pass this rendering call to the renderers that were attached at
			//the time of the copy.
			for(i=0; i<rendererSize; i++)
			{
				this.snapshot[i].onDrawFrame(gl);
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void onSurfaceChanged(GL10 gl, int width, int height) 
	{			
		this.width = width;
		this.height = height;
		
		//Copy the renderers.
		final Renderer[] curSnapshot = this.snapshotRenderers();
		
		for(Renderer renderer : curSnapshot)
		{
			renderer.onSurfaceChanged(gl, width, height);
		}
	}	

	/**
	 * {@inheritDoc}
	 */
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		this.glThread = Thread.currentThread();
		
		//Copy the renderers.
		final Renderer[] curSnapshot = this.snapshotRenderers();
		
		for(Renderer renderer : curSnapshot)
		{
			renderer.onSurfaceCreated(gl, config);
		}
	}
}
