/*
 * Hosts the history list as a screen of its own. On creation it subscribes to sync-status and
 * skin-change broadcasts, and it drops both subscriptions in onMxDestroy. setupUI shows a single
 * MxHistoryClientView, with an inflated toolbar along the bottom. On a tablet10 device the window
 * is sized and placed from dimension resources, and its horizontal offset depends on whether the
 * launching intent carries a "location" extra. Toolbar commands reach handleDefaultCommand, which
 * handles only the back item itself.
 */
package com.mx.garralia.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.mx.garralia.AppConfig;
import com.mx.garralia.R;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.ClientViewGroupManager;
import com.mx.braretro.LocalBroadcaster;
import com.mx.braretro.MainMenu;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.MxToolBar;
import com.mx.calnovan.DebugLog;

public class HistoryActivity extends MxActivity<MxClientView> implements ActionReceiver {
    /**
     * Horizontal window offset that setupWindowSize writes into the layout params; it keeps this
     * starting value unless setupUI runs on a tablet10 device and replaces it.
     */
    private int dialogX = 350;
    private MxHistoryClientView historyView;
    private MxToolBar toolBar;

    @Override
    protected void initMainMenu(MainMenu mainMenu) {
    }

    @Override
    protected void onMxDestroy() {
        super.onMxDestroy();
        LocalBroadcaster.getInstance().unregister(this);
    }

    @Override
    protected void onCreateMxActivity(Bundle savedInstanceState) {
        LocalBroadcaster.getInstance().register("com.mx.garralia.syncstatus", this);
        LocalBroadcaster.getInstance().register("com.mx.action.skin.changed", this);
    }

    @Override
    protected void setupUI() {
        changeSkin();
        Bundle bundle = getIntent().getExtras();
        setBottomContentView(getToolBar());
        ClientViewGroupManager<MxClientView> clientViewGroupManager = this.mViewManager;
        // The client view is created once and reused if setupUI runs again, so a second history
        // view with its own listeners is never built.
        if (this.historyView == null) {
            this.historyView = new MxHistoryClientView(this, null);
        }
        clientViewGroupManager.activateClientView(this.historyView);
        if (AppConfig.deviceType.equals("tablet10")) {
            if (bundle == null || !bundle.containsKey("location")) {
                this.dialogX = getResources().getDimensionPixelSize(R.dimen.tablet_dialog_leftbottom_x);
            } else {
                this.dialogX = getResources().getDimensionPixelSize(R.dimen.tablet_dialog_location_x);
            }
        }
    }

    @Override
    protected void setupWindowSize() {
        if (AppConfig.deviceType.equals("tablet10")) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = (int) getResources().getDimension(R.dimen.tablet_dialog_width);
            layoutParams.height = (int) getResources().getDimension(R.dimen.tablet_dialog_height);
            layoutParams.x = this.dialogX;
            layoutParams.y = getResources().getDimensionPixelSize(R.dimen.tablet_dialog_y);
        }
    }

    /**
     * Inflated on first use and cached, so the bottom bar set in setupUI and the items
     * MxHistoryClientView adds to it are the same toolbar instance.
     */
    final MxToolBar getToolBar() {
        if (this.toolBar == null) {
            this.toolBar = (MxToolBar) View.inflate(this, R.layout.history_toolbar, null);
        }
        return this.toolBar;
    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {
        String actionMessage = "action:" + intent;
        DebugLog.flush();
        if ("com.mx.action.skin.changed".equals(intent.getAction())) {
            changeSkin();
        }
    }

    @Override
    public boolean handleDefaultCommand(int id, View view) {
        boolean result;
        switch (id) {
            // MxHistoryClientView adds its back toolbar item with this id; it is consumed here,
            // and every other id goes to the superclass.
            case 32857:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.handleDefaultCommand(id, view);
                break;
        }
        return result;
    }
}
