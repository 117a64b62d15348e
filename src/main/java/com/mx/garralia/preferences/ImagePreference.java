/*
 * Preference row that shows a fixed drawable in its own layout and makes the whole row clickable.
 * Clicks go to an ImageClickListener that is given this preference. setClickListener stores a
 * listener in a package-visible field.
 */
package com.mx.garralia.preferences;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

import com.mx.garralia.R;

public class ImagePreference extends Preference
{
	private ImageView imageView;
	private int imageResource;
	View.OnClickListener clickListener;
	
	public ImagePreference(Context context)
	{
		super(context);
		setLayoutResource(R.layout.preference_image);
		imageResource = R.drawable.mx_6;
	}
	
	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		
		imageView = (ImageView)view.findViewById(R.id.image);
		imageView.setImageResource(imageResource);
		view.setClickable(true);
		// A fresh listener is attached each time the row's view is bound.
		view.setOnClickListener(new ImageClickListener(this));
		
	}

	public final void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
