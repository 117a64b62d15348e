/*
 * Animates snowfall over a background bitmap decoded at a tenth of the view size and stretched to
 * fill it. initParticles reads the pixel size from the layout params, decodes the background and
 * seven flake bitmaps, and fills four far layers of ten sprites plus three near layers. onDraw
 * draws every far sprite and the first nearCount sprites of each near layer, then moves the same
 * sprites one step for the next frame. A worker thread starts whenever the window becomes visible
 * and posts an empty message to a WindInvalidateHandler about every 15 ms. It stops when the
 * window is hidden, a back key event reaches onKeyDown, or canDraw turns false.
 */
package com.mx.garralia.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mx.garralia.R;
import com.mx.garralia.util.AppUtils;
import com.mx.calnovan.DebugLog;

import java.util.ArrayList;
import java.util.Random;

public class MxWeatherSnowView extends View implements Runnable {
	private final String tag = "MxWeatherSnowView ";
	private float viewHeight;
	private float viewWidth;
	private boolean ready = true;
	Bitmap[] bitmaps = new Bitmap[7];
	private ArrayList<CloudSprite> layerOne = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> layerTwo = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> layerThree = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> layerFour = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> layerFive = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> layerSix = new ArrayList<CloudSprite>();
	private ArrayList<CloudSprite> layerSeven = new ArrayList<CloudSprite>();
	Bitmap background = null;
	/**
	 * Volatile so the worker loop sees a replacement thread written from the UI thread; only the
	 * thread stored here keeps looping.
	 */
	volatile Thread thread = null;
	public boolean running = true;

	/**
	 * Sprites per far layer; the four far layers are drawn and moved for indices 0 to 9 with no
	 * size check, so initParticles must have filled them.
	 */
	private int farCount = 10;
	/**
	 * Both the near-layer draw loop and the near-layer update loop run this many times, so at 0
	 * the near layers are neither drawn nor moved.
	 */
	private int nearCount = 0;
	private static Random random = new Random();
	private float spriteSize = 0.5f;
	/**
	 * Only ever set to false in this class; once false, the worker loop exits at once on every
	 * restart.
	 */
	private boolean canDraw = true;

	public MxWeatherSnowView(Context context) {
		super(context);
	}

	public final void initParticles() {
		
		ViewGroup.LayoutParams params = getLayoutParams();
		// The size comes from the layout params, which must already hold explicit pixel sizes when
		// this is called.
		viewHeight = (float) (params.height);
		viewWidth = (float) (params.width);
		spriteSize = getContext().getResources().getDimensionPixelSize(
				R.dimen.common_snow_size);
		try {
			// A 1080 by 1920 view requests 108 by 192; onDraw stretches it over the whole view.
			background = AppUtils.decodeScaledBitmap(getContext(), R.drawable.bg_snow,
					(int) viewWidth / 10, (int) viewHeight / 10);
			bitmaps[0] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_snow1);
			bitmaps[1] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_snow2);

