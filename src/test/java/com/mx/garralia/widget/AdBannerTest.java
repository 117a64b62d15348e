/*
 * Robolectric tests for the ad banner inside MxBrowserActivity, run against a ReplacementServer.
 * The server's "ads.ads" map supplies ads by id, and "ads.counts" and "ads.events" record what the
 * app reports. The first test serves a current and an expired ad; only the current one may show,
 * with its show counted once locally. A click on it opens its URL and uploads then deletes the
 * stored show. The second test closes the banner and checks that it is hidden, the close time is
 * saved and reported, and a new activity starts with it hidden. The server is stopped in finally
 * so a failed assertion does not leave it running.
 */
package com.mx.garralia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mx.calnovan.FileUtils;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.R;
import com.mx.garralia.preferences.BrowserSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void bannerShowsCurrentAdsCountsAShowAndReportsAClick() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            // Seconds since the epoch, matching start_time and end_time. Ad 7 runs from now-60 to
            // now+3600 and so covers now; ad 8 ended an hour ago.
            long now = System.currentTimeMillis() / 1000;
            Map<Integer, JSONObject> ads = (Map<Integer, JSONObject>) server.state.get("ads.ads");
            ads.put(7, new JSONObject().put("", 7).put("title", "Seven").put("ad_url", "http://shop.example/7")
                    .put("start_time", now - 60).put("end_time", now + 3600));
            ads.put(8, new JSONObject().put("", 8).put("title", "Old").put("ad_url", "http://shop.example/8")
                    .put("start_time", now - 7200).put("end_time", now - 3600));
            // a fresh start fetches the server config, which lists the ad list as a resource
            MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
            // the ad arrives during this start and shows in it
            final MxAdBanner banner = (MxAdBanner) activity.getMainFrame().findViewById(R.id.ad_quickreader_label);
            // One looped view means the expired ad 8 was dropped. Its landscape image is also
            // never saved.
            waitFor(() -> banner.loopViews() == 1);
            assertEquals("Seven", banner.adList.get(0).adTitle);
            assertFalse(FileUtils.exists(AdManager.getLandscapeImagePath(8)));
            // The locally stored show count for ad 7 must reach 1.
            waitFor(() -> AdManager.queryShowCount(7) == 1);
            banner.onShow(); // a later layout pass counts no second show
            assertEquals(1, banner.loopViews());

            // Clicking the first ad must report a click and send the stored show.
            banner.getAdContentView(0).performClick();
            final Map<String, Integer> counts = (Map<String, Integer>) server.state.get("ads.counts");
            waitFor(() -> counts.containsKey("click") && counts.containsKey("show"));
            // Runs the posted URL load before the current view's URL is read.
            ShadowLooper.idleMainLooper();
            assertEquals("http://shop.example/7", activity.getViewManager().getCurrentView().getUrl());
            // the stored show went to the server with its count and was then deleted
            List<JSONObject> events = (List<JSONObject>) server.state.get("ads.events");
            JSONObject show = null;
            // Keeps the last event whose data has "num", which is the uploaded show.
            for (JSONObject e : events) {
                if (e.getJSONObject("data").has("num")) {
                    show = e;
                }
            }
            assertEquals(1, show.getJSONObject("data").getInt("num"));
            assertEquals("Seven", show.getJSONObject("data").getString("title"));
            // After the upload the local show count drops back to 0.
            waitFor(() -> AdManager.queryShowCount(7) == 0);
            assertFalse(counts.containsKey("close"));
        } finally {
            server.stop();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void closedBannerIsReportedAndStaysClosed() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
            // Lets posted banner setup run before visibility is checked.
            ShadowLooper.idleMainLooper();
            View ads = browser.getMainFrame().findViewById(R.id.external_item_frame_layout);
            assertEquals(View.VISIBLE, ads.getVisibility());
            browser.getMainFrame().findViewById(R.id.ad_close_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(View.INVISIBLE, ads.getVisibility());
            // The close time is stored as a positive long under the pref_ad_banner_close_time key.
            assertTrue(BrowserSettings.getInstance().getLong(browser.getString(R.string.pref_ad_banner_close_time), 0L) > 0L);
            final Map<String, Integer> counts = (Map<String, Integer>) server.state.get("ads.counts");
            waitFor(() -> counts.containsKey("close"));

            // A second activity must read the stored close time and keep the frame INVISIBLE.
            MxBrowserActivity next = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals(View.INVISIBLE, next.getMainFrame().findViewById(R.id.external_item_frame_layout).getVisibility());
        } finally {
            server.stop();
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Uses a 15 s wall-clock deadline. The main looper is idled and the thread sleeps 50 ms
        // between checks, and the test fails with "timed out" once the deadline passes.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
