/*
 * Animated cloudy-weather view: it paints a background scaled to the view and three cloud layer
 * bitmaps, and moves layers one and two sideways on each draw so they wrap across the width. When
 * the window becomes visible, a new thread starts and sends a message to WindInvalidateHandler
 * about every 15 ms. initSprites must run after layout params with real pixel sizes are set,
 * because it reads width and height from them. An out-of-memory error or a missing background
 * clears canDraw, which stops both the motion and the thread loop.
 */
package com.mx.garralia.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.mx.garralia.R;
import com.mx.garralia.utils.AppUtils;
import com.mx.calnovan.DebugLog;

import java.util.ArrayList;
import java.util.Random;

public class MxWeatherCloudyView extends View implements Runnable {
    private final String tag = "MxWeatherCloudyView ";
    private boolean isStarted = false;

    /**
     * Starts at 4 and is replaced in initSprites by the weather_cloud_size dimension; each
     * CloudSprite receives it.
     */
    private float spriteSize;
    /**
     * Only slots 0 to 2 are filled, one for each cloud layer.
     */
    Bitmap[] layerImages = new Bitmap[7];
    private ArrayList<CloudSprite> layerOneSprites = new ArrayList<CloudSprite>();
    private ArrayList<CloudSprite> layerTwoSprites = new ArrayList<CloudSprite>();
    private ArrayList<CloudSprite> layerThreeSprites = new ArrayList<CloudSprite>();
    Handler handler;
    private float width;
    private float height;
    Bitmap background = null;
    /**
     * Volatile because the UI thread writes it and the animation thread reads it. A thread that no
     * longer finds itself here stops looping.
     */
    volatile Thread animThread = null;
    public boolean running = true;

    /**
     * Each layer list holds this many sprites once initSprites succeeds, and the draw and move
     * loops index all three lists up to it.
     */
    private int spriteCount = 1;
    private static Random random = new Random();
    private boolean canDraw = true;

    public MxWeatherCloudyView(Context context) {
        super(context);
        handler = new WindInvalidateHandler(this);
        spriteSize = 4f;
    }

    /**
     * The background is decoded at a tenth of the view size and stretched back to full size in
     * onDraw; a 720 by 400 view requests a 72 by 40 bitmap. Out of memory, or a null result,
     * leaves background null and canDraw false, and then no sprites are created.
     */
    public void initSprites() {
        ViewGroup.LayoutParams params = getLayoutParams();
        height = params.height;
        width = params.width;
        spriteSize = getContext().getResources().getDimensionPixelSize(R.dimen.weather_cloud_size);
        try {
            background = AppUtils.decodeScaledBitmap(getContext(), R.drawable.cloudy_background,
                    (int) width / 10, (int) height / 10);
            layerImages[0] = BitmapFactory.decodeResource(getResources(),
                    (int) R.drawable.cloudy_layer1);
            layerImages[1] = BitmapFactory.decodeResource(getResources(),
                    (int) R.drawable.cloudy_layer2);
            layerImages[2] = BitmapFactory.decodeResource(getResources(),
                    (int) R.drawable.cloudy_layer3);
        } catch (OutOfMemoryError e) {
            background = null;
            canDraw = false;
            e.printStackTrace();
        } finally {
            // This also covers decodeScaledBitmap returning null without an exception.
            if (background == null) {
                canDraw = false;
            }
        }

        if (background != null) {

            float layer3h = layerImages[2].getHeight();
            float layer2h = layerImages[1].getHeight();
            float layer1h = layerImages[0].getHeight();

            int layer3w = layerImages[2].getWidth();
            int layer2w = layerImages[1].getWidth();
            int layer1w = layerImages[0].getWidth();
            // Starting places: layer one sits at two thirds of the width, with y equal to its own
            // height. Layer two sits at a fifth of the width, bottom-aligned. Layer three starts
            // at x 0, half above the top edge. For a width of 900, layers one and two start at x
            // 600 and x 180.
            for (int i = 0; i < spriteCount; i++) {
                CloudSprite s1 = new CloudSprite(layerImages[0], width * 2 / 3, layer1h, spriteSize,
                        0);
                this.layerOneSprites.add(s1);
                CloudSprite s2 = new CloudSprite(layerImages[1], width * 0.2f,
                        height - layer2h, spriteSize, 0);
                this.layerTwoSprites.add(s2);
                CloudSprite s3 = new CloudSprite(layerImages[2], 0, -(layer3h / 2), spriteSize, 0);
                this.layerThreeSprites.add(s3);
            }
        }
    }

    /**
     * Once a sprite passes the right edge, it restarts one bitmap width left of the view so it
     * re-enters fully hidden. For width 900 and a 300-pixel bitmap, x 901 becomes -300 before
     * speed is added.
     */
    private void moveSprite(CloudSprite sprite) {
        if (sprite.x > this.width) {
            sprite.x = -sprite.bitmap.getWidth();
        }
        sprite.x += sprite.speed;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null && canvas != null) {
            try {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                RectF temp = new RectF(0, 0, width, height);
                // A software layer is requested on Honeycomb and later; earlier versions do not
                // have setLayerType.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    this.setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
                }

                // 画白云背景

                canvas.drawBitmap(background, null, temp, paint);

                // 画云层
                for (int i = 0; i < spriteCount; i++) {

                    CloudSprite sprite1 = layerOneSprites.get(i);
                    if (sprite1.bitmap != null)
                        canvas.drawBitmap(sprite1.bitmap, sprite1.x, sprite1.y, paint);

                    CloudSprite sprite2 = layerTwoSprites.get(i);
                    if (sprite2.bitmap != null)
                        canvas.drawBitmap(sprite2.bitmap, sprite2.x, sprite2.y, paint);

                    CloudSprite sprite3 = layerThreeSprites.get(i);
                    if (sprite3.bitmap != null)
                        canvas.drawBitmap(sprite3.bitmap, sprite3.x, sprite3.y, paint);
                }
            } catch (OutOfMemoryError e) {
                canDraw = false;
                background = null;
                e.printStackTrace();
            }
        }

        // move sprites
        if (canDraw) {
            for (int i = 0; i < spriteCount; i++) {
                CloudSprite sprite1 = layerOneSprites.get(i);
                moveSprite(sprite1);
                CloudSprite sprite2 = layerTwoSprites.get(i);
                moveSprite(sprite2);
            }
        }
    }

    @Override
    public void run() {
        // The loop exits once the window is hidden, drawing is disabled or a newer thread has
        // replaced this one. The 15 ms sleep gives roughly 66 frame requests per second.
        while (running && canDraw && animThread == Thread.currentThread()) {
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
        String msg = "weather onWindowVisibilityChanged:" + visibility;
        DebugLog.debug();
        if (visibility == View.VISIBLE) {
            running = true;

            if (animThread != null) {
                animThread = null;

            }
            animThread = new Thread(this);
            animThread.start();

        } else {
            running = false;
        }
    }

}
