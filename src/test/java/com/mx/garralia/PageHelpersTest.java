/*
 * Robolectric tests for the QR-code capture activity and for the trends loader. The shared await
 * helper is also imported by PageHelpersWebTest. It moves the paused main looper forward in 10 ms
 * steps while background work runs, and it fails the test if its condition never holds. QR images
 * are drawn with ZXing into a PNG temp file and given to the capture activity as intent data. Each
 * test then checks the intent the activity started, its result intent or its latest toast. The
 * trends test fills a ReplacementServer, loads through it, and then checks that the cache and the
 * provider manager still answer after the server has stopped.
 */
package com.mx.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mx.garralia.util.HttpDownloader;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageHelpersTest {

    /** Runs the main looper and the clock until the condition holds (background tasks post to it). */
    static void await(Callable<Boolean> done) throws Exception {
        // The loop ends once the condition holds or after 500 rounds. That is about 5 s of real
        // time and 5 s of looper clock, after which the assert below decides the outcome.
        for (int i = 0; i < 500 && !done.call(); i++) {
            // idleFor moves the looper's clock on and runs what falls due, so posts with a delay
            // also fire. The sleep gives background threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static Uri image(String text) throws Exception {
        // The encoder is asked for the same 240 by 240 size, so every matrix cell the loops read
        // lies inside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // With null text the image stays plain white and holds no code, which drives the
        // no-code-found paths.
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    if (m.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        // A temp file lets a file Uri be passed as the activity's intent data.
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static Activity decode(Uri uri) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MxQRcodeCaptureActivity.class).setData(uri);
        // The toast count is taken before the activity starts, so the wait below reacts only to a
        // toast from this decode.
        final int toasts = ShadowToast.shownToastCount();
        final Activity activity = Robolectric.buildActivity(MxQRcodeCaptureActivity.class, intent).setup().get();
        // A decode ends either by finishing the activity or by showing a toast, and either one
        // ends the wait.
        await(() -> activity.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return activity;
    }

    @Test
    public void qrImageDecodesToItsText() throws Exception {
        // A decoded URL is opened with a VIEW intent and is also returned in the result intent
        // under "result".
        Activity activity = decode(image("http://site.example/qr"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://site.example/qr", opened.getDataString());
        assertEquals("http://site.example/qr", shadowOf(activity).getResultIntent().getStringExtra("result"));

        // Text that is not a URL is only shown as a toast.
        decode(image("plain words"));
        assertEquals("plain words", ShadowToast.getTextOfLatestToast());

        Uri u = image(null);
        MxQRcodeCaptureActivity dbg = Robolectric.buildActivity(MxQRcodeCaptureActivity.class).get();
        System.err.println("DBG " + dbg.decode(u) + " " + dbg.capturedBitmap);

        // A blank image gives the decoder-error toast, and no result intent is set.
        Activity plain = decode(u);
        assertEquals(plain.getString(R.string.msg_qrcode_decoder_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(plain).getResultIntent());
    }

    @Test
    public void scanCommandPicksAnImageShowsWhatItDoesAndClosesWithNoCodeFound() throws Exception {
        MxBrowserActivity browser = Robolectric.buildActivity(MxBrowserActivity.class).setup().get();
        browser.handleCommand(32995, null); // MxBrowserActivity.COMMAND_SCAN_QR
        // The intent the browser started is replayed into a freshly built capture activity.
        Intent scan = shadowOf(browser).getNextStartedActivity();
        final Activity activity = Robolectric.buildActivity(MxQRcodeCaptureActivity.class, scan).setup().get();
        // When no image was supplied, the capture activity asks for one with a GET_CONTENT request
        // for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A blank image comes back as the picked content, so decoding runs and finds nothing.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image(null)));
        // The progress dialog is checked while decoding is still running.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_qrcode_decoding), shadowOf(progress).getMessage().toString());
        await(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.msg_qrcode_decoder_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trendsAreFetchedCachedAndSearched() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The URL includes the configured country and language. Posting the two texts to it while
        // the server runs gives the loader its data.
        String url = "http://mm.example/trends/get_trends.php?country=" + AppConfig.country + "&language=" + AppConfig.language;
        ReplacementServer server = ReplacementServer.start();
        final TrendsLoader loader;
        try {
            for (String text : new String[] { "weather today", "football" }) {
                HttpDownloader.post(url, Arrays.asList(new BasicNameValuePair("text", text)));
            }
            loader = new TrendsLoader(ctx);
            // A new loader has no suggestions before its first refresh.
            assertTrue(loader.getSuggestions().isEmpty());
            loader.refresh();
            // refresh works in the background, so the test waits until both posted trends have
            // arrived.
            await(() -> loader.getSuggestions().size() == 2);
        } finally {
            // The server is stopped in finally so that it is not left running when an assert
            // fails.
            server.stop();
        }
        // Index 1 holds the second text posted, so the posting order is kept.
        assertEquals("football", loader.getSuggestions().get(1).value);

        // offline: a new loader has the cached trends, and as a search provider finds them (a name
        // of its own: the manager keeps the first provider of a name, and other tests start the app)
        loader.refresh();
        // With the server stopped, this second loader can only have the two trends from the cache.
        TrendsLoader offline = new TrendsLoader(ctx);
        assertEquals(2, offline.getSuggestions().size());
        ProviderManager.getInstance().registerProvider("provider://trends", offline);
        ProviderManager.getInstance().setCurrentProvider("provider://trends");
        // The search matches without regard to case and on part of the text: "WEATHER" finds
        // "weather today" and not "football".
        List<? extends ProviderItem> found = ProviderManager.getInstance().search("WEATHER", null);
        assertEquals(1, found.size());
        assertEquals("weather today", ((SuggestionItem) found.get(0)).text);
    }
}
