package com.mx.braretro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A frame holding one single-line EditText, so the frame can carry the skin background.
 */
public class MxEditText extends FrameLayout {
	private final EditText editText;

	public MxEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setBackgroundDrawable(null);
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public EditText getEditText() {
		return editText;
	}
}
