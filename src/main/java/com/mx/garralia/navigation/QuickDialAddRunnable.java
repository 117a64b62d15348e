/*
 * Saves the title and url from the manual quick dial form, updating the row being edited or adding
 * a new one. It then posts the outcome to the fragment's handler as a message. A duplicate or a
 * successful save also records a statistics event, and success marks the quick dials as modified.
 */
package com.mx.garralia.navigation;

import android.content.ContentValues;
import android.os.Message;

import com.mx.garralia.statistics.StatisticsReporter;

final class QuickDialAddRunnable implements Runnable {
    QuickDialAddRunnable(QuickDialAddManuallyFragment quickdialAddManuallyFragment, String title, String url) {
        this.title = title;
        this.url = url;
        fragment = quickdialAddManuallyFragment;
    }

    @Override
    public final void run() {
        long result = -1L;
        if (fragment.isEditMode) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("title", title);
            contentvalues.put("url", url);
            // In edit mode the result is the number of rows updated; zero is turned into -2 so the
            // no-match case is reported like a duplicate.
            result = QuickDialDb.updateById(contentvalues, fragment.editId);
            if (result == 0L)
                result = -2L;
        } else {
            // The add result is used as is; the code below reads -2 as already existing and -1 as
            // failure.
            result = QuickDialDb.addQuickDial(title, url);
        }
        Message message = new Message();
        // -2 maps to what 1; every other result except -1 maps to what 0 and marks quick dials as
        // modified. -1 (a failed save) stays what -1, which the handler ignores: the form stays open.
        message.what = -1;
        if (-2L == result) {
        	message.what = 1;
        	StatisticsReporter.getInstance();
        	String event = "QuickDialAddManuallyFragment_exist_" + title;
        	StatisticsReporter.reportEvent();
        } else if (-1L != result) {
            message.what = 0;
            StatisticsReporter.getInstance();
            String event = "QuickDialAddManuallyFragment_add_" + title;
            StatisticsReporter.reportEvent();
            QuickDialManager.getInstance();
            QuickDialManager.markModified();
        }
        // User feedback is left to the handler, which processes the message on its own looper.
        fragment.handler.sendMessage(message);
    }
    final QuickDialAddManuallyFragment fragment;
    final String title;
    final String url;
}
