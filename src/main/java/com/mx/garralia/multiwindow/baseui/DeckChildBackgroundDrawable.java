/*
 * Draws the card background as a rounded rectangle filling the drawable's bounds, in the card
 * colour from resources; alpha and colour filter are applied to the same paint.
 */
package com.mx.garralia.multiwindow.baseui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.mx.garralia.R;

/**
 * A card's background: a rounded rectangle in the card colour.
 */
final class DeckChildBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float radius;

    DeckChildBackgroundDrawable(Resources res, float radius) {
        this.radius = radius;
        paint.setColor(res.getColor(R.color.mw_card_color));
    }

    @Override
    public void draw(Canvas canvas) {
        // Bounds are copied into a reused RectF on each draw, so size changes are picked up
        // without allocating.
        bounds.set(getBounds());
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported translucent because the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
