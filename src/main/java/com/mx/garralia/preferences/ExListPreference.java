/*
 * List preference that draws its own dialog: a layout with a title, a list showing the entries
 * through RadioListAdapter, and one button that dismisses through DialogDismissListener. The
 * adapter and ListItemClickListener both receive this preference. selectedIndex is package-visible
 * and is refreshed from the stored value each time the dialog is prepared.
 */
package com.mx.garralia.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.garralia.R;
import com.mx.calnovan.DebugLog;

public class ExListPreference extends ListPreference {
    /**
     * Position of the stored value among the entry values, or -1 before the first dialog and
     * whenever the value matches no entry.
     */
    int selectedIndex = -1;

    public ExListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        String message = "ExListPreference getDepency=" + getDependency();
        DebugLog.log();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // This is recomputed on every open, so a value changed elsewhere since the last open is
        // picked up.
        selectedIndex = findIndexOfValue(getValue());
        String message = "mSelectedIndex = " + selectedIndex + ";getKey=" + getKey() + ";getValue=" + getValue();
        DebugLog.log();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listpreference, null);
        ((TextView) view.findViewById(R.id.dialog_list_title)).setText(getDialogTitle());

        ListView listView = (ListView) view.findViewById(android.R.id.list);
        RadioListAdapter adapter = new RadioListAdapter(this, getContext(), getEntries());
        listView.setAdapter(adapter);

        ListItemClickListener listener = new ListItemClickListener(this, adapter);
        listView.setOnItemClickListener(listener);

        // With the builder's buttons and title cleared, the list and the layout's single button
        // are the only controls.
        builder.setNegativeButton(null, null);
        builder.setPositiveButton(null, null);
        builder.setTitle(null);
        builder.setInverseBackgroundForced(true);
        builder.setView(view);

        view.findViewById(R.id.dialog_list_button).setOnClickListener(
                new DialogDismissListener(this));
    }

    // Declared here so that ListItemClickListener, in this package, may call it.
    @Override
    protected boolean callChangeListener(Object newValue) {
        return super.callChangeListener(newValue);
    }
}
