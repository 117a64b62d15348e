/*
 * Animates rain over a background bitmap. initParticles reads the pixel size from the layout
 * params, decodes the background and four sprite bitmaps, and fills four sprite lists; it must run
 * before the view draws. onDraw paints the background and every sprite at its current position,
 * then moves each sprite one step, so each draw shows the positions left by the one before. While
 * the window is visible, a worker thread posts an empty message to a WindInvalidateHandler about
 * every 15 ms. The thread stops when the window is hidden, when running is cleared, or once
 * canDraw is false.
 */
package com.mx.garralia.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.mx.garralia.R;
import com.mx.garralia.util.AppUtils;
import com.mx.calnovan.DebugLog;

import java.util.ArrayList;
import java.util.Random;

public class MxWeatherRainView extends View implements Runnable{
	private final String tag = "MxWeatherRainView"; 
	private float viewHeight;
	private float viewWidth;
	private boolean ready = true;
	Bitmap[] bitmaps = new Bitmap[4];
	private ArrayList<CloudSprite> primaryDrops = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> secondaryDrops = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> splashes = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> streaks = new ArrayList<CloudSprite>();
	Bitmap background = null;
	/**
	 * Volatile so the worker loop sees a replacement thread written from the UI thread; only the
	 * thread stored here keeps looping.
	 */
	volatile Thread thread = null;
	public boolean running = true;

	/**
	 * The first loop in initParticles adds 20 sprites per list and the second adds dropCount / 4 =
	 * 5 more; draw and update loops run to dropCount + dropCount / 2 = 30.
	 */
	private int dropCount = 20;
	private static Random random = new Random();
	private float spriteSize = 1;
	private float spriteScale = 1.0f;

	/**
	 * Only ever set to false in this class, so after an out-of-memory error or a missing
	 * background the worker loop exits at once on every restart and sprites stop moving.
	 */
	private boolean canDraw = true;

	public MxWeatherRainView(Context context) 
	{ 
		super(context);
	}
	
	public final void initParticles() {
		// The size comes from the layout params, not from measurement, so they must already hold
		// pixel sizes when this is called.
		ViewGroup.LayoutParams params = getLayoutParams();
		viewHeight = (float) (params.height);
		viewWidth = (float)(params.width);
		spriteSize=getContext().getResources().getDimensionPixelSize(R.dimen.common_raindrop_size);
		spriteScale = spriteSize;		
		try {
			// Decoded at a tenth of the view size and stretched back to full size in onDraw; a
			// 1080 by 1920 view requests 108 by 192.
			background = AppUtils.decodeScaledBitmap(getContext(), R.drawable.bg_rain, (int) viewWidth/10, (int) viewHeight/10);
			bitmaps[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_drop_01);
			bitmaps[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_drop_02);

			bitmaps[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_streak);
			bitmaps[3] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_splashes);
		} catch (OutOfMemoryError e) {
			background = null;
			canDraw = false;
			e.printStackTrace();
		} finally {
			// Runs even without an error, so a background that decodes to null also disables
			// animation.
			if (background == null) {
				canDraw = false;
			}
		}

