/*
 * List adapter for an ExListPreference's choices: it inflates radio_list_item rows with each
 * entry's text and ticks the radio button of the row whose position equals the preference's
 * selectedIndex.
 */
package com.mx.garralia.preferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.mx.garralia.R;

final class RadioListAdapter extends ArrayAdapter
{

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view = super.getView(position, convertView, parent);
    ((RadioButton)view.findViewById(R.id.radio_item_button)).setChecked(preference.selectedIndex == position);
    return view;
  }

  public RadioListAdapter(ExListPreference preference, Context context, Object entries[])
  {
    super(context, R.layout.radio_list_item, R.id.radio_item_text, entries);
    this.preference = preference;
  }

  final ExListPreference preference;
}
