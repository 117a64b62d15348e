package replacement;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement (stand-in) for the push server (ws://push-s.example): a WebSocket server on port 80 of
 * the address stubs/hosts gives that host. It binds a connection to the user of a ClientBinding
 * (user_id "0" unbinds), answers bindings and heartbeats with a ResultNotify ("0" = ok; a heartbeat
 * of an unbound connection fails), keeps every message it gets in {@link #received}, and pushes sync messages
 * to the bound connections of a user.
 */
public final class PushServer extends WebSocketServer {

    public final List<JSONObject> received = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final Map<WebSocket, String> bound = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private PushServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    public static PushServer launch() throws Exception {
        PushServer s = new PushServer(new InetSocketAddress(InetAddress.getByName("push-s.example"), 80));
        s.start();
        s.started.await();
        return s;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        bound.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            JSONObject m = new JSONObject(text);
            received.add(m);
            String protocol = m.getString("protocol");
            JSONObject data = m.getJSONObject("data");
            int result;
            if ("ClientBinding".equals(protocol)) {
                JSONObject client = data.getJSONArray("client_list").getJSONObject(0);
                String user = client.optString("user_id");
                if ("0".equals(user)) {
                    bound.remove(conn);
                    return;
                }
                boolean ok = !user.isEmpty() && !client.optString("auth_token").isEmpty()
                        && !data.optString("device_id").isEmpty();
                if (ok) {
                    bound.put(conn, user);
                }
                result = ok ? 0 : 1;
            } else if ("HeartBeat".equals(protocol)) {
                result = bound.containsKey(conn) ? 0 : 1;
            } else {
                return;
            }
            conn.send(new JSONObject().put("protocol", "ResultNotify")
                    .put("data", new JSONObject().put("sprotocol", protocol).put("result_code", result)).toString());
        } catch (JSONException e) {
            conn.close(1003, "bad message");
        }
    }

    /** Sends a sync message of app appId to the user's bound connections; returns how many. */
    public int pushSync(String userId, String appId, JSONObject message) throws JSONException {
        String text = new JSONObject().put("protocol", "SyncMessage")
                .put("data", new JSONObject().put("app_id", appId).put("message", message.toString())).toString();
        int n = 0;
        for (Map.Entry<WebSocket, String> e : bound.entrySet()) {
            if (e.getValue().equals(userId)) {
                e.getKey().send(text);
                n++;
            }
        }
        return n;
    }

    public void shutdown() throws InterruptedException {
        stop(1000);
    }
}
