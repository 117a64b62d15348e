/*
 * Bottom bar of the overview: init must run after the children are inflated, since it finds them
 * by id and makes this view their click listener. Back and new window go to the PanelCallback,
 * while close all goes to the parent container.
 */
package com.mx.garralia.multiwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.garralia.R;

/**
 * The overview's bottom bar (layout multiwindow_toolbar): back, the number of windows, close all,
 * new window.
 */
public final class MultiWindowToolBar extends LinearLayout implements View.OnClickListener {
    private PanelCallback listener;
    private TextView countView;

    public MultiWindowToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    final void init() {
        countView = (TextView) findViewById(R.id.mw_window_count);
        findViewById(R.id.mw_back).setOnClickListener(this);
        findViewById(R.id.mw_new_window).setOnClickListener(this);
        findViewById(R.id.mw_close_all).setOnClickListener(this);
    }

    final void setWindowCount(int count) {
        // The count is formatted into the mw_window_count string resource.
        countView.setText(getResources().getString(R.string.mw_window_count, count));
    }

    final void setToolBarListener(PanelCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are ignored, close all included.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.mw_back) {
            listener.onHideRequested();
        } else if (v.getId() == R.id.mw_close_all) {
            ((MultiWindowViewContainer) getParent()).closeAll();
        } else {
            // Any other id that has this listener, here only the new window button, is the action.
            listener.onActionRequested();
        }
    }
}
