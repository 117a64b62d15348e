/*
 * Image view that shrinks while pressed and springs back on release or cancel, and still hands
 * every event to ImageView so clicks work. Below Honeycomb it acts as a plain ImageView, since
 * setScaleX and setScaleY need that level.
 */
package com.calsano.shortcut;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CustomImageView extends ImageView{
	private float pressScale;
	private boolean pressed = false;
	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			Log.i("test_customImageView","create CustomImageView");
			//缩放
			pressScale = 0.8f;
		}
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomImageView(Context context) {
		this(context, null);
	}
	
	/**
	 * Gives a lighter press effect: 90% instead of the default 80%.
	 */
	public final void setPressScaleSmall(){
		pressScale = 0.9f;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("test_customImageView","event = "+event.getAction());
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
			return super.onTouchEvent(event);
		}
		boolean touchUp = false;
		switch (event.getAction()) {
		//touch down
		case MotionEvent.ACTION_DOWN:
			Log.i("test_customImageView","actionDown: "+pressed);
            // The pressed flag keeps repeated down events from applying the scale again.
            if(!pressed){
            	if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
            		setScaleX(pressScale);
            		setScaleY(pressScale);
            	}
            	pressed = true;
            }
			break;
		//touch up
		case MotionEvent.ACTION_UP:
			Log.i("test_customImageView","actionUp : "+pressed);
			touchUp = true;
		// ACTION_UP falls through here with touchUp set, so both up and cancel restore full scale;
		// only a cancel logs.
		case MotionEvent.ACTION_CANCEL:
			if(!touchUp){
				Log.i("test_customImageView","手指点在view之外");
			}
			if(pressed){
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
					setScaleX(1.0f);
					setScaleY(1.0f);
				}
				pressed = false;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
