package com.mx.garralia.multiwindow.baseui;

import android.graphics.Rect;

/**
 * Where a card goes in the deck: its rectangle, offset, scale, alpha and progress (1 = in front,
 * undimmed).
 */
final class DeckChildViewTransform {
    final Rect rect = new Rect();
    int translationY;
    float scale = 1f;
    float alpha = 1f;
    float progress = 1f;
    long startDelay;

    boolean hasTranslationYChangedFrom(float value) {
        return Float.compare(translationY, value) != 0;
    }

    boolean hasScaleChangedFrom(float value) {
        return Float.compare(scale, value) != 0;
    }

    boolean hasAlphaChangedFrom(float value) {
        return Float.compare(alpha, value) != 0;
    }
}
