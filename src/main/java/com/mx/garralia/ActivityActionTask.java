/*
 * Forwards a completed action to the activity, passing along the type and data fields inherited
 * from ActionCallback.
 */
package com.mx.garralia;

final class ActivityActionTask extends ActionCallback
{

    final MxBrowserActivity activity;

    ActivityActionTask(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void onAction()
    {
        MxBrowserActivity.onActionCompleted(activity, type, data);
    }
}
