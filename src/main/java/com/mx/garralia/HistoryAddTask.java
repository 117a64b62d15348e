package com.mx.garralia;

import com.mx.garralia.history.HistoryManager;

/**
 * Adds one url and title to history on whatever thread runs it.
 */
final class HistoryAddTask
    implements Runnable
{

    final MxBrowserActivity activity;
    final String url;
    final String title;

    HistoryAddTask(MxBrowserActivity mxbrowseractivity, String s, String s1)
    {
        activity = mxbrowseractivity;
        url = s;
        title = s1;
    }

    @Override
    public final void run()
    {
        HistoryManager.add(url, title);
    }
}
