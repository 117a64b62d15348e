/*
 * Adds a quick dial, then posts the result to QuickDialDb.handler at the front of its queue,
 * carrying the context so the handler can show feedback.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.os.Message;

final class QuickDialInsertRunnable implements Runnable {
    QuickDialInsertRunnable(String t, String u, Context c) {
        title = t;
        url = u;
        context = c;
    }

    @Override
    public final void run() {
        Message message = QuickDialDb.handler.obtainMessage();
        message.what = 0;
        // The long result is narrowed to int; the result codes -1 and -2 keep their values through
        // the cast.
        message.arg1 = (int) QuickDialDb.addQuickDial(title, url);
        message.obj = context;
        QuickDialDb.handler.sendMessageAtFrontOfQueue(message);
    }
    final String title;
    final String url;
    final Context context;
}
