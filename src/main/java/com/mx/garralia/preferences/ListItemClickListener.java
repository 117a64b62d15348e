package com.mx.garralia.preferences;

import android.view.View;
import android.widget.AdapterView;

import com.mx.calnovan.DebugLog;

final class ListItemClickListener
  implements android.widget.AdapterView.OnItemClickListener
{

  /**
   * position indexes both getEntryValues() and getEntries(), so the two arrays must be the same
   * length.
   */
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    CharSequence values[] = preference.getEntryValues();
    String message = (new StringBuilder()).append("position=").append(position).append(";id=").append(id).append("value =").append(values[position]).append(";mSelectedIndex=").append(preference.selectedIndex).toString();
    DebugLog.trace();
    String value = (new StringBuilder()).append(values[position]).toString();
    preference.setValue(value);
    // selectedIndex is updated before notifyDataSetChanged so the radio buttons redraw with the
    // new choice.
    preference.selectedIndex = position;
    adapter.notifyDataSetChanged();
    preference.setSummary(preference.getEntries()[position]);
    preference.getDialog().dismiss();
    // The value is already saved by setValue, so the listener's return value cannot undo it.
    preference.callChangeListener(value);
  }

  ListItemClickListener(ExListPreference exlistpreference, RadioListAdapter radiolistadapter)
  {
    preference = exlistpreference;
    adapter = radiolistadapter;
  }

  final ExListPreference preference;
  final RadioListAdapter adapter;
}
