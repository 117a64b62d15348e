/*
 * Turns GestureDetector callbacks into tap and double-tap calls on the given view, passing the
 * event's x and y.
 */
package com.elredor.core.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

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
		// Gives the base class's confirmed-tap result without notifying the view, so only a
		// confirmed single tap reaches notifyTap.
		return super.onSingleTapConfirmed(e);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final boolean onSingleTapConfirmed(MotionEvent e)
	{
		this.view.notifyTap(e.getX(), e.getY());
		
		return super.onSingleTapConfirmed(e);
	}
	
	/**
	 * {@inheritDoc}.
	 */
	public final boolean onDoubleTap (MotionEvent e)
	{
		this.view.notifyDoubleTap(e.getX(), e.getY());
		
		return super.onDoubleTap(e);
	}
}
