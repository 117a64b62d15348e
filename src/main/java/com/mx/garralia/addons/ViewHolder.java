/*
 * Plain holder of one add-on row's views. The views are filled in after construction; only the
 * owning adapter is fixed when the holder is built.
 */
package com.mx.garralia.addons;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one add-on row. */
final class ViewHolder {
    final AddonAdapter adapter;
    ImageView icon;
    TextView title;
    TextView version;
    ImageView updateBadge;
    LinearLayout actionsLayout;
    RelativeLayout infoLayout;
    ImageButton installButton;
    ImageButton openButton;
    ImageButton removeButton;

    ViewHolder(AddonAdapter adapter) {
        this.adapter = adapter;
    }
}
