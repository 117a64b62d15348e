/*
 * LRU cache of bitmaps keyed by string. sizeOf counts each bitmap as its row bytes times its
 * height, so maxSize acts as a byte budget.
 */
package com.mx.garralia.navigation.reader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The grid's rounded icons, limited by their size in bytes.
 */
final class QuickdialBitmapCache extends LruCache<String, Bitmap> {
    final MxReaderQuickdialClientView view;

    QuickdialBitmapCache(MxReaderQuickdialClientView view, int maxSize) {
        super(maxSize);
        this.view = view;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }
}
