package com.mx.garralia.preferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

final class RadioListAdapter extends ArrayAdapter
{

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view = super.getView(position, convertView, parent);
    ((RadioButton)view.findViewById(0x7f0a015b)).setChecked(preference.selectedIndex == position);
    return view;
  }

  public RadioListAdapter(ExListPreference exlistpreference, Context context, Object aobj[])
  {
    // The layout and text view ids are fixed resource ids. Every row uses the same radio layout.
    super(context, 0x7f030047, 0x7f0a015a, aobj);
    preference = exlistpreference;
  }

  final ExListPreference preference;
}
