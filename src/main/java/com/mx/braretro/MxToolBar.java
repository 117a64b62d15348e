/*
 * A horizontal bar of image buttons built by addItem. Each button carries its command id as its
 * view id, and a click passes that id and the button itself to the handler it was added with.
 */
package com.mx.braretro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * A row of command buttons; a button runs its command on the handler it was added with.
 */
public class MxToolBar extends LinearLayout {

	public MxToolBar(Context context) {
		super(context);
	}

	public MxToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void clearItems() {
		removeAllViews();
	}

	public View addItem(final int commandId, int iconId, final CommandHandler handler, String title) {
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(iconId);
		button.setContentDescription(title);
		// The view id is the command id, so findViewById(commandId) finds the button.
		button.setId(commandId);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.handleCommand(commandId, v);
			}
		});
		// Zero width with weight 1 shares the row evenly: four buttons get a quarter each.
		addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		return button;
	}
}
