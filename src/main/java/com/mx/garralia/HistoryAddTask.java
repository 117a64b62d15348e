/*
 * Runnable that records one URL and its title in history through HistoryManager when it runs, on
 * whatever thread runs it.
 */
package com.mx.garralia;

import com.mx.garralia.history.HistoryManager;

final class HistoryAddTask
    implements Runnable
{

    final MxBrowserActivity activity;
    final String url;
    final String title;

    HistoryAddTask(MxBrowserActivity mxbrowseractivity, String url, String title)
    {
        activity = mxbrowseractivity;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void run()
    {
        HistoryManager.add(url, title);
    }
}