		// Sprites are built even after a failed decode, when some bitmaps are still null; onDraw
		// skips sprites whose bitmap is null.
		try {
			for (int i = 0; i < dropCount; i++) {
				streaks.add(new CloudSprite(bitmaps[2], random.nextFloat()
						* viewWidth, random.nextFloat() * viewHeight,
						spriteSize, spriteScale));
				primaryDrops.add(new CloudSprite(bitmaps[0], random.nextFloat()
						* viewWidth, random.nextFloat() * viewHeight,
						spriteSize, spriteScale));
				secondaryDrops.add(new CloudSprite(bitmaps[1], random
						.nextFloat()
						* viewWidth, random.nextFloat() * viewHeight,
						spriteSize, spriteScale));
				// Only the first three passes add a splash, so this loop gives streaks, primary
				// and secondary drops twenty each and splashes three.
				if (i < 3) {
					splashes.add(new CloudSprite(bitmaps[3], random.nextFloat()
							* viewWidth, random.nextFloat() * viewHeight,
							spriteSize, spriteScale));
				}
			}
	
			// Extra sprites that enter from the right edge
			for (int i = 0; i < dropCount / 4; i++) {
				
				// These calls take six arguments with viewWidth second, unlike the five-argument
				// calls above. After both loops, streaks and primaryDrops hold 25 sprites,
				// secondaryDrops 22 and splashes 8.
				splashes.add(new CloudSprite(bitmaps[3], viewWidth,
						random.nextFloat() / 5 + 0.8f, random.nextFloat()
								* viewHeight, spriteSize, spriteScale));
				streaks.add(new CloudSprite(bitmaps[2], viewWidth, random
						.nextFloat() / 5 + 0.8f, random.nextFloat()
						* viewHeight, spriteSize, spriteScale));
				primaryDrops.add(new CloudSprite(bitmaps[0], viewWidth,
						random.nextFloat() / 5 + 0.8f, random.nextFloat()
								* viewHeight, spriteSize, spriteScale));
				if (i < 2) {
					secondaryDrops.add(new CloudSprite(bitmaps[1], viewWidth,
							random.nextFloat() / 5 + 0.8f, random.nextFloat()
									* viewHeight, spriteSize, spriteScale));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Subtracts speedX from x and adds speedY to y. A sprite past the right or bottom edge first
	 * goes back to its startX, restarting at the top unless startX equals viewWidth, in which case
	 * it gets a random height.
	 */
	private void updateParticle(CloudSprite sprite) {
		// Reset sprites that left the view
		if (sprite.x > viewWidth || sprite.y > viewHeight) {
			if (sprite.startX != viewWidth) {
				sprite.y = 0;
				sprite.x = sprite.startX;
			} else {
				sprite.y = random.nextFloat() * viewHeight;
				sprite.x = sprite.startX;
			}
		}
		sprite.x -= sprite.speedX;
		sprite.y += sprite.speedY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (background != null) {
			try {
				// A new Paint is built each frame; bitmap filtering smooths the stretched
				// tenth-size background.
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				RectF bounds = new RectF(0,0,viewWidth, viewHeight);
				if(background != null)
				canvas.drawBitmap(background, null, bounds , paint);
				// The bound of 30 exceeds the largest list of 25, so each list has its own size
				// check; the four lists are drawn interleaved, sprite by sprite.
				for (int i = 0; i < dropCount + dropCount / 2; i++) {
					if (i < primaryDrops.size()) {
						CloudSprite sprite = primaryDrops.get(i);
						if(sprite.bitmap!=null)
						canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
					}
					if (i < secondaryDrops.size()) {
						CloudSprite sprite = secondaryDrops.get(i);
						if(sprite.bitmap!=null)
						canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
					}
					if (i < splashes.size()) {
						CloudSprite sprite = splashes.get(i);
						if(sprite.bitmap!=null)
						canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
					}
					if (i < streaks.size()) {
						CloudSprite sprite = streaks.get(i);
						if(sprite.bitmap!=null)
						canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
					}
				}
			} catch (OutOfMemoryError e) {
				// Dropping the background means later frames draw nothing, and clearing canDraw
				// skips the update below and ends the worker loop.
				canDraw = false;
				background = null;
				e.printStackTrace();
			}
		}
		// Positions change only after drawing, so the next frame shows the moved sprites.
		if(canDraw){
			for (int i = 0; i < dropCount + dropCount / 2; i++) {
				if (i < primaryDrops.size()) {
					updateParticle(primaryDrops.get(i));
				}
				if (i < secondaryDrops.size()) {
					updateParticle(secondaryDrops.get(i));
				}
				if (i < splashes.size()) {
					updateParticle(splashes.get(i));
				}
				if (i < streaks.size()) {
					updateParticle(streaks.get(i));
				}
			}
		}
	}
	/**
	 * Receives the worker thread's empty messages; it is given this view.
	 */
	Handler handler = new WindInvalidateHandler(this);
	@Override
	public void run() {
		// Ends when running or canDraw turns false, or when a newer thread replaces this one. An
		// interrupt is logged and the loop continues.
		while (running && canDraw && thread == Thread.currentThread()) {
			// The view's lock is held across both the send and the 15 ms sleep.
			synchronized (this) {
				try {
					handler.sendEmptyMessage(0);
					Thread.sleep(15);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		String message = "weather onWindowVisibilityChanged:"+visibility;
		DebugLog.trace();
		if(visibility == View.VISIBLE){
			// Set before start because the new loop tests running first and would end at once if
			// it were still false from a hidden window.
			running = true;
			if(thread!=null){
				thread = null;
			}
			// The earlier thread is neither stopped nor joined. It ends when its loop sees that
			// it is no longer the current thread.
			thread = new Thread(this);
			thread.start();
		}else{
			// The thread field stays set; the loop ends at its next check of running.
			running = false;
		}
	}
}
