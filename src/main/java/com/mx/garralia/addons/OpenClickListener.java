/*
 * On each tap, looks up the launcher registered under the add-on's id and starts it with the
 * page's activity and no extras. An add-on with no registered launcher makes the tap do nothing.
 */
package com.mx.garralia.addons;

import android.view.View;

/** Starts the row's add-on through its launcher. */
class OpenClickListener implements View.OnClickListener {
    final AddonAdapter adapter;
    final Addon addon;

    OpenClickListener(AddonAdapter adapter, Addon addon) {
        this.adapter = adapter;
        this.addon = addon;
    }

    @Override
    public void onClick(View v) {
        AddonLauncher launcher = AddonRegistry.lookup(addon.getId());
        if (launcher != null) {
            launcher.launch(adapter.clientView.getActivity(), null);
        }
    }
}
