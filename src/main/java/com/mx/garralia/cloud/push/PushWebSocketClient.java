/*
 * Keeps one WebSocket connection to the push server and runs its session on two handler threads:
 * the worker thread queues binds, reconnect messages and receipts, and the heart thread runs
 * HeartBeatHandler. After onOpen a BindTask sends ClientBinding; a ResultNotify answering it with
 * code 0 marks the client bound and starts heartbeats, and every incoming frame cancels the
 * pending reconnect, bind and heartbeat watchdog. BroadcastMessage frames are stored, optionally
 * scheduled for display after a random delay and acknowledged, while SyncMessage frames go to a
 * registered SyncMessageHandler or to the built-in per-app handling. setUser must supply a user
 * before a bind sends anything.
 */
package com.mx.garralia.cloud.push;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.mx.account.AccountManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.R;
import com.mx.garralia.cloud.CloudDeviceInfo;
import com.mx.garralia.cloud.CloudUser;
import com.mx.garralia.cloud.DeviceManager;
import com.mx.garralia.cloud.ResultNotifyInfo;
import com.mx.garralia.cloud.SyncMessageParser;
import com.mx.garralia.cloud.UserSyncMessage;
import com.mx.garralia.navigation.PromotionManager;
import com.mx.garralia.navigation.reader.ReaderManager;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.util.AppUtils;
import com.mx.braretro.BackgroundExecutor;
import com.mx.trace.ExceptionHandler;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionHelper;

import java.net.URI;
import java.util.Random;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * PUSH多云同步的客户端类
 * 
 */
public final class PushWebSocketClient extends WebSocketClient {

    private static PushWebSocketClient instance = null;
    public Context context;
    private HandlerThread workerThread = new HandlerThread("worker");
    private HandlerThread heartThread = new HandlerThread("heart");
    /**
     * Codes 0 and 1 are handled by HeartBeatHandler on the heart thread; MSG_RECONNECT is sent to
     * the worker handler.
     */
    static final int MSG_HEARTBEAT = 0;
    static final int MSG_HEARTBEAT_RECONNECT = 1;
    static final int MSG_RECONNECT = 2;
    private Handler workHandler = null;
    private Handler heartHandler = null;
    /**
     * Connection state shared with BindTask and HeartBeatHandler, which write these fields from
     * their own threads; onClose and onError clear binding and bound.
     */
    boolean connected;
    boolean binding = false;
    boolean bound = false;
    private Runnable bindRunnable;
    long lastBindTime = 0;
    /**
     * Seconds between heartbeats, also sent inside each HeartBeat frame; a HeartBeatInterval frame
     * from the server leaves it unchanged.
     */
    int heartBeatInterval = 120;
    long lastHeartBeatTime = 0;
    /**
     * Milliseconds: the wait before reconnecting after onClose, and the window in which
     * reconnect() treats a started bind as still pending.
     */
    private final int RECONNECT_DELAY = 30 * 1000;
    /**
     * Milliseconds of silence after a sent heartbeat before the watchdog requests a reconnect.
     */
    static final int HEARTBEAT_TIMEOUT = 180 * 1000;
    CloudUser user;
    private SyncMessageHandler syncHandler;
    /**
     * How many more errors may schedule a heartbeat retry; reset to 3 on open and on close.
     */
    private int retryCount = 3;

    private PushWebSocketClient(Context context) {
        super(URI.create("ws://push-s.example"), new org.java_websocket.drafts.Draft_6455());
        this.context = context;
        // Each thread is started before its looper is read, since HandlerThread.getLooper returns
        // null for a thread that is not alive.
        workerThread.start();
        workHandler = new WorkHandler(this, workerThread.getLooper());
        heartThread.start();
        heartHandler = new HeartBeatHandler(this, heartThread.getLooper());
        // Gives the heart thread a high scheduling priority; on Android lower values mean higher
        // priority.
        Process.setThreadPriority(heartThread.getThreadId(), -17);
        bindRunnable = new BindTask(this);
    }

    public final void setUser(CloudUser user) {
        this.user = user;
    }

    public static PushWebSocketClient getInstance(Context context) {
        // Only the first call builds the client; later calls return it and ignore their context.
        if (instance == null) {
            instance = new PushWebSocketClient(context);
            ExceptionHandler.register(context);
        }
        return instance;
    }

