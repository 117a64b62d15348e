/*
 * Runnable that adds a whole list of history entries in one addAll call. The list is held by
 * reference, so changes made to it before the task runs are included.
 */
package com.mx.garralia;

import com.mx.garralia.history.HistoryManager;

import java.util.ArrayList;

final class HistoryBatchTask
    implements Runnable
{

    final MxBrowserActivity activity;
    final ArrayList list;

    HistoryBatchTask(MxBrowserActivity mxbrowseractivity, ArrayList arraylist)
    {
        activity = mxbrowseractivity;
        list = arraylist;
    }

    @Override
    public final void run()
    {
        HistoryManager.addAll(list);
    }
}
