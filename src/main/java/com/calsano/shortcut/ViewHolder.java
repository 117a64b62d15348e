/*
 * Holds the icon and title views of one grid cell, plus a reference to the adapter passed in.
 */
package com.calsano.shortcut;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
  public ImageView icon;

  public TextView title;
  final ShortcutGridViewAdapter adapter;

  ViewHolder(ShortcutGridViewAdapter adapter) {
    this.adapter = adapter;
  }
}
