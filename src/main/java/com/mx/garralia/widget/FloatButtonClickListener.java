/*
 * Routes a click on a FloatButton to the action that matches its current state. Any other state
 * does nothing, and actionListener must be set.
 */
package com.mx.garralia.widget;

import android.view.View;

final class FloatButtonClickListener implements View.OnClickListener
{
    final FloatButton button;
    
    FloatButtonClickListener(FloatButton fb)
    {
        button = fb;
    }

    @Override
    public void onClick(View v)
    {
        // State 100 selects the primary action. Each state is compared by exact value.
        if (button.state == 100)
        {
            button.actionListener.onPrimaryAction();
        }
        else if (button.state == FloatButton.STATE_SECONDARY)
        {
            button.actionListener.onSecondaryAction();
        }
        else if (button.state == FloatButton.STATE_TERTIARY)
        {
            button.actionListener.onTertiaryAction();
        }
    }
}
