package com.mx.garralia.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.mx.braretro.BackgroundExecutor;
import com.mx.garralia.AppConfig;
import com.mx.garralia.DbManager;
import com.mx.garralia.tasks.MxStatisticsTask;
import com.mx.braretro.TaskScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        Cursor c = DbManager.getInstance().getDatabase("mxcommon.db").rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void tapsAndAVisitAreCountedThenUploadedZippedAndTheTablesEmptied() throws Exception {
        StatisticsManager.prepare(); // as the start does: also uploads what an earlier run left
        await("ueip.files", 1);
        StatisticsManager stats = StatisticsManager.getInstance();
        stats.collectUiByButton(14, 1); // the home page's "add" button, twice
        stats.collectUiByButton(14, 1);
        stats.collectEventCount(7, "News"); // a quick dial visit
        stats.collectWebSort("News", "http://news.example/");
        drainExecutor();
        assertEquals(1, rows("statisticsui"));
        assertEquals(1, rows("statisticswebcount"));

        new SendDataTask(stats).run();

        List<?> files = await("ueip.files", 2);
        assertTrue(files.get(1).toString().startsWith(AppConfig.productName + "__"));
        assertTrue(files.get(1).toString().endsWith(".zip"));
        @SuppressWarnings("unchecked")
        Map<String, Integer> counts = (Map<String, Integer>) server.state.get("ueip.counts");
        assertEquals(Integer.valueOf(2), counts.get("ui/14/1/"));
        assertEquals(Integer.valueOf(1), counts.get("webcount/7//News"));
        assertEquals(Integer.valueOf(1), counts.get("websort/3/News/http%3A%2F%2Fnews.example%2F"));
        assertEquals(0, rows("statisticsui"));
        assertEquals(0, rows("statisticswebcount"));
        assertEquals(0, rows("statisticswebsort"));
    }

    @Test
    public void theOnlinePingIsSignedAndSentOnceADay() throws Exception {
        assertTrue(MxStatisticsTask.shouldSendToday(app));
        final int[] finished = new int[1];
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
        assertEquals(8388611, finished[0]);
        assertTrue(MxStatisticsTask.wasSent());
        assertEquals(false, MxStatisticsTask.shouldSendToday(app));
    }
}
