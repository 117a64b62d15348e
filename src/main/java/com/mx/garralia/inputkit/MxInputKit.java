package com.mx.garralia.inputkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The strip the main frame lays out just above the soft keyboard while the bottom bar is hidden
 * (BrowserFrameLayout shows it only when its input kit is switched on).
 */
public class MxInputKit extends LinearLayout {
    public MxInputKit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
