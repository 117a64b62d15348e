/*
 * Runs the cloud-sync client against servers started inside the test process. A PushServer
 * receives the client's messages and pushes sync messages back to it. Some tests also start a
 * ReplacementServer, whose state maps hold the uploaded and downloadable cloud data. Each test
 * signs in as u1, starts sync through CloudUtils.startSync and polls with waitFor until the client
 * reaches the expected state. The main looper's clock is moved with idleFor to fire delayed work
 * such as heartbeats and reconnects, while real sleeps give the socket and download threads time
 * to run. After each test, stop() discards the client singleton so the next test builds its own.
 */
package com.mx.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mx.account.AccountManager;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.LocalBroadcaster;
import com.mx.garralia.cloud.CloudUtils;
import com.mx.garralia.cloud.push.PushWebSocketClient;
import com.mx.garralia.tabsync.MxSyncTabClientView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import replacement.PushServer;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer push;
    private ReplacementServer http;

    /**
     * Every test starts signed in as u1 with a new push server; a test that needs another account
     * replaces it itself.
     */
    @Before
    public void signIn() throws Exception {
        AccountManager.setCurrentAccount(new AccountManager.Account("u1", "c1"));
        push = PushServer.launch();
    }

    @After
    public void stop() throws Exception {
        // PushWebSocketClient keeps its client in a static field, so the client is closed and the
        // field set back to null; otherwise the next test's getInstance could hand back this
        // test's client, tied to a server that is about to stop.
        Field f = PushWebSocketClient.class.getDeclaredField("instance");
        f.setAccessible(true);
        PushWebSocketClient c = (PushWebSocketClient) f.get(null);
        if (c != null) {
            c.close();
            f.set(null, null);
        }
        push.shutdown();
        // Only some tests start the HTTP server, so http may still be null here.
        if (http != null) {
            http.stop();
        }
        // The account is cleared so the next test's sign-in is the only one in effect.
        AccountManager.setCurrentAccount(null);
    }

    /**
     * Polls up to 500 times, each time running the main looper's queued tasks and sleeping 20 ms
     * of real time, so it waits about 10 s at most. The final check asserts, so a timeout fails
     * the test instead of returning quietly.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /**
     * Relies on the account set in signIn; it returns only once the client reports itself bound.
     */
    private PushWebSocketClient connect() throws Exception {
        CloudUtils.startSync(app, true);
        PushWebSocketClient c = PushWebSocketClient.getInstance(app);
        waitFor(c::isBound);
        return c;
    }

    /**
     * Locks push.received while it scans from the newest entry back, so the most recent message
     * with a matching "protocol" wins. It returns null when no message matches.
     */
    private JSONObject lastReceived(String protocol) {
        synchronized (push.received) {
            for (int i = push.received.size() - 1; i >= 0; i--) {
                if (protocol.equals(push.received.get(i).optString("protocol"))) {
                    return push.received.get(i);
                }
            }
        }
        return null;
    }

    @Test
    public void clientBindsWithUserAndDeviceAndSendsHeartbeats() throws Exception {
        connect();
        // The binding carries this device's id, and the signed-in user's id as the first entry of
        // client_list.
        JSONObject bind = lastReceived("ClientBinding").getJSONObject("data");
        assertEquals(AppConfig.getDeviceId(), bind.getString("device_id"));
        assertEquals("u1", bind.getJSONArray("client_list").getJSONObject(0).getString("user_id"));
        // No heartbeat is sent at bind time. Moving the clock 121 s passes the 120 s interval that
        // the heartbeat then reports.
        assertEquals(null, lastReceived("HeartBeat"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        waitFor(() -> lastReceived("HeartBeat") != null);
        assertEquals(120, lastReceived("HeartBeat").getJSONObject("data").getInt("interval"));
    }

    @Test
    public void refusedBindingSendsNoHeartbeats() throws Exception {
        // Here the account's second field is empty, and the test expects the binding to be sent
        // but never accepted.
        AccountManager.setCurrentAccount(new AccountManager.Account("u1", ""));
        CloudUtils.startSync(app, true);
        PushWebSocketClient c = PushWebSocketClient.getInstance(app);
        // The test cannot wait for isBound here, so it waits for the binding message and an open
        // connection instead.
        waitFor(() -> lastReceived("ClientBinding") != null && c.isConnected());
        // The real sleeps around the 121 s clock jump give a server reply, and any heartbeat sent
        // in error, time to cross the socket before the asserts run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        Thread.sleep(300);
        assertFalse(c.isBound());
        assertEquals(null, lastReceived("HeartBeat"));
    }

    @Test
    public void pushedSyncMessageReachesItsReceiver() throws Exception {
        connect();
        final Intent[] got = new Intent[1];
        LocalBroadcaster.getInstance().register("com.mx.garralia.syncstatus", new ActionReceiver() {
            @Override
            public void onReceiveAction(Context context, Intent intent) {
                got[0] = intent;
            }
        });
        // The test expects pushSync to report one delivery for u1's single connected client.
        assertEquals(1, push.pushSync("u1", "dsnd", new JSONObject().put("action", "syncstatus")));
        waitFor(() -> got[0] != null);
        // a message for another user is not handed on
        got[0] = null;
        // The message is the same, but its user_id names u2. Nothing should arrive, so there is no
        // condition to poll: a fixed sleep plus an idle must pass before absence is asserted.
        push.pushSync("u1", "dsnd", new JSONObject().put("action", "syncstatus").put("user_id", "u2"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, got[0]);
    }

    @Test
    public void clientReconnectsAfterTheServerWentAway() throws Exception {
        PushWebSocketClient c = connect();
        // Shutting the server down drops the socket; a new server is then launched before the
        // client retries.
        push.shutdown();
        waitFor(() -> !c.isConnected());
        push = PushServer.launch();
        // Moving the clock 31 s lets the reconnect, delayed on the main looper, run; the rebinding
        // must again name u1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitFor(c::isBound);
        assertEquals("u1", lastReceived("ClientBinding").getJSONObject("data").getJSONArray("client_list")
                .getJSONObject(0).getString("user_id"));
    }

    @Test
    public void openTabsAreUploadedOnEachStartAndShownToTheOtherDevice() throws Exception {
        http = ReplacementServer.start();
        ActivityController<MxBrowserActivity> first = Robolectric.buildActivity(MxBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/one"))).setup();
        final MxBrowserActivity a = first.get();
        shadowOf(Looper.getMainLooper()).idle();
        a.onNewIntent(new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse("http://127.0.0.1/two")));
        // the start's tab sync runs 10 s after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        @SuppressWarnings("unchecked")
        Map<String, Map<String, String>> files = (Map<String, Map<String, String>>) http.state.get("cloud.files");
        // (?s) lets . cross line breaks in the stored text. Both orders are accepted because the
        // upload's tab order is not what this checks.
        waitFor(() -> String.valueOf(files.get("u1 tbsc")).matches("(?s).*/one.*/two.*|.*/two.*/one.*"));
        // the tab list opens the sync server's page (served here over http)
        a.onNewIntent(new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse("mx://tab")));
        // This is the URL that the tab-list view loaded in its WebView. Its scheme is switched to
        // http so the local server can answer it.
        String mine = shadowOf(((MxSyncTabClientView) a.getViewManager().getCurrentView()).getWebView())
                .getLastLoadedUrl().replace("https:", "http:");
        // Swapping this device's id for "other" fetches the page as another device sees it, which
        // must list both tabs. The device's own page must not list them.
        String other = page(mine.replace("deviceid=" + AppConfig.getDeviceId(), "deviceid=other"));
        assertTrue(other, other.contains("http://127.0.0.1/one") && other.contains("http://127.0.0.1/two"));
        assertFalse(page(mine).contains("http://127.0.0.1/one"));

        // a second start in this process replaces the old tabs with its own
        first.pause().stop().destroy();
        Robolectric.buildActivity(MxBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/three"))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The second start uploads /three, and /one must be gone: the new list replaces the old
        // one rather than being merged into it.
        waitFor(() -> String.valueOf(files.get("u1 tbsc")).contains("/three"));
        assertFalse(String.valueOf(files.get("u1 tbsc")).contains("/one"));
    }

    /**
     * Reads the whole response body as UTF-8; try-with-resources closes the stream even if reading
     * fails.
     */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(ReplacementServer.readAll(in), "UTF-8");
        }
    }

    @Test
    public void resendNoticeDownloadsItsData() throws Exception {
        http = ReplacementServer.start();
        @SuppressWarnings("unchecked")
        Map<String, byte[]> store = (Map<String, byte[]>) http.state.get("cloud.resend");
        store.put("note.txt", "sent from the phone".getBytes("UTF-8"));
        connect();
        push.pushSync("u1", "usnd", new JSONObject().put("action", "cloud.resend")
                .put("url", "http://tabs.example/resend/note.txt").put("name", "note.txt"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Sending the notification's content intent starts the download. Success is shown by an
        // ACTION_VIEW activity whose data path holds the file, and by the notification being
        // removed.
        n.contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("sent from the phone", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));
        assertEquals(0, shadowOf(nm).size());
        // data the server no longer holds: the download fails and nothing is opened
        push.pushSync("u1", "usnd", new JSONObject().put("action", "cloud.resend")
                .put("url", "http://tabs.example/resend/gone.txt").put("name", "gone.txt"));
        waitFor(() -> shadowOf(nm).size() == 1);
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        waitFor(() -> shadowOf(nm).size() == 0);
        // A failed download leaves nothing to wait for, so a fixed 500 ms sleep and an idle give
        // it time to finish before the test asserts that no activity was started.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
