/*
 * Touch filter applied ahead of the activity's views. In complete full-screen mode, with the
 * toolbars showing and the menu closed, a touch between the top and bottom bars toggles the
 * toolbars and is consumed. Otherwise the event may feed the gesture detector and is always passed
 * on.
 */
package com.mx.garralia;

import android.view.MotionEvent;

import com.mx.garralia.preferences.BrowserSettings;
import com.mx.braretro.MotionEventFilter;

final class FilterTouchListener implements MotionEventFilter
{

    final MxBrowserActivity activity;

    FilterTouchListener(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final boolean filterTouch(MotionEvent motionevent)
    {
        if (BrowserSettings.getInstance().completeFullScreen && !activity.mMenu.isShowing() && activity.getMainFrame().isToolbarShowing())
        {
            // Only the vertical position counts, truncated to an int; touches on the bars
            // themselves fail the strict bounds and fall through.
            int i = (int)motionevent.getY();
            // a touch between the top and bottom bars toggles them and is consumed
            if (i > activity.getTopContentView().getBottom() && i < activity.getBottomContentView().getTop())
            {
                activity.getMainFrame().toggleToolbars(false);
                return true;
            }
        }
        if (activity.gestureEnabled && !BrowserSettings.gestureSuspended)
        {
            activity.gestureDetector.onTouchEvent(motionevent);
        }
        return false;
    }
}
