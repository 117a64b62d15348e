/*
 * Dialog click handler that only dismisses the dialog, whatever button or item was pressed, and
 * leaves the activity untouched.
 */
package com.mx.garralia;

import android.content.DialogInterface;

final class DismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final MxBrowserActivity activity;

    DismissListener(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }
}
