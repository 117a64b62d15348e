/*
 * Context menu helper that turns each item click into an activity command. The item's command id
 * goes to handleCommand with a null argument, so menu items share the activity's normal command
 * dispatch.
 */
package com.mx.garralia;

import android.view.ViewGroup;

import com.mx.braretro.ContextMenuHelper;
import com.mx.braretro.ContextMenuItem;

final class ActivityContextMenuHelper extends ContextMenuHelper
{

    final MxBrowserActivity activity;

    ActivityContextMenuHelper(MxBrowserActivity mxbrowseractivity, ViewGroup viewgroup, int i)
    {
        super(viewgroup, null, i);
        activity = mxbrowseractivity;
    }

    @Override
    protected final void onItemClick(ContextMenuItem contextmenuitem)
    {
        activity.handleCommand(contextmenuitem.getCommandId(), null);
    }
}
