/*
 * Animates a sunny scene: a stretched background, a sun cut off at the top right, and a
 * prerendered haze-and-cloud layer that rocks around a point on the sun. loadBitmaps must run
 * after layout params are set; until it succeeds, onDraw draws nothing. While the window is
 * visible, a worker thread posts to a WindInvalidateHandler every 50 ms, and each resulting onDraw
 * also advances the swing angle.
 */
package com.mx.garralia.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.mx.garralia.R;
import com.mx.garralia.util.AppUtils;
import com.mx.calnovan.DebugLog;

import java.util.Random;

public class MxWeatherSunshineView extends View implements Runnable{
	private final String tag = "MxWeatherSunshineView";
	
	public boolean running = true;
	private float width;
	private float height;
	private float marginPx = 0;
	private final float offset = 20;
	private final float step = 0.5f;
	/**
	 * The angle swings between about -20.5 and 20.5 degrees; reverse is true while it is rising.
	 */
	private float angle = 0;
	private boolean reverse = false;
	private boolean active = true;
	/**
	 * It is cleared after a memory failure or a missing background and is never set back to true
	 * here, so the redraw loop stays stopped.
	 */
	private boolean ready = true;
	Handler handler;
	Bitmap sunBitmap = null;
	Bitmap rayBitmap = null;
	Bitmap backgroundBitmap = null;
	private static Random random = new Random();
	volatile Thread thread = null;
	
	public MxWeatherSunshineView(Context context) {
		super(context);
		handler = new WindInvalidateHandler(this);
	}
	
	public final void loadBitmaps(){
		ViewGroup.LayoutParams params = getLayoutParams();
		// The drawing area is 100 px taller than the layout. For example, a 720×400 layout gives
		// 720×500 and a background request of 72×50, which onDraw stretches back to full size.
		height = params.height + 100;
		width = params.width;
		marginPx = getResources().getDimensionPixelSize(R.dimen.weather_sun_margin_right);
		try{
			
			backgroundBitmap = AppUtils.decodeScaledBitmap(getContext(), R.drawable.bg_weather, (int)width / 10, (int)height / 10);
			Bitmap cloud = BitmapFactory.decodeResource(getResources(), R.drawable.cloud);
			sunBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sun);
			Bitmap haze = BitmapFactory.decodeResource(getResources(), R.drawable.haze);
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			rayBitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(rayBitmap);
			float sunWidth = sunBitmap.getWidth();
			float sunHeight = sunBitmap.getHeight();
			// The sun's right third extends past the margin line. With width 720, a 300 px sun and
			// a margin of 30: 720-200-30 = 490, so the sun spans 490 to 790.
			float sunLeft = width - sunWidth * 2 / 3 - marginPx;
			float hazeHeight = haze.getHeight();
			float hazeLeft =  sunLeft - haze.getWidth() * 0.3f;
			
			Matrix matrix = new Matrix();
			// This pivot equals the one onDraw uses for the ray layer (-sunTop/3 is
			// sunHeight*0.55/3), so the haze is tilted around the same point the whole layer later
			// swings about.
			matrix.postRotate(-12, sunWidth / 2 + sunLeft , sunHeight * 0.55f / 3);
			matrix.postTranslate(hazeLeft,  -hazeHeight * 0.5f);
			canvas.drawBitmap(haze, matrix, paint);
			canvas.drawBitmap(cloud, sunLeft - cloud.getWidth() * 0.1f, -(cloud.getHeight() * 0.6f), paint);
		}
		catch(OutOfMemoryError oe){
			backgroundBitmap = null;
			sunBitmap = null;
			rayBitmap = null;
			ready = false;
			oe.printStackTrace();
			DebugLog.reportOutOfMemory();
		}
		finally{
			// This also covers a decode that returns null without throwing.
			if(backgroundBitmap == null)
				ready = false;
		}
	}
	
    @Override 
    protected void onDraw(Canvas canvas) { 
    	super.onDraw(canvas); 
    	if(backgroundBitmap == null || sunBitmap == null || rayBitmap == null)
    		return;
    	try{
    		    		
    		Paint paint = new Paint();
    		paint.setAntiAlias(true);
    		paint.setFilterBitmap(true);
    		RectF rect = new RectF(0, 0, width, height);
    		canvas.drawBitmap(backgroundBitmap, null, rect, paint);
    		
    		float sunWidth = sunBitmap.getWidth();
    		float sunHeight = sunBitmap.getHeight();
    		float sunLeft = width - sunWidth * 2 / 3 - marginPx;
    		float sunTop = -sunHeight * 0.55f;
    		
    		canvas.drawBitmap(sunBitmap, sunLeft, sunTop, paint);
    		
    		Matrix matrix = new Matrix();
    		matrix.postRotate(angle%360, sunWidth / 2 + sunLeft, -sunTop / 3);    		 
    		matrix.postTranslate(0, 0);
    	     
    	    canvas.drawBitmap(rayBitmap, matrix, paint);
    	    
    	    // Starting at 0, the angle falls by 0.5 per frame to -20.5, turns back to -20, and
    	    // then rises to 20.5 before turning again. A full sweep is about 82 frames, roughly 4
    	    // s at 50 ms ticks.
    	    if(reverse){
    	    	if(angle > offset){
    	    		reverse = false;    	    	    
    	    		angle -= step;
    	    	}
    	    	else
    	    		angle += step;
    	    }
    	    else{
    	    	if(angle < -offset){
    	    		reverse = true;    
    	    		angle += step;
    	    	}
    	    	else
    	    		angle -= step;
    	    }
    	}
    	catch(OutOfMemoryError oe){
    		oe.printStackTrace();
    		ready = false;
    		backgroundBitmap = null;
    		rayBitmap = null;
    		sunBitmap = null;
    		DebugLog.reportOutOfMemory();
    	}
    }

	public void run() {
		// Ends when the window is hidden, when a newer thread takes over, or after a memory
		// failure; the sleep runs while holding this view's lock.
		while(running && ready && thread == Thread.currentThread()){
			synchronized (this) {
				try{
					handler.sendEmptyMessage(0);
					Thread.sleep(50);
				}
				catch(InterruptedException ie){
					ie.printStackTrace();
				}
			}
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		String msg = "weather onWindowVisibilityChanged:" + visibility;
		DebugLog.debug();
		if(visibility == View.VISIBLE){	
			// running is set before the new thread starts, so that thread's first loop check
			// passes.
			running = true;
			if(thread != null)
				thread = null;				
			thread = new Thread(this);
			thread.start();
		}
		else{
			running = false;
		}
	 }	 
    
}
