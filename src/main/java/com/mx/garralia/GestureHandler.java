/*
 * Gesture listener for the activity. A recognised gesture name is matched case-insensitively
 * against the registered actions, and only the first match's command runs. A long press opens the
 * context menu of the current tab's view, and scrolls are never consumed.
 */
package com.mx.garralia;

import android.view.MotionEvent;
import android.view.View;

import com.mx.braretro.GestureListener;
import com.mx.calnovan.DebugLog;

final class GestureHandler extends GestureListener
{

    final MxBrowserActivity activity;

    GestureHandler(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void onGesture(String s)
    {
        String s1 = "currnet gesture:" + s;
        DebugLog.debug();
        // run the first command whose gesture matches
        for (ActionItem actionitem : ActionRegistry.getActions())
        {
            if (s.equalsIgnoreCase(actionitem.gesture))
            {
                activity.handleCommand(actionitem.command, null);
                break;
            }
        }
    }

    @Override
    public final void onLongPress(MotionEvent motionevent)
    {
        View view = ((BrowserTab)activity.getViewManager().getCurrentView()).getView();
        // The menu is shown only for a view that exists and still has a parent; a detached or null
        // view is ignored.
        if (view != null && view.getParent() != null)
        {
            view.showContextMenu();
        }
    }

    @Override
    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        return false;
    }
}
