/*
 * Calls the add-on's own uninstall on each tap, with no confirmation step. For a market offer that
 * is not installed, the call does nothing.
 */
package com.mx.garralia.addons;

import android.view.View;

/** Uninstalls the row's add-on. */
final class RemoveClickListener implements View.OnClickListener {
    final AddonAdapter adapter;
    final Addon addon;

    RemoveClickListener(AddonAdapter adapter, Addon addon) {
        this.adapter = adapter;
        this.addon = addon;
    }

    @Override
    public void onClick(View v) {
        addon.uninstall();
    }
}
