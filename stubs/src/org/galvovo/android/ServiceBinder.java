/*
 * Binds ProxyService, creating it if needed, and hands the connected service to the handler set
 * before connection, if any.
 */
package org.galvovo.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Stand-in for the ad-blocking engine's service binder: binds ProxyService and hands it to the
 * connect handler.
 */
public class ServiceBinder {
    public interface OnConnectHandler {
        void onConnect(ProxyService proxyService);
    }

    private final Context context;
    private OnConnectHandler handler;
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (handler != null) {
                handler.onConnect(((ProxyService.LocalBinder) service).getService());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ServiceBinder(Context context) {
        this.context = context;
    }

    public void setOnConnectHandler(OnConnectHandler handler) {
        this.handler = handler;
    }

    public boolean bind() {
        return context.bindService(new Intent(context, ProxyService.class), connection, Context.BIND_AUTO_CREATE);
    }
}
