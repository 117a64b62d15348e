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

import replacement.ReplacementServer;

/**
 * Start launcher (run on demand, not a test): starts the replacement server and an activity under
 * Robolectric, lets the main looper run the idle-time init, prints what the activity shows and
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
            shadowOf(Looper.getMainLooper()).idle();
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
}
