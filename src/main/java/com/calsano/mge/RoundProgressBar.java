/*
 * Draws a circular progress ring on a View. setProgress clamps the value and asks for a redraw
 * from any thread. onDraw paints a full grey ring, then the progress arc over it, then the
 * percentage text. Progress reads and writes are synchronized, so the UI thread sees the latest
 * value.
 */
package com.calsano.mge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress grows towards the maximum, with the
 * percentage written in the middle when the text is displayable.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float roundWidth = 5;
    private int roundColor = Color.LTGRAY;
    private int roundProgressColor = Color.BLUE;
    private boolean textIsDisplayable = true;
    /**
     * Fixed at 100, so the progress is already a percentage.
     */
    private final int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setRoundProgressColor(int color) {
        this.roundProgressColor = color;
    }

    public void setTextIsDisplayable(boolean displayable) {
        this.textIsDisplayable = displayable;
    }

    public int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Values outside 0..max are held at the nearest end. Callable from any thread. */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width, so the stroke stays inside the view's
        // bounds.
        float half = roundWidth / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawOval(oval, paint);
        paint.setColor(roundProgressColor);
        // The sweep starts at -90 degrees, the top, and is proportional: progress 25 gives 360 *
        // 25 / 100 = 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360f * getProgress() / max, false, paint);
        if (textIsDisplayable) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setTextSize(getHeight() / 5f);
            // Integer division, so any fraction is dropped.
            String text = getProgress() * 100 / max + "%";
            // The text is centred by half its measured width. For the height, ascent is negative,
            // so (height - ascent - descent) / 2 puts the baseline where the glyphs sit centred
            // vertically.
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
                    (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
        }
    }
}
