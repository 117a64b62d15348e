/*
 * Main-looper handler for the result of adding a quick dial: arg1 holds the insert result and obj
 * the context to show toasts in.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mx.garralia.R;

final class QuickDialResultHandler extends Handler {
    QuickDialResultHandler() {
        super(android.os.Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            int result = message.arg1;
            Context context = (Context) message.obj;
            // With no context nothing is shown and listeners are not notified, even after a
            // successful add.
            if (context != null)
                if (-2L == result) {
                    Toast.makeText(context, context.getText(R.string.message_quickdial_already_exist), Toast.LENGTH_SHORT).show();
                } else if (-1L != result) {
                    Toast.makeText(context, context.getText(R.string.message_add_quickdial), Toast.LENGTH_SHORT).show();
                    QuickDialDb.notifyQuickDialChanged();
                    QuickDialManager.getInstance().refreshQuickDialsAsync();
                }
        }
        super.handleMessage(message);
    }
}
