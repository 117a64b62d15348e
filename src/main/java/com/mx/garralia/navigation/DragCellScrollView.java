package com.mx.garralia.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical scroller of a DragWorkspace (its child 0). The owner sets the height of the content to
 * scroll through (setContentHeight); the workspace is measured that tall.
 */
public class DragCellScrollView extends ScrollView {
    private int contentHeight;

    public DragCellScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public final int getContentHeight() {
        return contentHeight;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        if (contentHeight <= 0) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                    parentHeightMeasureSpec, heightUsed);
            return;
        }
        child.measure(getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + widthUsed, child.getLayoutParams().width),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
    }
}