    @Override
    public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
        String infoMsg = "connection on open handshake status=" + handshake.getHttpStatus() + ",status msg=" + handshake.getHttpStatusMessage();
        DebugLog.debug();
        connected = true;
        // Clears any reconnect still queued from an earlier close before binding on the new
        // connection.
        cancelPendingTasks();
        scheduleBind();
        retryCount = 3;
    }

    public void onMessage(String message) {
        String infoMsg = "onMessage: mes: " + message;
        DebugLog.verbose();
        // Any frame, even an empty one, counts as a sign the link is alive: the heartbeat
        // watchdog, a queued reconnect and a queued bind are all removed.
        cancelPendingTasks();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            JSONObject obj = new JSONObject(message);
            // Frames without both protocol and data are ignored; malformed JSON ends in the catch
            // at the bottom.
            if (obj.has("protocol") && obj.has("data")) {
                JSONObject dataObj = obj.getJSONObject("data");
                infoMsg = "onReceive message: " + dataObj + " pid: " + Process.myPid();
                DebugLog.verbose();
                String protocol = obj.getString("protocol");
                if ("ResultNotify".equals(protocol)) {
                    ResultNotifyInfo ret = new ResultNotifyInfo(dataObj);
                    infoMsg = "parseResultNotifyMessage datajson： " + dataObj + " time : " + AppUtils.getTimeString();
                    DebugLog.verbose();
                    if ("ClientBinding".equals(ret.protocol)) {
                        // The result code is compared as the string "0"; only that value marks the
                        // client bound and starts heartbeats after heartBeatInterval seconds, any
                        // other value clears bound.
                        if (String.valueOf(0).equals(ret.resultCode)) {
                            DebugLog.verbose();
                            bound = true;
                            scheduleHeartBeat(heartBeatInterval);
                        } else {
                            DebugLog.verbose();
                            bound = false;
                        }
                        binding = false;
                    } else if ("HeartBeat".equals(ret.protocol)) {
                        if (String.valueOf(0).equals(ret.resultCode)) {
                            DebugLog.verbose();
                        }
                    }
                } else if ("HeartBeatInterval".equals(protocol)) {
                    // interval pushed by the server is not applied
                    if (dataObj.has("interval")) {
                    }
                } else if ("BroadcastMessage".equals(protocol)) {
                    infoMsg = "parseBroadcastMessage: " + dataObj.toString() + ",setting show notify=" + BrowserSettings.getInstance().isPushEnabled();
                    DebugLog.verbose();
                    try {
                        BroadcastMessageInfo info = new BroadcastMessageInfo(dataObj);
                        // When the store's add returns false, the message is neither scheduled nor
                        // acknowledged.
                        if (!BroadcastMessageStore.getInstance().add(info)) {
                            DebugLog.warn();
                            return;
                        }
                        if ("adpromotion".equals(info.msgType)) {
                            if (PromotionManager.acceptsAdPromotion(context, info)) {
                                scheduleBroadcastTask(info);
                            }
                        } else if ("rsspromotion".equals(info.msgType)) {
                            if (PromotionManager.acceptsRssPromotion(context, info)) {
                                scheduleBroadcastTask(info);
                            }
                        } else {
                            // Types other than the two promotion kinds are not handled here and
                            // are acknowledged with dealFlag 1.
                            info.dealFlag = 1;
                            info.dealDesc = "Glad to hear from you~";
                        }
                        // Promotions get a receipt whether or not they were accepted.
                        sendReceipt(info);
                    } catch (Exception e) {
                        e.getMessage();
                        DebugLog.exception();
                    }
                } else if ("SyncMessage".equals(protocol)) {
                    if (syncHandler != null) {
                        // The registered handler gets the data as a string; a false return falls
                        // back to the built-in handling.
                        if (!syncHandler.handle(dataObj.toString())) {
                            handleSyncMessage(dataObj);
                        }
                    } else {
                        handleSyncMessage(dataObj);
                    }
                }
            }
        } catch (JSONException e) {
            e.getMessage();
            DebugLog.exception();
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        String infoMsg = "onClose code: " + code + " reason: " + reason + " remote: " + remote;
        DebugLog.verbose();
        binding = false;
        bound = false;
        connected = false;
        stopHeartBeat();
        // Schedules a reconnect after RECONNECT_DELAY, 30 seconds, and restores the error retry
        // budget.
        scheduleReconnect(RECONNECT_DELAY);
        retryCount = 3;
    }

    @Override
    public void onError(Exception ex) {
        String infoMsg = "onError " + ex.getMessage();
        DebugLog.exception();
        bound = false;
        binding = false;
        // Up to three errors per open or close schedule a heartbeat in 20 seconds; later errors do
        // nothing until the count is reset.
        if (retryCount > 0) {
            retryCount--;
            scheduleHeartBeat(20);
        }
    }

    void scheduleReconnect(long delay) {
        // Replacing a queued MSG_RECONNECT keeps at most one pending, so the latest delay wins.
        workHandler.removeMessages(MSG_RECONNECT);
        workHandler.sendEmptyMessageDelayed(MSG_RECONNECT, delay);
    }

    private void cancelPendingTasks() {
        // -1 makes reconnect() treat any earlier bind as long past, since the current time minus
        // -1 always exceeds RECONNECT_DELAY.
        lastBindTime = -1;
        workHandler.removeMessages(MSG_RECONNECT);
        workHandler.removeCallbacks(bindRunnable);
        // Removing the watchdog here is what keeps an answered heartbeat from triggering a
        // reconnect 180 seconds later.
        heartHandler.removeMessages(MSG_HEARTBEAT_RECONNECT);
    }

    void scheduleHeartBeat(int seconds) {
        heartHandler.removeMessages(MSG_HEARTBEAT);
        // Seconds become milliseconds; an earlier queued beat is replaced, so only one is pending
        // at a time.
        heartHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, 1000 * seconds);
    }

    final void stopHeartBeat() {
        // -1 makes HeartBeatHandler skip its timing checks and send the next beat at once.
        lastHeartBeatTime = -1;
        heartHandler.removeMessages(MSG_HEARTBEAT);
    }

    public final void sendReceipt(BroadcastMessageInfo info) {
        // The info object is the token: an older queued receipt for the same object is dropped,
        // and an uptime of 0 is already past, so the task goes ahead of delayed work on the worker
        // queue.
        workHandler.removeCallbacksAndMessages(info);
        workHandler.postAtTime(new ReceiptTask(this, info), info, 0);
    }

    public static String buildBindingMessage(String userId, String token) {
        String buildMessage = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("protocol", "ClientBinding");
            obj.put("version", 3);
            JSONObject dataObj = new JSONObject();
            dataObj.put("_imei", AppConfig.imei);
            dataObj.put("device_id", CloudDeviceInfo.getDeviceId());
            JSONArray clientArray = new JSONArray();
            JSONObject clientObj = new JSONObject();
            clientObj.put("user_id", userId);
            clientObj.put("auth_token", token);
            JSONArray appTypeArray = new JSONArray();
            appTypeArray.put("dsnd");
            appTypeArray.put("dmgt");
            appTypeArray.put("tbsc");
            appTypeArray.put("disk");
            appTypeArray.put("usnd");
            clientObj.put("app_list", appTypeArray);
            // The client id joins the IMEI and the process id, so each process binds as a separate
            // client.
            clientObj.put("client_id", AppConfig.imei + Process.myPid());
            clientObj.put("client_type", AppConfig.clientType);
            // Language and country joined by an underscore, for example zh and CN give zh_CN.
            clientObj.put("client_language", new StringBuffer().append(AppConfig.language).append("_").append(AppConfig.country).toString());
            clientObj.put("client_version", AppConfig.version);
            clientObj.put("client_pn", AppConfig.pn);
            clientObj.put("client_location", "Beijing");
            clientArray.put(clientObj);
            dataObj.put("client_list", clientArray);
            obj.put("data", dataObj);
            buildMessage = obj.toString();
        } catch (JSONException e) {
            e.getMessage();
            DebugLog.exception();
        } catch (Exception e) {
            e.getMessage();
            DebugLog.exception();
        }
        // Null when building fails; BindTask and unbind then send nothing.
        return buildMessage;
    }

    public final String buildHeartBeatMessage() {
        JSONObject obj;
        String ret = null;
        try {
            obj = new JSONObject();
            obj.put("protocol", "HeartBeat");
            obj.put("version", 3);
            JSONObject dataObj = new JSONObject();
            // Each beat reports the current interval with echo set.
            dataObj.put("interval", heartBeatInterval);
            dataObj.put("echo", true);
            obj.put("data", dataObj);
            ret = obj.toString();
        } catch (JSONException e) {
            e.getMessage();
            DebugLog.exception();
        }
        return ret;
    }

    public final int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public final void scheduleBind() {
        workHandler.postAtFrontOfQueue(bindRunnable);
    }

    public final void reconnect() {
        // Already bound: the link only needs a heartbeat now. While a bind started under
        // RECONNECT_DELAY ago is pending, a heartbeat is tried in 30 seconds instead; a bind 10 s
        // old gives 10000 < 30000. Otherwise a new bind is queued.
        if (bound) {
            DebugLog.verbose();
            scheduleHeartBeat(0);
        } else if (binding) {
            long interval = System.currentTimeMillis() - lastBindTime;
            if (interval < RECONNECT_DELAY) {
                DebugLog.verbose();
                scheduleHeartBeat(20 + 10);
                return;
            }
            DebugLog.verbose();
            scheduleBind();
        } else {
            DebugLog.verbose();
            scheduleBind();
        }
    }

    public final void unbind() {
        String unbindData;
        String cuid;
        DebugLog.verbose();
        cuid = AccountManager.getInstance().getCuid();
        // When the account has no cuid, the current user's cuid is used if a user is set.
        if (cuid.equals("")) {
            if (user != null) {
                cuid = user.cuid;
            }
        }
        // Unbinding reuses the binding frame with user id "0" and the cuid in place of the auth
        // token.
        unbindData = PushWebSocketClient.buildBindingMessage("0", cuid);
        if (null != unbindData) {
            String infoMsg = "unbindData is : " + unbindData;
            DebugLog.verbose();
            try {
                send(unbindData);
            } catch (Exception e) {
                e.getMessage();
                DebugLog.exception();
            }
        }
        // State is cleared even when the send failed.
        connected = false;
        bound = false;
        stopHeartBeat();
    }

    /**
     * Checks acceptance again at display time and routes ad promotions to PromotionManager and RSS
     * promotions to ReaderManager; other types are ignored.
     */
    protected final void handlePushBroadcast(BroadcastMessageInfo info) {
        String msgType = info.msgType;
        String infoMsg = "handlePushBroadcast msgtype=" + msgType + ",content=" + info.msgContent;
        DebugLog.debug();
        if ("adpromotion".equals(msgType)) {
            if (PromotionManager.acceptsAdPromotion(context, info)) {
                PromotionManager.getInstance(context).showPromotion(info);
            }
        } else if ("rsspromotion".equals(msgType)) {
            if (PromotionManager.acceptsRssPromotion(context, info)) {
                ReaderManager.getInstance(context).addPromotion(info);
            }
        }
    }

    private void scheduleBroadcastTask(BroadcastMessageInfo info) {
        Random random = new Random();
        long delay = 0;
        // nextInt(delay) gives 0 to delay-1 whole seconds, so a delay of 10 waits 0 to 9000 ms; a
        // delay of 0 or less posts at once.
        if (info.delay > 0) {
            delay = 1000 * random.nextInt(info.delay);
        }
        PushBroadcastTask task = new PushBroadcastTask(this, info);
        PostTask postTask = new PostTask(this, task);
        // The background executor waits out the delay, then PostTask hands the display task to
        // TaskScheduler.
        BackgroundExecutor.getInstance().postDelayed(postTask, delay);
        String infoMsg = info.msgType + " task should starts at " + delay / 1000 + " seconds later........";
        DebugLog.debug();
    }

    private void handleSyncMessage(JSONObject dataObj) {
        if (dataObj == null) {
            return;
        }
        try {
            String infoMsg = "parseSyncMessageInPushServiceProgress " + dataObj;
            DebugLog.verbose();
            // getString throws for a missing app_id or message, which the catch below logs.
            String appId = dataObj.getString("app_id");
            if (!TextUtils.isEmpty(appId)) {
                String message = dataObj.getString("message");
                JSONObject messJson = new JSONObject(message);
                String action = messJson.getString("action");
                // storage_changed actions are ignored for every app.
                if (!action.equals("storage_changed")) {
                    if ("usnd".equals(appId)) {
                        DebugLog.info();
                        // User sync needs the current user's id; without a user the message is
                        // dropped.
                        if (user != null) {
                            AppUtils.showToast(this.context, R.string.pushnotify_sync_text);
                            UserSyncMessage syncMessage = new UserSyncMessage(dataObj);
                            String userAction = SyncMessageParser.getInstance().parseUserMessage(this.context, dataObj.toString(), user.userId);
                            CloudDeviceInfo.sendSyncBroadcast(this.context, userAction, "com.mx.garralia.cloud.usnd", CloudDeviceInfo.buildExtra(syncMessage.content));
                        }
                    } else if ("dmgt".equals(appId)) {
                        // AppConfig is updated first when needsUpdate reports it, then
                        // DeviceManager is refreshed.
                        if (AppConfig.getInstance().needsUpdate()) {
                            AppConfig.getInstance().update(this.context);
                        }
                        DeviceManager.getInstance(this.context).refresh();
                    } else if ("dsnd".equals(appId)) {
                        String mess = "parseSyncMessage: device message   mUser: " + user;
                        DebugLog.verbose();
                        // The toast shows even when no user is set; only the parse and dispatch
                        // need one.
                        AppUtils.showToast(this.context.getApplicationContext(), R.string.pushnotify_sync_text);
                        try {
                            if (user != null) {
                                String messageAction = SyncMessageParser.getInstance().parseDeviceMessage(this.context, dataObj.toString(), user.userId);
                                mess = "MxPushWebSocketClient-----parseSyncMessage: device message   content: " + messageAction;
                                DebugLog.verbose();
                                CloudDeviceInfo.handleDeviceMessage(this.context, messageAction);
                            }
                        } catch (JSONException e) {
                            e.getMessage();
                            DebugLog.exception();
                        }
                    } else if ("tbsc".equals(appId)) {
                    }
                }
            }
        } catch (JSONException e) {
            e.getMessage();
            DebugLog.exception();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.getMessage();
            DebugLog.exception();
        }
    }

    public final void setSyncHandler(SyncMessageHandler syncHandler) {
        this.syncHandler = syncHandler;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final boolean isBound() {
        return bound;
    }

    public final boolean isRunning() {
        boolean running = false;
        try {
            // The thread a connect starts; the library keeps it after the connection closed.
            Object readThread = ReflectionHelper.getFieldValue(WebSocketClient.class, this, "connectReadThread");
            // Running means the read thread field is set and the socket is not closed; a
            // reflection failure counts as not running.
            if (readThread != null && !isClosed()) {
                running = true;
            }
        } catch (ReflectionException e) {
            e.printStackTrace();
        }
        String infoMsg = "isRunning running=" + running;
        DebugLog.info();
        return running;
    }

    /**
     * Connects; a client whose connection closed connects again through the library's reconnect(),
     * as its connect() refuses a client that was used.
     */
    @Override
    public void connect() {
        if (isClosed()) {
            super.reconnect();
        } else {
            super.connect();
        }
    }

    /** Unbinds, stops a running socket and connects again when the network is available. */
    void reconnectServer() {
        try {
            unbind();
            // running is read before close(), so after closing a running socket this call does not
            // connect; after a normal unbind connected is false, so the network and running checks
            // decide.
            boolean running = isRunning();
            if (running) {
                DebugLog.info();
                close();
            }
            String infoMsg = "reConnect to the push server is going working :mIsConnectToServer:  " + connected + " isRunning: "
                    + running;
            DebugLog.info();
            boolean networkAvailable = AppUtils.isNetworkAvailable(context);
            if (!connected && networkAvailable && !running) {
                DebugLog.info();
                connect();
            } else {
                infoMsg = "abort reconnect,mIsConnectToServer=" + connected + ",network=" + networkAvailable + ",isRunning=" + running;
                DebugLog.info();
            }
        } catch (Exception e) {
            e.getMessage();
            DebugLog.exception();
        }
    }
}
