/*
 * Handles a tap in an ExListPreference's radio list. The value at the tapped position goes to the
 * preference's change listener. If accepted, it is saved, marked as the selected index, redrawn
 * through the RadioListAdapter and shown as the summary.
 */
package com.mx.garralia.preferences;

import android.view.View;
import android.widget.AdapterView;

import com.mx.calnovan.DebugLog;

final class ListItemClickListener
  implements android.widget.AdapterView.OnItemClickListener
{

  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    CharSequence values[] = preference.getEntryValues();
    String message = (new StringBuilder()).append("position=").append(position).append(";id=").append(id).append("value =").append(values[position]).append(";mSelectedIndex=").append(preference.selectedIndex).toString();
    DebugLog.trace();
    String value = (new StringBuilder()).append(values[position]).toString();
    // The listener is asked first, so a refused choice is neither saved nor shown.
    if (preference.callChangeListener(value))
    {
      preference.setValue(value);
      preference.selectedIndex = position;
      adapter.notifyDataSetChanged();
      preference.setSummary(preference.getEntries()[position]);
    }
    // The dialog closes whether or not the choice was accepted; getDialog must return a dialog
    // here.
    preference.getDialog().dismiss();
  }

  ListItemClickListener(ExListPreference preference, RadioListAdapter adapter)
  {
    this.preference = preference;
    this.adapter = adapter;
  }

  final ExListPreference preference;
  final RadioListAdapter adapter;
}
