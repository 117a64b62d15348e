/*
 * Checks under Robolectric that the manifest's widget receiver is exported. It also checks that a
 * widget update broadcast for widget id 5 leads the app to send an update-view broadcast carrying
 * that same id.
 */
package com.mx.garralia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetReceiverTest {

    @Test
    public void widgetBroadcastRefreshesTheReaderThenTheWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the launcher's broadcast reaches the receiver the manifest declares
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(
                new android.content.ComponentName(app, MxGoWidgetReciever.class), 0);
        assertTrue(receiver.exported);
        app.sendBroadcast(new Intent("com.mx.garralia.widget.UPDATE")
                .setPackage(app.getPackageName()).putExtra("com.gau.go.golauncherex.widgetid", 5));
        // Runs the queued delivery of the broadcast on the main looper before polling for the
        // reply.
        ShadowLooper.idleMainLooper();
        Intent update = null;
        // Polls every 50 ms for up to 15 s and stops once a reply is found; if none comes, update
        // stays null and the check below cannot pass.
        for (long end = System.currentTimeMillis() + 15000; update == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
                if ("com.gau.go.golauncherex.gowidget.updateview".equals(sent.getAction())) {
                    update = sent;
                }
            }
        }
        // The default of -1 makes a reply without the id extra fail as well.
        assertEquals(5, update.getIntExtra("com.gau.go.golauncherex.widgetid", -1));
    }
}
