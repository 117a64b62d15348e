package com.elredor.core.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Passes the x and y of each single tap and double tap to the view.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener
{
	final GLSurfaceView view;
	
	GestureListener(GLSurfaceView view)
	{
		super();
		
		this.view = view;
	}
		
	/**
	 * {@inheritDoc}
	 */
	public final boolean onSingleTapUp(MotionEvent e)
	{	
		GLSurfaceView.access$1800(this.view, 
				                  e.getX(), 
				                  e.getY());
		
		return super.onSingleTapConfirmed(e);
	}
	
	/**
	 * {@inheritDoc}.
	 */
	public final boolean onDoubleTap (MotionEvent e)
	{
		GLSurfaceView.access$2500(this.view, 
				                  e.getX(), 
				                  e.getY());
		
		return super.onDoubleTap(e);
	}
}
