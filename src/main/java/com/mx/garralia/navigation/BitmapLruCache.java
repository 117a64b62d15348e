/*
 * Bitmap LRU cache measured in bytes: each entry costs row bytes times height, so maxSize is a
 * byte budget, not an entry count.
 */
package com.mx.garralia.navigation;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache {
	final MxQuickDialDragLayer layer;
	BitmapLruCache(MxQuickDialDragLayer layer, int maxSize) {
		super(maxSize);
		this.layer = layer;
	}

	protected final int sizeOf(Object key, Object value) {
		Bitmap bitmap = (Bitmap) value;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
