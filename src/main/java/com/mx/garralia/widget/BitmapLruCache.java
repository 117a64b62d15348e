/*
 * An LRU cache of bitmaps whose size is measured in bytes. For example, a 100-px-wide ARGB_8888
 * bitmap 50 px high counts as 400 × 50 = 20000.
 */
package com.mx.garralia.widget;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {

	final	MxAdBanner banner;
	
	BitmapLruCache(MxAdBanner banner , int maxSize){
		super(maxSize);
		this.banner=banner;
	}
	
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return (value.getRowBytes() * value.getHeight());
	}
}
