/*
 * Empties the memory thumbnail cache, then resets the disk cache: an open one is closed, otherwise
 * the window_thumb directory is deleted. A new disk cache is then opened there with the configured
 * size.
 */
package com.mx.garralia.multiwindow;

import com.mx.garralia.AppConfig;
import com.mx.calnovan.FileUtils;

import java.io.File;
import java.io.IOException;

final class ThumbCacheCleaner
  implements Runnable
{
  final MultiWindowController controller;

  ThumbCacheCleaner(MultiWindowController paramMultiWindowController)
  {
    this.controller = paramMultiWindowController;
  }

  @Override
  public final void run()
  {
    this.controller.thumbnailCache.evictAll();
    try
    {
      if (this.controller.thumbnailDiskCache != null)
      {
        this.controller.thumbnailDiskCache.close();
      }
      else
      {
        File localFile1 = MultiWindowController.getCacheFile(this.controller.context, "window_thumb");
        if (localFile1.exists())
          FileUtils.delete(localFile1);
      }
    }
    catch (IOException localIOException2)
    {
      localIOException2.printStackTrace();
    }
    finally
    {
      // Cleared in finally so that a failed close still drops the old cache.
      this.controller.thumbnailDiskCache = null;
    }
    try
    {
      File localFile2 = MultiWindowController.getCacheFile(this.controller.context, "window_thumb");
      this.controller.thumbnailDiskCache = DiskCache.open(localFile2, AppConfig.thumbnailCacheSize);
      // If the directory still does not exist after opening, the disk cache is left null, and
      // callers treat null as no disk tier.
      if (!localFile2.exists())
        this.controller.thumbnailDiskCache = null;
    }
    catch (IOException localIOException1)
    {
      localIOException1.printStackTrace();
      this.controller.thumbnailDiskCache = null;
    }
  }
}
