package com.mx.garralia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mx.braretro.ActionReceiver;
import com.mx.braretro.LocalBroadcaster;
import com.mx.calnovan.FileUtils;
import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.R;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.util.HttpDownloader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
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
            long now = System.currentTimeMillis() / 1000;
            Map<Integer, JSONObject> ads = (Map<Integer, JSONObject>) server.state.get("ads.ads");
            ads.put(7, new JSONObject().put("", 7).put("title", "Seven").put("ad_url", "http://shop.example/7")
                    .put("start_time", now - 60).put("end_time", now + 3600));
            ads.put(8, new JSONObject().put("", 8).put("title", "Old").put("ad_url", "http://shop.example/8")
                    .put("start_time", now - 7200).put("end_time", now - 3600));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            BrowserSettings.getInstance().setAppContext(activity);
            // the ad list is a downloaded resource (its key in AdManager is the blank one)
            File resDir = new File(activity.getFilesDir(), "res");
            BrowserSettings.getInstance().putString("res.", resDir.getPath() + "/");
            assertTrue(HttpDownloader.download("http://ads.example/adlist.json",
                    resDir.getPath() + "/" + AppConfig.getAdListFileName(), null));
            // images left from the expired ad are removed when the list is read
            FileUtils.writeString("x", AdManager.getLandscapeImagePath(8));
            final String[] opened = {null};
            LocalBroadcaster.getInstance().register("com.mx.garralia.OPEN_CURRENT", new ActionReceiver() {
                @Override
                public void onReceiveAction(Context context, Intent intent) {
                    opened[0] = intent.getStringExtra("url");
                }
            });

            AdManager.getInstance().init(activity);
            waitFor(() -> FileUtils.exists(AdManager.getPortraitImagePath(7))
                    && FileUtils.exists(AdManager.getLandscapeImagePath(7))
                    && !FileUtils.exists(AdManager.getLandscapeImagePath(8)));
            MxAdBanner banner = new MxAdBanner(activity, null);
            activity.setContentView(banner);
            banner.onShow();
            assertEquals(1, banner.adList.size());
            assertEquals("Seven", banner.adList.get(0).adTitle);
            waitFor(() -> AdManager.queryShowCount(7) == 1);
            banner.onShow(); // a later layout pass counts no second show
            assertEquals(1, banner.loopViews());

            banner.getAdContentView(0).performClick();
            final Map<String, Integer> counts = (Map<String, Integer>) server.state.get("ads.counts");
            waitFor(() -> counts.containsKey("click") && counts.containsKey("show"));
            ShadowLooper.idleMainLooper();
            assertEquals("http://shop.example/7", opened[0]);
            // the stored show went to the server with its count and was then deleted
            List<JSONObject> events = (List<JSONObject>) server.state.get("ads.events");
            JSONObject show = null;
            for (JSONObject e : events) {
                if (e.getJSONObject("data").has("num")) {
                    show = e;
                }
            }
            assertEquals(1, show.getJSONObject("data").getInt("num"));
            assertEquals("Seven", show.getJSONObject("data").getString("title"));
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
            ShadowLooper.idleMainLooper();
            View ads = browser.getMainFrame().findViewById(R.id.external_item_frame_layout);
            assertEquals(View.VISIBLE, ads.getVisibility());
            browser.getMainFrame().findViewById(R.id.ad_close_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(View.INVISIBLE, ads.getVisibility());
            assertTrue(BrowserSettings.getInstance().getLong(browser.getString(R.string.pref_ad_banner_close_time), 0L) > 0L);
            final Map<String, Integer> counts = (Map<String, Integer>) server.state.get("ads.counts");
            waitFor(() -> counts.containsKey("close"));

            MxBrowserActivity next = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals(View.INVISIBLE, next.getMainFrame().findViewById(R.id.external_item_frame_layout).getVisibility());
        } finally {
            server.stop();
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
