/*
 * Static holder with a private cached string field and no-op reset and release methods.
 */
package com.calsano.shortcut;

public final class ShortcutUtil {
  private static String cachedValue = null;

  public static void reset() {
  }

  public static void release() {
  }
}
