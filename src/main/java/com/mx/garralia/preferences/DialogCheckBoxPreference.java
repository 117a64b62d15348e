/*
 * Check box preference that, for the "experience_improved" key, confirms in a dialog before the
 * option is switched on, while switching it off toggles at once. The dialog's OK and Cancel
 * listeners are given this preference, and superOnClick gives them the base toggle.
 */
package com.mx.garralia.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.mx.garralia.R;

public class DialogCheckBoxPreference extends CheckBoxPreference
{
	private Context context;

	public DialogCheckBoxPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	// Asks for confirmation before the option is switched on
	@Override
	protected void onClick()
	{
		// For any other key a click does nothing, because the base onClick is reached only inside
		// this branch.
		if(getKey().equals("experience_improved"))
		{
		    String defaultValue=context.getString(R.string.pref_def_mx_icon_always_visible);
		    // Boolean(String) gives true only for "true" in any case, so any other resource text
		    // means false.
		    boolean bDefaultValue=new Boolean(defaultValue);
		    // A stored true means this click turns the option off, which needs no confirmation.
		    if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("experience_improved", bDefaultValue))
		    {
		    	super.onClick();	
		    }else
		    {
		    	AlertDialog.Builder alertDlgBuilder = new AlertDialog.Builder(
		    			context).setTitle(context.getString(R.string.note))
		    			.setMessage(context.getString(R.string.data_use_detail))
		    			.setPositiveButton(context.getString(R.string.ok),
		    					new DialogImprovedOnOkListener(this))
		    			.setNegativeButton(
		    					context.getString(R.string.cancel_button_text),
		    					new DialogImprovedOnCancelListener(this));
		    	alertDlgBuilder.create().show();
		    }
		}
	}
	
	/**
	 * Calling this flips and persists the checked state, the step onClick holds back until the
	 * user confirms.
	 */
	public final void superOnClick(){
		super.onClick();
	}
}
