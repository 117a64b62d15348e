/*
 * Posts a snapshot of the tab to the activity's notify handler as message 1006. The snapshot holds
 * the favicon, the title, the given progress and the read-mode flag, and the receiver unpacks it
 * by index in that order.
 */
package com.mx.garralia;

import android.os.Message;

final class TitleUpdateTask
    implements Runnable
{

    final MxBrowserActivity activity;
    final int progress;

    final BrowserTab tab;

    TitleUpdateTask(MxBrowserActivity mxbrowseractivity, BrowserTab browsertab, int i)
    {
        activity = mxbrowseractivity;
        tab = browsertab;
        // The progress is fixed at construction, while the favicon, title and read mode are read
        // from the tab only when the task runs.
        progress = i;
    }

    @Override
    public final void run()
    {
        Message message = activity.mNotifyHandler.obtainMessage();
        message.what = 1006;
        message.obj = new Object[] {
            tab.getFavicon(), tab.getTitle(), Integer.valueOf(progress), Boolean.valueOf(tab.isInReadMode())
        };
        activity.mNotifyHandler.sendMessage(message);
    }
}
