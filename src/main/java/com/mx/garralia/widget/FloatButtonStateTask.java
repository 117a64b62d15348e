/*
 * A Runnable that refreshes a FloatButton's look. When it runs, it checks whether the button has
 * focus and calls the focused or unfocused update to match.
 */
package com.mx.garralia.widget;

import com.mx.calnovan.DebugLog;

final class FloatButtonStateTask implements Runnable
{
   
    final FloatButton button;
    
    FloatButtonStateTask(FloatButton fb)
    {
        button = fb;
    }

    @Override
    public void run()
    {
        String tag = FloatButton.TAG_RUNNABLE;
        String message = "currnet state:" + button.state;
        DebugLog.trace();
        // Focus is checked at run time, not when the task is posted, so a delayed post sees the
        // latest focus.
        if (button.isFocused())
        {
            message = "currnet state1:" + button.state;
            DebugLog.trace();
            button.updateFocusedState();
        }
        else
        {
            message = "currnet state2:" + button.state;
            DebugLog.trace();
            button.updateUnfocusedState();
        }
    }
}
