import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.mx.braretro.ClientView;
import com.mx.braretro.MxActivity;
import com.mx.garralia.BrowserTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import replacement.ReplacementServer;

/**
 * Start launcher (run on demand, not a test): starts the replacement server and an activity under
 * Robolectric, lets the main looper run the start-up's work, prints what the activity shows and
 * writes a PNG of its screen to target/.
 *   mvn -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
 *       [-Dapp.activity=com.mx.garralia.MxBrowserActivity] [-Dapp.url=http://...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the native graphics load the NIO buffer classes on first use; on an app thread that aborts the JVM
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        ReplacementServer server = ReplacementServer.start();
        try {
            String name = System.getProperty("app.activity", "com.mx.garralia.MxBrowserActivity");
            String url = System.getProperty("app.url", "");
            Intent intent = url.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setClassName(RuntimeEnvironment.getApplication(), name);
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                    .setup().get();
            settle(server);
            System.out.println("activity: " + name);
            if (activity instanceof MxActivity && ((MxActivity<?>) activity).getViewManager() != null) {
                MxActivity<?> mx = (MxActivity<?>) activity;
                ClientView tab = mx.getViewManager().getActiveClientView();
                System.out.println("tabs: " + mx.getViewManager().getGroupCount());
                System.out.println("current tab: " + (tab == null ? null : tab.getClass().getName())
                        + (tab instanceof BrowserTab ? " " + ((BrowserTab) tab).getUrl() : ""));
            }
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("app.png", "target/" + activity.getClass().getSimpleName() + ".png"));
            png.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * The host's part while the start-up's background work (server config, resources, quick-dial
     * sync, icons) runs: the main looper runs along with the clock until the server has had no
     * request for 2 s, 20 s at most.
     */
    private static void settle(ReplacementServer server) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        int seen = 0;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 2000) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (server.received.size() != seen) {
                seen = server.received.size();
                quietSince = System.currentTimeMillis();
            }
        }
    }
}
