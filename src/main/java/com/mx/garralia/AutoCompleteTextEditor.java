package com.mx.garralia;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.widget.AutoCompleteTextView;

/**
 * URL input with completion; its text-selection action mode runs through
 * ActionModeCallbackWrapper, which finishes the host activity if a menu item fails.
 */
public class AutoCompleteTextEditor extends AutoCompleteTextView {
    Activity host;

    public AutoCompleteTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            host = (Activity) context;
        }
    }

    /** Completes typed addresses from the visited pages. */
    public void setup() {
        setAdapter(new AutoCompleteAdapter(getContext()));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(new ActionModeCallbackWrapper(this, callback));
    }
}
