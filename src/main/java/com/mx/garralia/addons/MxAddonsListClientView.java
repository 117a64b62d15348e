/*
 * Builds the market list from the installed page's state. refresh first lets the parent reload its
 * installed add-ons and its copy of the server's offers. It then replaces the rows with one per
 * offer: the manager's installed add-on when there is one, an OfferedAddon otherwise. Offers stand
 * in the rows as Addon objects, so the shared adapter shows them like installed add-ons. Their
 * isInstalled false makes needsDownload ask for a download on a tap.
 */
package com.mx.garralia.addons;

import android.graphics.drawable.Drawable;

import com.mx.garralia.ClientInfo;
import com.mx.garralia.R;
import com.mx.braretro.MxActivity;

import java.util.ArrayList;

/**
 * The add-on market (mx://addons/market): the add-ons the server offers, installed or not, in the
 * rows of the installed page.
 */
public class MxAddonsListClientView extends MxExistsAddonsClientView {

    public MxAddonsListClientView(MxActivity<?> activity, ClientInfo clientInfo) {
        super(activity, clientInfo);
    }

    @Override
    void refresh() {
        // The parent's refresh has to run first, because it fills serverAddons, which the loop
        // below reads.
        super.refresh();
        ArrayList<Addon> offered = new ArrayList<Addon>();
        for (AddonRecord record : serverAddons) {
            Addon installed = AddonManager.getInstance().getAddon(record.packageName);
            offered.add(installed != null ? installed : new OfferedAddon(record));
        }
        // Only offers are walked, so an installed add-on the server does not offer has no row in
        // the market.
        addons = offered;
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.addons_market_title);
    }

    /** An add-on the server offers that is not installed. */
    static final class OfferedAddon extends Addon {
        final AddonRecord record;

        OfferedAddon(AddonRecord record) {
            this.record = record;
        }

        @Override
        public String getId() {
            return record.packageName;
        }

        @Override
        public String getPackageName() {
            return record.packageName;
        }

        @Override
        public String getName() {
            return record.title;
        }

        @Override
        public Drawable getIcon() {
            return null;
        }

        @Override
        public String getVersion() {
            return record.version;
        }

        @Override
        public int getVersionCode() {
            return record.versionCode;
        }

        @Override
        public boolean isInstalled() {
            return false;
        }

        /**
         * Nothing to remove, since an offer is not on the device.
         */
        @Override
        public void uninstall() {
        }
    }
}
