/*
 * Wraps an editor's action-mode callback so that a click on an action item cannot crash the
 * editor. Creating, preparing and destroying the mode pass straight through to the wrapped
 * callback. Only item clicks are guarded: an IllegalStateException becomes a toast and the end of
 * the editor's host mode.
 */
package com.mx.garralia;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.mx.garralia.widget.ToastUtil;
import com.mx.calnovan.DebugLog;

final class ActionModeCallbackWrapper
    implements android.view.ActionMode.Callback
{

    final ActionMode.Callback callback;
    final AutoCompleteTextEditor editor;

    ActionModeCallbackWrapper(AutoCompleteTextEditor autocompletetexteditor, ActionMode.Callback callback1)
    {
        editor = autocompletetexteditor;
        callback = callback1;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionmode, MenuItem menuitem)
    {
        DebugLog.debug();
        boolean flag;
        try
        {
            flag = callback.onActionItemClicked(actionmode, menuitem);
        }
        catch (IllegalStateException illegalstateexception)
        {
            DebugLog.debug();
            illegalstateexception.printStackTrace();
            // On failure the user sees a toast and the host, when set, is finished. True is
            // returned so the click still counts as handled.
            ToastUtil.makeToast(editor.getContext().getApplicationContext(), R.string.action_mode_toast).show();
            if (editor.host != null)
            {
                editor.host.finish();
            }
            flag = true;
        }
        return flag;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionmode, Menu menu)
    {
        return callback.onCreateActionMode(actionmode, menu);
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionmode)
    {
        callback.onDestroyActionMode(actionmode);
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionmode, Menu menu)
    {
        return callback.onPrepareActionMode(actionmode, menu);
    }
}
