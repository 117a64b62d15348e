/*
 * Animates a windy scene: a stretched background with six cloud sprites that spin, drift right and
 * wrap back to the left edge. loadBitmaps must run after layout params are set; if the background
 * is missing, it returns before creating any sprites. While the window is visible, a worker thread
 * posts to a WindInvalidateHandler every 30 ms, and each resulting onDraw both draws the sprites
 * and moves them.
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mx.garralia.R;
import com.mx.garralia.util.AppUtils;
import com.mx.calnovan.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MxWeatherWindView extends View implements Runnable{
	/**
	 * Degrees added to every sprite's rotation per drawn frame.
	 */
	private float speed = 2;
	private boolean running = true;
	private int width = 0;
	private int height =0;
	/**
	 * Slot 0 is not filled; the sprites use slots 1 to 3.
	 */
	private Bitmap[] cloudBitmaps = new Bitmap[4];
	private List<CloudSprite> particles = new ArrayList<CloudSprite>();
	private Bitmap background = null;
	private Random random = new Random();
	private int cloudCount = 2;
	Handler handler;
	private volatile Thread thread = null;
	private boolean ready = true;
	
	public MxWeatherWindView(Context context) {
		super(context);
		handler = new WindInvalidateHandler(this);
	}
	
	public final void loadBitmaps(){
		ViewGroup.LayoutParams params = getLayoutParams();
		height = params.height;
		width = params.width;
		
		try{
			// This requests a tenth of the view's size, for example 72×40 for 720×400; onDraw
			// stretches the result over the full width×height.
			background = AppUtils.decodeScaledBitmap(getContext(), R.drawable.bg_windy, width / 10, height / 10);
			cloudBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_break_1st);
			cloudBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_break_2nd);
			cloudBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.cloud_break_3rd);
		}
		catch(OutOfMemoryError oe){
			background = null;
			ready = false;
			oe.printStackTrace();
		}
		finally{
			if(background == null)
				ready = false;
		}
		
		if(background == null) return;
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		float cloudSpeed = 0.0f;
		float cloudX = 0.0f;
		float cloudY = 0.0f;
		float angle = 0.0f;
		
		if(cloudBitmaps != null && cloudBitmaps.length > 0){
			// The array always has four slots, so all three length checks pass and each pass adds
			// three sprites: six in all with cloudCount 2.
			for(int i = 0; i < cloudCount; i++){
				// advances the random sequence; the value is replaced below
				angle = random.nextInt(5) * random.nextFloat() * random.nextInt(360);
				cloudY = height * (random.nextInt(5) / 10.0f);
				// The start x is 0.2, 0.3 or 0.4 of the width on the first pass and 0.7, 0.8 or
				// 0.9 on the second. The start y is 0 to 0.4 of the height, in tenths.
				cloudX =  width * (0.2f + i / 2.0f);
				// The speed is between 2 and just under 3 times the density, for example 4 to 6 px
				// at density 2. A fifth of it is passed as the second speed.
				cloudSpeed = (random.nextFloat() + 2) * density;
				angle = random.nextInt(360);
				if(cloudBitmaps.length >= 2){
					CloudSprite cs = new CloudSprite();
					cs.init(cloudBitmaps[1], cloudX, cloudY, cloudX, cloudY, angle, cloudSpeed, cloudSpeed / 5);
					particles.add(cs);
				}
				
				cloudY = height * (random.nextInt(5) / 10.0f);
				cloudX = width * (0.3f + i / 2.0f);
				cloudSpeed = (random.nextFloat() + 2) * density;
				angle = random.nextInt(360);								
				if(cloudBitmaps.length >= 3){
					CloudSprite cs = new CloudSprite();
					cs.init(cloudBitmaps[2], cloudX, cloudY, cloudX, cloudY, angle, cloudSpeed, cloudSpeed / 5);
					particles.add(cs);
				}
				
				cloudY = height * (random.nextInt(5) / 10.0f);
				cloudX = width * (0.4f + i / 2.0f);
				cloudSpeed = (random.nextFloat() + 2) * density;
				angle = random.nextInt(360);								
				if(cloudBitmaps.length >= 4){
					CloudSprite cs = new CloudSprite();
					cs.init(cloudBitmaps[3], cloudX, cloudY, cloudX, cloudY, angle, cloudSpeed, cloudSpeed / 5);				
					particles.add(cs);
				}
			}
		}
	}
	
    @Override 
    protected void onDraw(Canvas canvas) { 
    	super.onDraw(canvas); 
    	if(background == null) return;
    	
    	try{
    		Paint paint = new Paint();
    	    paint.setAntiAlias(true);
    	    paint.setFilterBitmap(true);
    	    RectF rect = new RectF(0, 0, width, height);
    		canvas.drawBitmap(background, null, rect, paint);

    		int size = particles.size();
    		Matrix matrix;
    		for(int i = 0; i < size; i++){
    			CloudSprite cs = particles.get(i);
    			matrix = new Matrix();
    			cs.rotation += speed;
    			// The stored rotation keeps growing by speed, while the modulo keeps the matrix
    			// angle below 360. Each sprite turns about its own centre before being moved to
    			// x,y.
    			matrix.postRotate(cs.rotation%360, cs.bitmap.getWidth() / 2, cs.bitmap.getHeight() / 2);
    			matrix.postTranslate(cs.x, cs.y);
    	    
    			canvas.drawBitmap(cs.bitmap, matrix, paint);

    			if(cs != null){
    				float startX = cs.speedX;
    				// Past the right edge, a sprite restarts at x 0 at a new random height;
    				// otherwise it moves by speedX and speedY, sinking as it crosses. For example,
    				// from x 144 at speedX 5 it passes 720 after 116 frames.
    				if(cs.x > width){
    					cs.x = 0;
    					cs.y = height * (random.nextInt(5) / 10.0f);
    				}
    				else{
    					cs.x = startX + cs.x;
    					cs.y = cs.y + cs.speedY;
    				}
    			}
    		}
    	}
    	catch(OutOfMemoryError oe){
    		// Dropping the background makes onDraw return early, and clearing ready ends the
    		// worker loop.
    		background = null;
    		ready = false;
    		oe.printStackTrace();
    	}
    }

	public void run() {
		// Ends when the window is hidden, when a newer thread takes over, or after a memory
		// failure; the sleep runs while holding this view's lock.
		while(running && ready && thread == Thread.currentThread()){
			synchronized (this) {
				try{
					handler.sendEmptyMessage(0);
					Thread.sleep(30);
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
