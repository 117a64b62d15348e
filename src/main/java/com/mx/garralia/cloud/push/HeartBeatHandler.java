/*
 * Runs the heartbeat loop on the client's heart thread. MSG_HEARTBEAT sends a HeartBeat frame,
 * arms a MSG_HEARTBEAT_RECONNECT watchdog for HEARTBEAT_TIMEOUT and reschedules itself; the
 * client's onMessage removes the watchdog whenever any frame arrives, so it fires only after 180
 * seconds of silence and then asks the client to reconnect. It shares lastHeartBeatTime, bound and
 * connected with the client.
 */
package com.mx.garralia.cloud.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.mx.garralia.util.AppUtils;
import com.mx.calnovan.DebugLog;

import java.nio.channels.NotYetConnectedException;

final class HeartBeatHandler extends Handler {

    final PushWebSocketClient client;

    HeartBeatHandler(PushWebSocketClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case PushWebSocketClient.MSG_HEARTBEAT:
            String data = client.buildHeartBeatMessage();
            // Raises the priority of the heart thread this runs on, as the client's constructor
            // also does.
            Process.setThreadPriority(-17);
            if (!TextUtils.isEmpty(data)) {
                try {
                    int interval = client.getHeartBeatInterval();
                    long now = System.currentTimeMillis();
                    // lastHeartBeatTime is 0 before the first beat and -1 after stopHeartBeat, so
                    // both skip the timing checks and send at once; 180 seconds or more since the
                    // last beat means replies stopped.
                    if (client.lastHeartBeatTime > 0 && (now - client.lastHeartBeatTime >= PushWebSocketClient.HEARTBEAT_TIMEOUT)) {
                        String infoMsg = "heart beat to reconnect time out,start to reconnect: " + AppUtils.getTimeString();
                        DebugLog.verbose();
                        client.stopHeartBeat();
                        sendEmptyMessage(PushWebSocketClient.MSG_HEARTBEAT_RECONNECT);
                    } else if (client.lastHeartBeatTime > 0 && (now - client.lastHeartBeatTime) < (client.heartBeatInterval - 10) * 1000) {
                        String infoMsg = "heart beat is too fast,delay request,now= " + AppUtils.getTimeString() + ",interval(s)=" + interval;
                        DebugLog.debug();
                        client.scheduleHeartBeat((int) ((client.lastHeartBeatTime + interval * 1000 - now) / 1000));
                    } else {
                        String infoMsg = "heart beat is wroking time: " + AppUtils.getTimeString() + ",interval(s)=" + interval;
                        DebugLog.verbose();
                        client.lastHeartBeatTime = now;
                        client.send(data);
                        sendEmptyMessageDelayed(PushWebSocketClient.MSG_HEARTBEAT_RECONNECT, PushWebSocketClient.HEARTBEAT_TIMEOUT);
                        client.scheduleHeartBeat(interval);
                    }
                } catch (NotYetConnectedException exception) {
                    // A failed send marks the client unbound and disconnected; no further beat is
                    // scheduled here.
                    client.bound = false;
                    client.connected = false;
                    String infoMsg = "Exception:  send herart  e: " + exception.getMessage();
                    DebugLog.exception();
                } catch (Exception e) {
                    client.bound = false;
                    client.connected = false;
                    String infoMsg = "Exception:  send herart  e: " + e.getMessage();
                    DebugLog.exception();
                }
            }
            break;
        case PushWebSocketClient.MSG_HEARTBEAT_RECONNECT:
            client.connected = false;
            client.scheduleReconnect(0);
            break;
        }
    }
}
