/*
 * An image view for a card's thumbnail that keeps its own dim level and reapplies it as a black
 * colour filter whenever a new bitmap is set; the placeholder background shows while no bitmap is
 * set.
 */
package com.mx.garralia.multiwindow.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mx.garralia.R;

/**
 * A card's picture of its window, from the top; a plain placeholder colour until one is bound.
 */
public final class DeckChildViewThumbnail extends ImageView {
    private float dimAlpha;

    public DeckChildViewThumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX does not fit or centre the bitmap, so it is drawn from the top-left by its image
        // matrix.
        setScaleType(ScaleType.MATRIX);
        setBackgroundColor(getResources().getColor(R.color.mw_thumbnail_placeholder_color));
    }

    /** The window in front shows undimmed from the start. */
    final void prepareEnterAnimation(boolean isTopTask) {
        if (isTopTask) {
            setDimAlpha(0f);
        }
    }

    final void setDimAlpha(float alpha) {
        dimAlpha = alpha;
        if (alpha > 0f) {
            // Alpha 0.5 gives a black filter of alpha 127, blended only over the image's own
            // pixels.
            setColorFilter(Color.argb((int) (alpha * 255), 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }

    final void setFocusedState(boolean focused) {
        setSelected(focused);
    }

    final void setThumbnail(Bitmap bitmap) {
        if (bitmap == null) {
            setImageDrawable(null);
        } else {
            setImageBitmap(bitmap);
        }
        // Reapplied so the stored dim level holds for the new image.
        setDimAlpha(dimAlpha);
    }

    final void unbindThumbnail() {
        setImageDrawable(null);
    }
}
