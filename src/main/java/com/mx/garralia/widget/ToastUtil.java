/*
 * Builds toasts by reusing one shared Toast, so a new message replaces the text of the previous
 * toast. Callers must call show() on the result.
 */
package com.mx.garralia.widget;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil
{
	private static Toast toast = null;

	public static Toast makeToast(final Context context, final CharSequence text, final int duration)
	{
		if (toast == null)
		{
			// The application context keeps the shared toast from holding on to an activity.
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		}
		else
		{
			// Later calls only update the text and duration; their context is not used to make a
			// toast.
			toast.setText(text);
			toast.setDuration(duration);
		}

		return toast;
	}
	
	public static Toast makeToast(final Context context, final int textResId)
	{
		return makeToast(context, context.getResources().getText(textResId), Toast.LENGTH_SHORT);
	}
}
