/*
 * Robolectric tests that run statistics collection end to end against a ReplacementServer, whose
 * state map records what each endpoint received. A fresh server is started before each test and
 * stopped after it. Helpers poll that map while idling the main looper, flush the
 * BackgroundExecutor queue, and count rows in mxcommon.db tables. One test records taps and a
 * visit, runs SendDataTask, and checks the uploaded zip's counts and that the tables are emptied.
 * Another makes the collector refuse a closing session and checks that the session is kept in
 * preferences and delivered at the next start. A third checks the once-a-day online ping.
 */
package com.mx.garralia.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.mx.braretro.BackgroundExecutor;
import com.mx.garralia.AppConfig;
import com.mx.garralia.DbManager;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.ShortLivedHttpService;
import com.mx.garralia.tasks.MxStatisticsTask;
import com.mx.braretro.TaskScheduler;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest {

    private ReplacementServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits until the server has n entries under key, running the main looper meanwhile. */
    private List<?> await(String key, int n) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<?> got = (List<?>) server.state.get(key);
            if (got != null && got.size() >= n) {
                return got;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        throw new AssertionError("server got no " + key);
    }

    /**
     * Queues a marker task and waits up to 5 s for it to run; the assert fails the test if the
     * executor never reaches it.
     */
    private static void drainExecutor() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static int rows(String table) {
        // The table name is concatenated into the SQL, so callers pass a bare table name. The
        // single count(*) column is read before the cursor is closed.
        Cursor c = DbManager.getInstance().getDatabase("mxcommon.db").rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void tapsAndAVisitAreCountedThenUploadedZippedAndTheTablesEmptied() throws Exception {
        StatisticsManager.prepare(); // as the start does: also uploads what an earlier run left
        // Waiting for the leftover upload first means the later wait for two files refers to this
        // test's own upload.
        await("ueip.files", 1);
        StatisticsManager stats = StatisticsManager.getInstance();
        // Two taps on the same button end up as one row (asserted below) whose count is 2 in the
        // upload.
        stats.collectUiByButton(14, 1); // the home page's "add" button, twice
        stats.collectUiByButton(14, 1);
        stats.collectEventCount(7, "News"); // a quick dial visit
        stats.collectWebSort("News", "http://news.example/");
        // The collect calls write their rows through the executor, so it is drained before the
        // rows are counted.
        drainExecutor();
        assertEquals(1, rows("statisticsui"));
        assertEquals(1, rows("statisticswebcount"));

        // Runs on the test thread. The upload itself is awaited on the server side next.
        new SendDataTask(stats).run();

        // Entry 1 is this run's file. Its name must start with the product name plus "__" and end
        // in ".zip".
        List<?> files = await("ueip.files", 2);
        assertTrue(files.get(1).toString().startsWith(AppConfig.productName + "__"));
        assertTrue(files.get(1).toString().endsWith(".zip"));
        @SuppressWarnings("unchecked")
        Map<String, Integer> counts = (Map<String, Integer>) server.state.get("ueip.counts");
        assertEquals(Integer.valueOf(2), counts.get("ui/14/1/"));
        assertEquals(Integer.valueOf(1), counts.get("webcount/7//News"));
        assertEquals(Integer.valueOf(1), counts.get("websort/3/News/http%3A%2F%2Fnews.example%2F"));
        // After a successful upload all three tables are empty.
        assertEquals(0, rows("statisticsui"));
        assertEquals(0, rows("statisticswebcount"));
        assertEquals(0, rows("statisticswebsort"));
    }

    @Test
    public void aSessionTheServerRefusesIsKeptAndSentAtTheNextStart() throws Exception {
        ActivityController<MxBrowserActivity> first = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle(); // the start's idle-time init begins the session
        // Set only after the start, so only the closing report is refused.
        server.state.put("collector.down", true);
        first.pause().stop().destroy(); // the session ends ("close"): a service sends it
        // Skips the other services the activity started until it finds the ShortLivedHttpService
        // intent.
        Intent send = shadowOf(app).getNextStartedService();
        while (!ShortLivedHttpService.class.getName().equals(send.getComponent().getClassName())) {
            send = shadowOf(app).getNextStartedService();
        }
        // Runs the service with that intent. The loop below waits up to about 10 s for it to stop
        // itself.
        ShortLivedHttpService service = Robolectric.buildService(ShortLivedHttpService.class, send).create()
                .startCommand(0, 1).get();
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The refused session is kept as the first element of the JSON array stored under
        // "unsend_sessions". It must carry the duration and close markers.
        String session = new JSONArray(PreferenceManager.getDefaultSharedPreferences(app)
                .getString("unsend_sessions", "[]")).getString(0);
        assertTrue(session, session.contains("\"pt\":\"duration\"") && session.contains("\"m\":\"close\""));

        // With the flag removed the collector accepts again, so the next start can deliver the
        // kept session.
        server.state.remove("collector.down");
        ActivityController<MxBrowserActivity> next = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        List<?> reports = await("collector.reports", 1);
        // Waits up to about 5 s more, because the new start's own report may arrive before the
        // kept one.
        for (int i = 0; i < 100 && !reports.contains(session); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(reports.contains(session));
        // The executor is drained before the preference is read back, which must then be the empty
        // array "[]".
        drainExecutor();
        assertEquals("[]", PreferenceManager.getDefaultSharedPreferences(app).getString("unsend_sessions", "[]"));
        next.pause().stop().destroy();
    }

    @Test
    public void theOnlinePingIsSignedAndSentOnceADay() throws Exception {
        // Precondition: in fresh app state a send is due today.
        assertTrue(MxStatisticsTask.shouldSendToday(app));
        final int[] finished = new int[1];
        // The handler stores msg.what. The value stays 0 until a message arrives.
        TaskScheduler.getInstance().startStatistics(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                finished[0] = msg.what;
            }
        });
        // the server answers 200 only when vrf signs the URL
        Map<?, ?> ping = (Map<?, ?>) await("online.pings", 1).get(0);
        assertEquals(AppConfig.packageName, ping.get("pn"));
        for (int i = 0; i < 100 && finished[0] == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The handler must receive exactly this message code. A value of 0 would mean no message
        // arrived within about 5 s.
        assertEquals(8388611, finished[0]);
        assertTrue(MxStatisticsTask.wasSent());
        // Once sent, shouldSendToday turns false, which is the once-a-day rule.
        assertEquals(false, MxStatisticsTask.shouldSendToday(app));
    }
}
