/*
 * Runnable that hands the activity to the static runDeferredInit when it is posted and run.
 */
package com.mx.garralia;

final class DeferredInitTask
    implements Runnable
{

    final MxBrowserActivity activity;

    DeferredInitTask(MxBrowserActivity mxbrowseractivity)
    {
        activity = mxbrowseractivity;
    }

    @Override
    public final void run()
    {
        MxBrowserActivity.runDeferredInit(activity);
    }
}
