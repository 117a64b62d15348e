/*
 * Runnable that updates the quick-dial title stored for the tab's URL. The URL is read when the
 * task runs, not at construction.
 */
package com.mx.garralia;

import com.mx.garralia.navigation.QuickDialDb;

final class QuickDialTask
    implements Runnable
{

    final MxBrowserActivity activity;
    final BrowserTab tab;
    final String title;

    QuickDialTask(MxBrowserActivity mxbrowseractivity, BrowserTab browsertab, String title)
    {
        activity = mxbrowseractivity;
        tab = browsertab;
        this.title = title;
    }

    @Override
    public final void run()
    {
        QuickDialDb.updateTitle(tab.getUrl(), title);
    }
}
