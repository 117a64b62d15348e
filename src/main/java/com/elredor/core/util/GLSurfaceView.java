/*
 * A GLSurfaceView that passes touches to a gesture detector and keeps a synchronized list of tap
 * listeners. notifyTap and notifyDoubleTap send a point to each registered listener in the order
 * they were added.
 */
package com.elredor.core.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The engine's GL view: passes single and double taps on it to its {@link TapListener}s.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView
{
	private final GestureDetector detector;
	private final ArrayList<TapListener> tapListeners = new ArrayList<TapListener>();

	public GLSurfaceView(Context context)
	{
		super(context);
		detector = new GestureDetector(context, new GestureListener(this));
	}

	public synchronized void addTapListener(TapListener listener)
	{
		// Adding a listener twice has no effect, so it is never called twice for one tap.
		if (!tapListeners.contains(listener))
			tapListeners.add(listener);
	}

	public synchronized void removeTapListener(TapListener listener)
	{
		tapListeners.remove(listener);
	}

	private synchronized TapListener[] copyTapListeners()
	{
		// Callbacks run on this copy, so a listener may add or remove listeners while being
		// notified. The lock is not held during the calls.
		return tapListeners.toArray(new TapListener[tapListeners.size()]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The framework's own handling runs only when the detector does not consume the event.
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	void notifyTap(float x, float y)
	{
		for (TapListener listener : copyTapListeners())
			listener.onTapAt(x, y);
	}

	void notifyDoubleTap(float x, float y)
	{
		for (TapListener listener : copyTapListeners())
			listener.onDoubleTapAt(x, y);
	}
}
