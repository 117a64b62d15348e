/*
 * Stores the default display's pixel width and height in static fields; both stay 0 until
 * measureScreen is called.
 */
package com.calsano.shortcut;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class ScreenUtil {
  public static int screenHeight = 0;
  public static int screenWidth  = 0;

  public static void measureScreen(Activity activity) {
    DisplayMetrics  displayMetrics = new DisplayMetrics();
    (activity.getWindowManager().getDefaultDisplay()).getMetrics(displayMetrics);
    screenWidth = displayMetrics.widthPixels;
    screenHeight = displayMetrics.heightPixels;
  }
}
