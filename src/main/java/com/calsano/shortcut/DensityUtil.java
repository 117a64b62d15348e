package com.calsano.shortcut;

import android.content.Context;

/** Turns density-independent pixels into screen pixels. */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
