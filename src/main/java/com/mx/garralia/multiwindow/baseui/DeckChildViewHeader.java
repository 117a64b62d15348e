/*
 * Builds the header in code: a title that takes all spare width and ends in an ellipsis, then a
 * close button sized to its text. Its background switches between the normal and focus colours as
 * updateFocusHighlight checks the parent card, and a black overlay with dimLevel as alpha is
 * painted over the children. resetViewState and unbindData return it to a plain, untitled state
 * for reuse.
 */
package com.mx.garralia.multiwindow.baseui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.garralia.R;

/**
 * The bar on top of a card: the window's title and a close button; highlighted while the card has
 * focus, dimmed with it.
 */
public final class DeckChildViewHeader extends LinearLayout {
    final TextView titleView;
    final TextView closeButton;
    private int dimLevel;

    public DeckChildViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp in pixels; at density 2.0 this is 16 px, and the close button gets twice that on
        // each side.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(getResources().getColor(R.color.mw_header_text_color));
        titleView.setPadding(pad, 0, pad, 0);
        // Width 0 with weight 1 lets the title fill whatever the close button leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        closeButton = new TextView(context);
        closeButton.setText(R.string.mw_close);
        closeButton.setContentDescription(getResources().getString(R.string.mw_close_description));
        closeButton.setTextColor(getResources().getColor(R.color.mw_header_text_color));
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setPadding(pad * 2, 0, pad * 2, 0);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        resetViewState();
    }

    final void resetViewState() {
        dimLevel = 0;
        setBackgroundColor(getResources().getColor(R.color.mw_header_color));
    }

    final void updateFocusHighlight() {
        // Only a header inside a card that is the active view is highlighted; any other parent
        // gives the normal colour.
        boolean focused = getParent() instanceof DeckChildView && ((DeckChildView<?>) getParent()).isActiveView();
        setBackgroundColor(getResources().getColor(focused ? R.color.mw_header_focus_color : R.color.mw_header_color));
    }

    /**
     * Used as the alpha of the black overlay; 0 turns the overlay off.
     */
    final void setDimAlpha(int level) {
        dimLevel = level;
        invalidate();
    }

    final void setTitle(String title) {
        titleView.setText(title);
    }

    final void unbindData() {
        titleView.setText(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dimLevel > 0) {
            // Drawn after the children so the overlay darkens the title and button too.
            canvas.drawColor(Color.argb(dimLevel, 0, 0, 0));
        }
    }
}
