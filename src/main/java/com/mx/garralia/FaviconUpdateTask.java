/*
 * Posts a snapshot of the tab to the activity's notify handler as message 1006, so it is handled
 * on that handler's thread. The snapshot holds the favicon, the title, the given progress and the
 * read-mode flag.
 */
package com.mx.garralia;

import android.os.Message;

final class FaviconUpdateTask
    implements Runnable
{

    final MxBrowserActivity activity;
    final int progress;

    final BrowserTab tab;

    FaviconUpdateTask(MxBrowserActivity mxbrowseractivity, BrowserTab browsertab, int i)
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
