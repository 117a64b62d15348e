/*
 * Edit-text preference whose dialog uses its own layout, with a title, a text field and three
 * buttons, in place of the builder's title and buttons. The field starts from the stored text, or
 * from the summary when no text is stored. The reset button fills in a default for the key, Cancel
 * dismisses, and OK passes the value to the change listener before storing it. editText is set
 * while the dialog is built and read by onClick, so the buttons depend on that order.
 */
package com.mx.garralia.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.EditTextPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.R;
import com.mx.calnovan.DebugLog;

public class ExEditTextPreference extends EditTextPreference implements View.OnClickListener {
    private EditText editText;

    public ExEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The builder's title and buttons are cleared so that only the layout's own controls
        // appear; those buttons all route to onClick below.
        builder.setTitle(null);
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        builder.setInverseBackgroundForced(true);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text2, null);
        ((TextView) view.findViewById(R.id.title)).setText(getDialogTitle());

        editText = (EditText) view.findViewById(R.id.edit_text);
        String defaultValue = getText();
        // With nothing stored, the summary text is offered, so the user edits what the screen
        // already shows.
        if (TextUtils.isEmpty(defaultValue)) {
            editText.setText(getSummary());
        } else {
            editText.setText(defaultValue);
        }

        view.findViewById(R.id.button_to_default).setOnClickListener(this);
        view.findViewById(R.id.negativeButton).setOnClickListener(this);
        view.findViewById(R.id.positiveButton).setOnClickListener(this);

        // From API 30 the base class raises the keyboard through its own edit text, which must
        // therefore sit in the window that is shown; it stays hidden there.
        EditText builtIn = getEditText();
        ((ViewGroup) builtIn.getParent()).removeView(builtIn);
        builtIn.setVisibility(View.GONE);
        ((ViewGroup) view).addView(builtIn);

        builder.setView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_to_default: {
            // The reset value depends on the key: the app index key gets a fixed literal, the
            // homepage key gets AppConfig.DEFAULT_HOME, and any other key gets an empty string.
            // Only the field changes; nothing is stored until OK.
            String defaultValue = null;
            if (getContext().getString(R.string.APP_INDEX_PREFERENCE).equals(getKey())) {
                defaultValue = "home.example/?browser";
            } else if (getContext().getString(R.string.HOMEPAGE_KEY).equals(getKey())) {
                defaultValue = AppConfig.DEFAULT_HOME;
            } else {
                defaultValue = "";
            }
            editText.setText(defaultValue);
            break;
        }
        case R.id.negativeButton: {
            // Cancel closes the dialog and leaves the stored value unchanged.
            getDialog().dismiss();
            break;
        }
        case R.id.positiveButton: {
            String currentValue = editText.getText().toString();
            // For the app index key, AppConfig.init runs first and then normalize rewrites the
            // typed text before it is checked and saved.
            if (getContext().getString(R.string.APP_INDEX_PREFERENCE).equals(getKey())) {
            	AppConfig.init();
            	currentValue = AppConfig.normalize(currentValue);
            }
            String message = "currentValue=" + currentValue + "; getText=" + getText();
            DebugLog.log();
            // The value is stored and shown as the summary only if the change listener accepts it.
            if (callChangeListener(currentValue)) {
                setText(currentValue);
                setSummary(currentValue);
            }
            // The dialog closes even when the listener rejects the value, so a rejected edit is
            // discarded.
            getDialog().dismiss();
            break;
        }
        default:
            break;
        }
    }
}
