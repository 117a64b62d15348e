/*
 * A horizontal strip of single-line text labels, one per browser window, in window order.
 */
package com.mx.garralia;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tablet tab strip: one label per window, the selected one marked.
 */
final class TabBar extends LinearLayout {
    private final MxBrowserActivity activity;

    TabBar(MxBrowserActivity mxbrowseractivity) {
        super(mxbrowseractivity);
        activity = mxbrowseractivity;
    }

    void addTab(String title) {
        final TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setSingleLine(true);
        tab.setPadding(16, 8, 16, 8);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time, so it stays correct after tabs before this
                // one are removed.
                activity.switchToWindow(indexOfChild(tab), false);
            }
        });
        // A width of 0 with weight 1 shares the strip equally; with four tabs, each gets a
        // quarter.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
    }

    void selectTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Exactly the tab at index gets the selected state and a white background; an
            // out-of-range index leaves none marked.
            getChildAt(i).setSelected(i == index);
            getChildAt(i).setBackgroundColor(i == index ? 0xffffffff : 0x00000000);
        }
    }

    void removeTab(int index, boolean animate) {
        // Indices outside the strip are ignored rather than thrown on.
        if (index >= 0 && index < getChildCount()) {
            removeViewAt(index);
        }
    }

    void removeAllTabs() {
        removeAllViews();
    }
}
