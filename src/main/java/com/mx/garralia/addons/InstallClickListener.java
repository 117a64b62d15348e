package com.mx.garralia.addons;

import android.view.View;

/** Requests the download of the row's add-on, as a tap on its icon does. */
final class InstallClickListener implements View.OnClickListener {
    final AddonAdapter adapter;
    final Addon addon;

    InstallClickListener(AddonAdapter adapter, Addon addon) {
        this.adapter = adapter;
        this.addon = addon;
    }

    @Override
    public void onClick(View v) {
        new AddonClickListener(adapter, addon).onClick(v);
    }
}
