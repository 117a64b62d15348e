package com.mx.garralia.addons;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.mx.garralia.ClientInfo;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.R;
import com.mx.braretro.MxActivity;

import java.util.ArrayList;

/**
 * The installed add-ons page (mx://addons/installed): one row per add-on, then a footer that
 * leads to the market. Rows offer an update when the server has a newer version.
 */
public class MxExistsAddonsClientView extends MxBrowserClientView {
    ArrayList<Addon> addons = new ArrayList<Addon>();
    ArrayList<AddonRecord> serverAddons = new ArrayList<AddonRecord>();
    final AddonAdapter adapter;

    public MxExistsAddonsClientView(MxActivity<?> activity, ClientInfo clientInfo) {
        super(activity, clientInfo);
        mSingleInstance = true;
        ListView list = new ListView(activity);
        adapter = new AddonAdapter(this);
        list.setAdapter(adapter);
        addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refresh();
    }

    void refresh() {
        addons = AddonManager.getInstance().getAddons();
        AddonManager manager = AddonManager.getInstance();
        synchronized (manager) {
            serverAddons = new ArrayList<AddonRecord>(manager.serverAddons);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActive() {
        super.onActive();
        refresh();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.addons_installed_title);
    }

    /** A tap on the icon requests a download when the add-on is missing or the server has a newer one. */
    boolean needsDownload(Addon addon) {
        if (!addon.isInstalled()) {
            return true;
        }
        for (AddonRecord record : serverAddons) {
            if (addon.getId().equalsIgnoreCase(record.packageName)) {
                return record.versionCode > addon.getVersionCode();
            }
        }
        return false;
    }
}
