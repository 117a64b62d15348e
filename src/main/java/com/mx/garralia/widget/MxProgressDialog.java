/*
 * A progress dialog with a fixed layout that holds a progress bar and a message view. The
 * constructor inflates the layout and finds both views, and setMessage writes into the message
 * view. showProgressDialog builds, configures and shows an indeterminate dialog in one call and
 * returns it so the caller can dismiss it.
 */
package com.mx.garralia.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mx.garralia.R;

/**
 * This class implements a bubble window with a progress bar. The definition is
 * similar as the android progress dialog.
 */
public class MxProgressDialog extends Dialog
{

	private Context context;
	private ProgressBar progressBar;
	private TextView messageView;
	private CharSequence message;

	public MxProgressDialog(Context context)
	{
		super(context, R.style.progress_dialog);
		this.context = context;
		setContentView(R.layout.progress_dialog);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		messageView = (TextView) findViewById(R.id.message);
	}

	/**
	 * The message view is looked up in the constructor, so this can be called any time after
	 * construction.
	 */
	public final void setMessage(CharSequence message)
	{
		this.message = message;
		messageView.setText(this.message);
	}
	
	/**
	 * Set indeterminate mode for this progress. 
	 */
	public final void setIndeterminateProgress(){
		// The bar comes from findViewById, which may return null; the check allows for that.
		if(progressBar != null){
			progressBar.setIndeterminate(true);
		}
	}
	
	@Override
	public void show(){
		super.show();
	}
	
	public static MxProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean cancelable)
	{
		MxProgressDialog dlg = new MxProgressDialog(context);
		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setIndeterminateProgress();
		dlg.setCancelable(cancelable);
		// Clearing the cancel listener means a cancel just closes the dialog and runs no callback.
		dlg.setOnCancelListener(null);
		dlg.show();
		return dlg;
	}
}
