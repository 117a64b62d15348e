/*
 * A click on the footer row opens the add-on market page through the adapter's client view.
 */
package com.mx.garralia.addons;

import android.view.View;

/** The footer row opens the add-on market. */
final class FooterClickListener implements View.OnClickListener {
    final AddonAdapter adapter;

    FooterClickListener(AddonAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.clientView.openNewUrl("mx://addons/market");
    }
}
