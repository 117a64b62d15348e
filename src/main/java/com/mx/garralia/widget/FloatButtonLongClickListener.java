/*
 * Forwards a long press on a FloatButton to its listener's onLongPress.
 */
package com.mx.garralia.widget;

import android.view.View;

final class FloatButtonLongClickListener implements View.OnLongClickListener
{
    final FloatButton button;
    
    FloatButtonLongClickListener(FloatButton fb)
    {
        button = fb;
    }

    @Override
    public boolean onLongClick(View v)
    {
        button.actionListener.onLongPress();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
