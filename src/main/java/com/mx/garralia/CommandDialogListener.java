/*
 * Dialog click handler that closes the dialog and maps choices 0, 1 and 2 to three consecutive
 * activity commands. Any other index, including the negative ids Android uses for dialog buttons,
 * only dismisses the dialog.
 */
package com.mx.garralia;

import android.content.DialogInterface;

final class CommandDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    final MxBrowserActivity activity;

    CommandDialogListener(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        switch (i)
        {
        default:
            return;

        case 0:
            activity.handleCommand(32968, null);
            return;

        case 1:
            activity.handleCommand(32969, null);
            return;

        case 2:
            activity.handleCommand(32970, null);
            break;
        }
    }
}
