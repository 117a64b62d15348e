package com.mx.garralia.navigation;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.mx.garralia.R;

/** Shows loaded rows and the outcome of a tap on the most visited page. */
final class MostVisitedHandler extends Handler {
    static final int LOADED = 0;
    static final int ADDED = 1;
    static final int EXISTS = 2;

    final QuickDialMostVisitedFragment fragment;

    MostVisitedHandler(QuickDialMostVisitedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == LOADED) {
            // The old cursor is closed; a fragment already destroyed closes the new one.
            if (fragment.isRemoving() || fragment.getActivity() == null) {
                ((Cursor) msg.obj).close();
            } else {
                fragment.adapter.changeCursor((Cursor) msg.obj);
            }
        } else if (msg.what == ADDED) {
            QuickDialMostVisitedFragment.showAddedToast(fragment.getActivity());
            fragment.loadMostVisited();
        } else if (msg.what == EXISTS) {
            QuickDialAddManuallyFragment.showToast(fragment.getActivity(),
                    R.string.message_quickdial_already_exist);
        }
        super.handleMessage(msg);
    }
}
