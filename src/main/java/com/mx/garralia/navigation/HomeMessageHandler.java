/*
 * Runs quick dial work for MxHomeView on this handler's thread, chosen by msg.what.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class HomeMessageHandler extends Handler {
    final MxHomeView homeView;

    HomeMessageHandler(MxHomeView homeView) {
        this.homeView = homeView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 101:
            // Removing queued copies first folds a burst of the same message into one refresh.
            removeMessages(101);
            MxHomeView.refreshQuickDial(homeView);
            break;
        case 102:
            // Registers the home view as a QuickDialManager listener before refreshing it.
            removeMessages(102);
            QuickDialManager qdm = QuickDialManager.getInstance();
            Context ctx = homeView.getContext();
            String field = homeView.getClass().getName();
            qdm.addListener(ctx, homeView);
            MxHomeView.refreshQuickDial(homeView);
            break;
        case 103:
            // Resets and reloads the grid, then registers the view as a listener.
            removeMessages(103);
            homeView.resetGrid();
            homeView.reloadItems();
            qdm = QuickDialManager.getInstance();
            ctx = homeView.getContext();
            field = homeView.getClass().getName();
            qdm.addListener(ctx, homeView);
            break;
        case 104:
            homeView.requestFocus();
            homeView.requestFocusFromTouch();
            break;
        case 105:
            // A set msg.obj must be an ArrayList; the old list is cleared and replaced by it,
            // while a null obj leaves items as they are and only redraws.
            if (msg.obj != null) {
                ArrayList result = (ArrayList) msg.obj;
                homeView.items.clear();
                if (result != null) {
                    homeView.items = result;
                }
            }
            if (homeView.gridAdapter != null) {
                homeView.gridAdapter.notifyDataSetChanged();
            }
            break;
        case 106:
            // Refreshes only while the view is in edit mode.
            if (homeView.gridAdapter != null && homeView.isEditMode()) {
                homeView.gridAdapter.refreshItems();
            }
            break;
        case 8388626:
            // Only arg1 equal to 1 triggers a refresh.
            if (msg.arg1 != 0) {
                if (msg.arg1 == 1) {
                    MxHomeView.refreshQuickDial(homeView);
                }
            }
            break;
        default:
            break;
        }
    }

}
