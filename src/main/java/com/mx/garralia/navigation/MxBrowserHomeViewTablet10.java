/*
 * A tablet home view that holds a single quick-dial drag layer and forwards lifecycle, command and
 * key calls to it. The two-argument constructor inflates and adds the layer through setupUI. The
 * flag constructor does not, so dragLayer stays null and handleCommand and onKeyDown fall back to
 * the superclass.
 */
package com.mx.garralia.navigation;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.mx.garralia.ClientInfo;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.R;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.MxActivity;
import com.mx.calnovan.MiscUtils;

public class MxBrowserHomeViewTablet10 extends MxBrowserClientView implements
        ActionReceiver

{

    private MxQuickDialDragLayer dragLayer = null;

    public MxBrowserHomeViewTablet10(MxActivity<?> activity, ClientInfo clientInfo) {
        super(activity, clientInfo);
        this.mSingleInstance = true;
        // Runs after the superclass is set up, so the layer can be added to this view.
        this.setupUI();
    }

    public MxBrowserHomeViewTablet10(MxActivity<?> activity,
                                     ClientInfo clientInfo, int flag) {
        super(activity, clientInfo, flag);

    }

    @Override
    public void onReceiveAction(Context context, Intent intent) {

    }

    @Override
    public void reload() {
        super.reload();

    }

    @Override
    protected void doLoadUrl(String url) {

    }

    public void setupUI() {

        dragLayer = (MxQuickDialDragLayer) LayoutInflater.from(getContext())
                .inflate(R.layout.quick_dial_layer, null, false);
        // Added before initLayout, so the layer is already attached when it initialises.
        this.addView(dragLayer);
        dragLayer.initLayout();
    }

    public void doLockInSomeState(boolean catchUp) {

    }

    @Override
    public void onDeActive() {
        super.onDeActive();
        if (dragLayer != null) {
            dragLayer.onClose();
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        if (dragLayer != null) {
            dragLayer.onCollapse();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dragLayer != null) {
            dragLayer.onExpand();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public boolean handleCommand(int commandId, View actionView) {
        if (this.dragLayer != null) {

            // While the layer exists, its result is returned and the superclass never sees the
            // command.
            return this.dragLayer.handleAction(commandId);
        }
        return super.handleCommand(commandId, actionView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.dragLayer != null) {
            // While the layer exists, it consumes every key and the superclass is never asked.
            return this.dragLayer.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void afterActive() {
        super.afterActive();
        MiscUtils.releaseResources();
    }
}
