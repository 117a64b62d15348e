/*
 * Bitmap LRU cache whose capacity counts bytes, not entries.
 */
package com.mx.garralia.multiwindow;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap>
{
  final MultiWindowController controller;

  BitmapLruCache(MultiWindowController paramMultiWindowController, int paramInt)
  {
    super(paramInt);
    this.controller = paramMultiWindowController;
  }

  @Override
  protected final int sizeOf(String paramString, Bitmap paramBitmap)
  {
    // Weight is row bytes times height; e.g. 400-byte rows, 100 high, weigh 40000.
    return paramBitmap.getRowBytes() * paramBitmap.getHeight();
  }
}
