/*
 * Animates a sandstorm: six layers of five drifting sprites over a background decoded at a tenth
 * of the view size and stretched to fill it. initParticles reads the pixel size from the layout
 * params, decodes the background and six sprite bitmaps, and fills the layers only when the
 * background decoded. onDraw draws the background and all thirty sprites, then moves every sprite
 * one step, which the next draw shows. While the window is visible, a worker thread posts an empty
 * message to a WindInvalidateHandler. It stops when the window is hidden, running is cleared, or
 * canDraw turns false after a failed decode or an out-of-memory error.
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

public class MxWeatherSandstormView extends View implements Runnable {
	private final String tag = "MxWeatherSandstormView";
	private float viewHeight;
	private float viewWidth;
	private boolean ready = true;
	/**
	 * The length checks in initParticles test this array's fixed length of seven, not how many
	 * bitmaps decoded, so every check passes and all six layers get sprites.
	 */
	Bitmap[] bitmaps = new Bitmap[7];
	private ArrayList<CloudSprite> layerOne = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> layerTwo = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> layerThree = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> layerFour = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> layerFive = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> layerSix = new ArrayList<CloudSprite>();
	Bitmap background = null;
	volatile Thread thread = null;
	/**
	 * Volatile so the worker thread sees the change made on the UI thread when the window is
	 * hidden.
	 */
	public volatile boolean running = true;

	/**
	 * Sprites per layer; onDraw reads indices 0 to 4 of every layer with no size check, so each
	 * layer must hold five sprites whenever drawing or updating runs.
	 */
	private int particleCount = 5;
	private static Random random = new Random();
	private float spriteSize = 0.5f;
	/**
	 * Only ever set to false in this class; once false, the worker loop exits at once on every
	 * restart.
	 */
	private boolean canDraw = true;

	public MxWeatherSandstormView(Context context) {
		super(context);

	}

	public final void initParticles() {
		ViewGroup.LayoutParams params = getLayoutParams();
		// The size comes from the layout params, which must already hold explicit pixel sizes when
		// this is called.
		viewHeight = (float) (params.height);
		viewWidth = (float) (params.width);
		spriteSize = getContext().getResources().getDimensionPixelSize(
				R.dimen.common_sandstrom_size);
		try {
			// A 1080 by 1920 view requests 108 by 192; onDraw stretches the result over the whole
			// view.
			background = AppUtils.decodeScaledBitmap(getContext(), R.drawable.bg_sandstorm,
					(int) viewWidth / 10, (int) viewHeight / 10);
			bitmaps[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_sandstrom5);
			bitmaps[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_sandstrom6);

			bitmaps[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_sandstrom4);
			bitmaps[3] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_sandstrom3);

			bitmaps[4] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_sandstrom1);
			bitmaps[5] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_sandstrom2);

		} catch (OutOfMemoryError e) {
			background = null;
			canDraw = false;
			e.printStackTrace();
		} finally {
			// Also catches a decode that returns null without throwing.
			if (background == null) {
				canDraw = false;
			}
		}
		// Without a background the layers stay empty, and because canDraw is then false, onDraw
		// neither draws nor updates them.
		if (background == null)
			return;
		for (int i = 0; i < particleCount; i++) {
			if (bitmaps.length > 0) {
				// The fifth argument, 1.0f - random.nextFloat() * 2, lies in (-1, 1]; the last is
				// an int from 0 to 9; x and y start anywhere in the view.
				layerOne.add(new CloudSprite(bitmaps[0], random.nextFloat()
						* viewWidth, (random.nextFloat() - 0.0f) * viewHeight,
						spriteSize, 1.0f - random.nextFloat() * 2, random
								.nextInt(10)));
			}
			if (bitmaps.length >= 2) {
				layerTwo.add(new CloudSprite(bitmaps[1], random.nextFloat()
						* viewWidth, (random.nextFloat() - 0.0f) * viewHeight,
						spriteSize, 1.0f - random.nextFloat() * 2, random
								.nextInt(10)));
			}
			if (bitmaps.length >= 3) {
				layerThree.add(new CloudSprite(bitmaps[2], random.nextFloat()
						* viewWidth, (random.nextFloat() - 0.0f) * viewHeight,
						spriteSize, 1.0f - random.nextFloat() * 2, random
								.nextInt(10)));
			}
			if (bitmaps.length >= 4) {
				layerFour.add(new CloudSprite(bitmaps[3], random.nextFloat()
						* viewWidth, (random.nextFloat() - 0.0f) * viewHeight,
						spriteSize, 1.0f - random.nextFloat() * 2, random
								.nextInt(10)));
			}
			if (bitmaps.length >= 5) {
				layerFive.add(new CloudSprite(bitmaps[4], random.nextFloat()
						* viewWidth, (random.nextFloat() - 0.0f) * viewHeight,
						spriteSize, 1.0f - random.nextFloat() * 2, random
								.nextInt(10)));
			}
			if (bitmaps.length >= 6) {
				layerSix.add(new CloudSprite(bitmaps[5], random.nextFloat()
						* viewWidth, (random.nextFloat() - 0.0f) * viewHeight,
						spriteSize, 1.0f - random.nextFloat() * 2, random
								.nextInt(10)));
			}
		}
	}

	/**
	 * Adds speedX to x and subtracts speedY from y. A sprite past the right edge, or at or above
	 * the top edge, is first moved to a random point anywhere in the view, not to an edge.
	 */
	private void updateParticle(CloudSprite sprite) {
		// Respawn sprites that left the view at a random position
		if (sprite.x > viewWidth || sprite.y <= 0) {
			sprite.y = random.nextFloat() * viewHeight;
			sprite.x = random.nextFloat() * viewWidth;
		}
		sprite.x += sprite.speedX;
		sprite.y -= sprite.speedY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (background != null) {
			try {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				RectF bounds = new RectF(0, 0, viewWidth, viewHeight);
				// With a null source rectangle, the whole tenth-size bitmap is scaled to the view
				// bounds.
				canvas.drawBitmap(background, null, bounds, paint);
				// Draws all six layers for each index before the next index, so sprite i of layer
				// six covers sprite i of layer one but sits under sprite i+1 of layer one.
				for (int i = 0; i < particleCount; i++) {
					CloudSprite sprite = layerOne.get(i);
					if(sprite.bitmap!=null)
					canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
					sprite = layerTwo.get(i);
					if(sprite.bitmap!=null)
					canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
	
					sprite = layerThree.get(i);
					if(sprite.bitmap!=null)
					canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
					sprite = layerFour.get(i);
					if(sprite.bitmap!=null)
					canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
					sprite = layerFive.get(i);
					if(sprite.bitmap!=null)
					canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
					sprite = layerSix.get(i);
					if(sprite.bitmap!=null)
					canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
	
				}
			} catch (OutOfMemoryError e) {
				// With the background null, later frames draw nothing; clearing canDraw skips the
				// update and ends the worker loop.
				e.printStackTrace();
				canDraw = false;
				background = null;
			}
			
		}
		// Runs after drawing, so positions change between frames.
		if(canDraw){
			for (int i = 0; i < particleCount; i++) {
				updateParticle(layerOne.get(i));
				updateParticle(layerTwo.get(i));
				updateParticle(layerThree.get(i));
				updateParticle(layerFour.get(i));
				updateParticle(layerFive.get(i));
				updateParticle(layerSix.get(i));
			}
		}
	}

	/**
	 * Receives the worker thread's empty messages; it is given this view.
	 */
	Handler handler = new WindInvalidateHandler(this);

	@Override
	public void run() {
		// Ends when running or canDraw turns false, or when a newer thread replaces this one.
		// Messages are posted about every 15 ms.
		while (running && canDraw && thread == Thread.currentThread()) {
			// The view's lock is held across the send and the sleep.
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
		String message = "weather onWindowVisibilityChanged:" + visibility;
		DebugLog.trace();
		if (visibility == View.VISIBLE) {
			// Set before start because the new loop tests running first and would end at once if
			// it were still false from a hidden window.
			running = true;
			if (thread != null) {
				thread = null;
			}
			// The earlier thread is not joined. It ends when its loop sees that it is no longer
			// the current thread.
			thread = new Thread(this);
			thread.start();
		} else {
			// The thread field stays set; the loop ends at its next check of running.
			running = false;
		}
	}
}
