package com.mx.garralia.tabsync;

import com.mx.braretro.MxActivity;
import com.mx.garralia.ClientInfo;
import com.mx.garralia.cloud.tabsync.TabSyncer;
import com.mx.garralia.multiplesdk.MxWebClientView;

/** The tab list (mx://tab): the sync server's page of the tabs open on the user's other devices. */
public class MxSyncTabClientView extends MxWebClientView {

    public MxSyncTabClientView(MxActivity<?> activity, ClientInfo clientInfo) {
        super(activity, clientInfo);
    }

    @Override
    protected void doLoadUrl(String url) {
        super.doLoadUrl(url.startsWith("mx://tab") ? TabSyncer.getInstance().getSyncUrl() : url);
    }
}
