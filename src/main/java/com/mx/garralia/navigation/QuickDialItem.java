/*
 * A quick-dial cell built entirely in code. An inner square frame with the item background holds a
 * centered icon and a delete button that starts hidden; the square sits at the top of the outer
 * frame, with a single-line title along its bottom. Public fields carry the item's data and views
 * for other code to read and set directly.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.garralia.R;

public class QuickDialItem extends FrameLayout {

	public ImageView itemIcon;
	public ImageView deleteButton;
	public TextView itemTitle;
	
	public String url;
	public int position;
	public int rowId;
	public int sourceType;
	public String screen;
	public boolean deletable;

	/**
	 * The XML constructor creates no children, so the three view fields stay null.
	 */
	public QuickDialItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public QuickDialItem(Context context, int layoutSize, int iconSize) {
		super(context);
		
		FrameLayout layout = new FrameLayout(context);
		
		layout.setBackgroundResource(R.drawable.speed_dial_item_bg);
		
		itemIcon = new ImageView(context);
		// The icon is iconSize square, centered inside the square of layoutSize.
		FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(iconSize, iconSize);
		iconLayoutParams.gravity = Gravity.CENTER;
		layout.addView(itemIcon, iconLayoutParams);
		
		deleteButton = new ImageView(context);
		FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		deleteParams.gravity = Gravity.TOP | Gravity.RIGHT;
		deleteButton.setBackgroundResource(R.drawable.speed_dial_delete);
		// GONE removes the button from layout until shown.
		deleteButton.setVisibility(View.GONE);
		layout.addView(deleteButton, deleteParams);
		
		itemTitle = new TextView(context);
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		itemTitle.setTextSize(12);
		itemTitle.setTextColor(0xff193142);
		// One line, cut off with an ellipsis at the end.
		itemTitle.setSingleLine();
		itemTitle.setEllipsize(TextUtils.TruncateAt.END);
		// The title is added before the square, so where they overlap the square is drawn over the
		// title.
		this.addView(itemTitle, titleParams);
		
		// The square is layoutSize on each side, anchored to the top center.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(layoutSize, layoutSize);
		layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		this.addView(layout, layoutParams);
	}

	@Override
	public String toString() {
		return "QuickDialItem [mItemIcon=" + itemIcon + ", mDeleteButton=" + deleteButton + ", mItemTitle=" + itemTitle + ", mUrl=" + url + ", mPosition=" + position
				+ ", mRowId=" + rowId + ", mSourceType=" + sourceType + ", mScreen=" + screen + ", mDeletable=" + deletable + "]";
	}
}