			bitmaps[2] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_snow3);
			bitmaps[3] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_snow4);

			bitmaps[4] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_snow7);
			bitmaps[5] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_snow8);
			bitmaps[6] = BitmapFactory.decodeResource(getResources(),
					R.drawable.common_snow9);
		} catch (OutOfMemoryError e) {
			background = null;
			canDraw = false;
			e.printStackTrace();
		} finally {
			// Also covers a background that decodes to null without throwing.
			if (background == null) {
				canDraw = false;
			}
		}
		// Without a background, every layer stays empty; canDraw is false then, so onDraw neither
		// draws nor updates them.
		if (background == null)
			return;
		// For a spriteSize of 8 pixels this is 4, so the fifth argument below falls in (3.5, 4];
		// it grows with the snow size dimension.
		float spreadingRatio = spriteSize / 2;
		for (int i = 0; i < farCount; i++) {
			if (bitmaps.length > 0) {
				layerOne.add(new CloudSprite(bitmaps[0], random.nextFloat()
						* viewWidth, random.nextFloat() * viewHeight, spriteSize,
						spreadingRatio - random.nextFloat() / 2));
			}
			if (bitmaps.length >= 2) {
				layerTwo.add(new CloudSprite(bitmaps[1], random.nextFloat()
						* viewWidth, random.nextFloat() * viewHeight, spriteSize,
						spreadingRatio - random.nextFloat() / 2));
			}
			if (bitmaps.length >= 3) {
				layerThree.add(new CloudSprite(bitmaps[2], random.nextFloat()
						* viewWidth, random.nextFloat() * viewHeight, spriteSize,
						spreadingRatio - random.nextFloat() / 2));
			}
			if (bitmaps.length >= 4) {
				layerFour.add(new CloudSprite(bitmaps[3], random.nextFloat()
						* viewWidth, random.nextFloat() * viewHeight, spriteSize,
						spreadingRatio - random.nextFloat() / 2));
			}
			// The test is i <= nearCount, so with nearCount at 0 the first pass still adds one
			// sprite to each near layer; the draw and update loops never reach it.
			if(i<=nearCount){
				if (bitmaps.length >= 5) {
					layerFive.add(new CloudSprite(bitmaps[4], random.nextFloat()
							* viewWidth, random.nextFloat() * viewHeight,
							spriteSize, spreadingRatio - random.nextFloat() / 2));
				}
				if (bitmaps.length >= 6) {
					layerSix.add(new CloudSprite(bitmaps[5], random.nextFloat()
							* viewWidth, random.nextFloat() * viewHeight,
							spriteSize, spreadingRatio - random.nextFloat() / 2));
				}
				if (bitmaps.length >= 7) {
					layerSeven.add(new CloudSprite(bitmaps[6], random.nextFloat()
							* viewWidth, random.nextFloat() * viewHeight,
							spriteSize, spreadingRatio - random.nextFloat() / 2));
				}
			}
		}
	}
	/**
	 * The back key only clears running, which ends the worker loop; the event still goes to the
	 * superclass, whose result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			running = false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Adds both speeds to x and y. A sprite past the right or bottom edge first goes to the top at
	 * a random x, so flakes re-enter from above.
	 */
	private void updateParticle(CloudSprite sprite) {
		// Restart sprites that left the view at the top
		if (sprite.x > viewWidth || sprite.y > viewHeight) {
			sprite.y = 0;
			sprite.x = random.nextFloat() * viewWidth;
		}
		sprite.x += sprite.speedX;
		sprite.y += sprite.speedY;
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
				if(background!=null)
				canvas.drawBitmap(background, null, bounds, paint);
				// Far layers are drawn first, so near-layer sprites land on top of them.
				for (int i = 0; i < farCount; i++) {
					CloudSprite sprite = layerOne.get(i);
					canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
					sprite = layerTwo.get(i);
					canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
					sprite = layerThree.get(i);
					canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
					sprite = layerFour.get(i);
					canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
				}
				for (int i = 0; i < nearCount; i++) {

					CloudSprite sprite = layerFive.get(i);
					canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);
					sprite = layerSix.get(i);
					canvas.drawBitmap(sprite.bitmap, sprite.x, sprite.y, paint);

					sprite = layerSeven.get(i);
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
		// Runs after drawing, so positions change between frames; the loop bounds match the draw
		// loops, so only drawn sprites move.
		if(canDraw){
			for (int i = 0; i < farCount; i++) {
				updateParticle(layerOne.get(i));
				updateParticle(layerTwo.get(i));
				updateParticle(layerThree.get(i));
				updateParticle(layerFour.get(i));
			}
	
			for (int i = 0; i < nearCount; i++) {
				updateParticle(layerFive.get(i));
				updateParticle(layerSix.get(i));
				updateParticle(layerSeven.get(i));
			}
		}
	}
	/**
	 * Receives the worker thread's empty messages; it is given this view.
	 */
	Handler handler = new WindInvalidateHandler(this);
	@Override
	public void run() {
		// Ends when running or canDraw turns false, or when a newer thread has replaced this one.
		// An interrupt is logged and the loop continues.
		while (running && canDraw && Thread.currentThread() == thread) {
			// The view's lock is held across the send and the 15 ms sleep.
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
			// it were still false from a hidden window or the back key.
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
