package com.mx.braretro;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mx.garralia.MxBrowser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-process broadcasts: receivers register per action and are called on the main thread.
 */
public final class LocalBroadcaster {

    /** The actions that the main activity handles; {@link #register(Activity)} registers it for them. */
    private static final String[] MAIN_ACTIONS = {
        "com.mx.action.VERSION_UPDATE",
        "com.mx.garralia.SHOW_NOTIFYCATION",
        "com.mx.garralia.OPEN_CURRENT",
        "com.mx.garralia.OPEN_BG_IN_NEW",
        "com.mx.garralia.OPEN_IN_NEW",
        "com.mx.garralia.FEEDBACK_NEW_REPLY",
        "com.mx.garralia.MX_MESSAGE_BAR",
        "com.mx.garralia.ACTION_AD_BLOCK_ICON",
        "com.mx.garralia.tabsync.ready",
        "com.mx.garralia.action.proxy_server_started",
    };

    private static LocalBroadcaster instance;

    private final HashMap<String, ArrayList<ActionReceiver>> receivers =
            new HashMap<String, ArrayList<ActionReceiver>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LocalBroadcaster() {
    }

    public static synchronized LocalBroadcaster getInstance() {
        if (instance == null) {
            instance = new LocalBroadcaster();
        }
        return instance;
    }

    /** Registers the main activity (an ActionReceiver) for the actions it handles. */
    public static void register(Activity activity) {
        if (activity instanceof ActionReceiver) {
            for (String action : MAIN_ACTIONS) {
                getInstance().register(action, (ActionReceiver) activity);
            }
        }
    }

    public synchronized void register(String action, ActionReceiver receiver) {
        ArrayList<ActionReceiver> list = receivers.get(action);
        if (list == null) {
            list = new ArrayList<ActionReceiver>();
            receivers.put(action, list);
        }
        if (!list.contains(receiver)) {
            list.add(receiver);
        }
    }

    public void registerReceiver(String action, ActionReceiver receiver) {
        register(action, receiver);
    }

    /** Removes the receiver from every action. */
    public synchronized void unregister(ActionReceiver receiver) {
        for (ArrayList<ActionReceiver> list : receivers.values()) {
            list.remove(receiver);
        }
    }

    /** Dispatches at once when called on the main thread, else on the main thread's queue. */
    public void sendAction(Intent intent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(intent);
        } else {
            postAction(intent);
        }
    }

    /** Dispatches on the main thread's queue, after the caller returns. */
    public void postAction(final Intent intent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(intent);
            }
        });
    }

    public void sendBroadcast(Intent intent) {
        postAction(intent);
    }

    void dispatch(Intent intent) {
        ArrayList<ActionReceiver> targets;
        synchronized (this) {
            ArrayList<ActionReceiver> list = receivers.get(intent.getAction());
            if (list == null || list.isEmpty()) {
                return;
            }
            // A receiver may unregister while being called.
            targets = new ArrayList<ActionReceiver>(list);
        }
        for (ActionReceiver receiver : targets) {
            receiver.onReceiveAction(MxBrowser.getContext(), intent);
        }
    }
}
