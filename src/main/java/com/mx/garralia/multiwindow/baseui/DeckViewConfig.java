package com.mx.garralia.multiwindow.baseui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * The deck's sizes and timings, in pixels for this screen; init again after a rotation.
 */
public final class DeckViewConfig {
    public static DeckViewConfig instance;

    /** The darkest dim of a card at the back, 0-255. */
    public int maxDimAlpha = 96;
    public int headerHeight;
    /** How much shorter than the card's width its thumbnail is (the header above it). */
    public int thumbnailHeightInset;
    public int thumbnailInset;
    public int dismissTranslation;
    public int dismissDuration = 200;
    public float backgroundRadius;
    /** Each side's gap, as a part of the deck's width. */
    public float sidePaddingRatio = 0.06f;
    public boolean useShadowBackground = true;
    public boolean useHardwareLayers = false;
    public Interpolator transformInterpolator = new DecelerateInterpolator(1.5f);

    private DeckViewConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        headerHeight = (int) (40 * metrics.density);
        thumbnailHeightInset = headerHeight;
        thumbnailInset = headerHeight;
        dismissTranslation = metrics.widthPixels;
        backgroundRadius = 4 * metrics.density;
    }

    public static void init(Context context) {
        instance = new DeckViewConfig(context);
    }

    public static DeckViewConfig getInstance() {
        return instance;
    }
}
