package com.mx.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.garralia.multiwindow.MultiWindowToolBar;
import com.mx.garralia.multiwindow.baseui.DeckChildView;
import com.mx.garralia.multiwindow.baseui.DeckChildViewHeader;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The window overview as the browser opens it: cards, choose, close, thumbnails, reopen. */
@RunWith(RobolectricTestRunner.class)
public class MultiWindowTest {

    private static MxBrowserActivity browser(String... urls) {
        MxBrowserActivity a = Robolectric.buildActivity(MxBrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(urls[0]))).setup().get();
        idle(200);
        for (int i = 1; i < urls.length; i++) {
            a.loadUrl(urls[i], true);
        }
        return a;
    }

    /** Runs the main looper for a while; thumbnail loads and disk writes run on other threads. */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void open(MxBrowserActivity a) {
        a.handleDefaultCommand(MxBrowserActivity.COMMAND_WINDOWS, null);
        idle(1000);
    }

    /** The overview's window, or null when none is attached. */
    private static ViewGroup overview() {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        for (String name : g.getViewRootNames()) {
            View root = g.getRootView(name);
            if (root.getClass().getSimpleName().equals("MultiWindowViewContainer")) {
                return (ViewGroup) root;
            }
        }
        return null;
    }

    private static <V extends View> void find(View v, Class<V> type, ArrayList<V> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    private static ArrayList<DeckChildView> cards() {
        ArrayList<DeckChildView> out = new ArrayList<DeckChildView>();
        find(overview(), DeckChildView.class, out);
        return out;
    }

    /** The title (0) or the close button (1) of a card's header. */
    private static TextView header(DeckChildView card, int child) {
        ArrayList<DeckChildViewHeader> out = new ArrayList<DeckChildViewHeader>();
        find(card, DeckChildViewHeader.class, out);
        return (TextView) out.get(0).getChildAt(child);
    }

    private static String url(MxBrowserActivity a, int i) {
        return ((BrowserTab) a.getViewManager().getGroupAt(i).getCurrentClientView()).getUrl();
    }

    @Test
    public void threeTabsShowThreeCardsWithTheirTitles() {
        MxBrowserActivity a = browser("http://127.0.0.1/one", "http://127.0.0.1/two", "http://127.0.0.1/three");
        open(a);
        ArrayList<DeckChildView> cards = cards();
        assertEquals(3, cards.size());
        // a page without a title shows its URL
        assertEquals("http://127.0.0.1/one", header(cards.get(0), 0).getText().toString());
        assertEquals("http://127.0.0.1/two", header(cards.get(1), 0).getText().toString());
        assertEquals("http://127.0.0.1/three", header(cards.get(2), 0).getText().toString());
        ArrayList<MultiWindowToolBar> bar = new ArrayList<MultiWindowToolBar>();
        find(overview(), MultiWindowToolBar.class, bar);
        ArrayList<TextView> texts = new ArrayList<TextView>();
        find(bar.get(0), TextView.class, texts);
        assertEquals("3 windows", texts.get(1).getText().toString());
    }

    @Test
    public void choosingTheSecondCardSwitchesToItsTab() {
        MxBrowserActivity a = browser("http://127.0.0.1/one", "http://127.0.0.1/two", "http://127.0.0.1/three");
        open(a);
        cards().get(1).performClick();
        idle(1000);
        assertEquals(1, a.getViewManager().getActiveGroupIndex());
        assertEquals("http://127.0.0.1/two", a.getViewManager().getCurrentView().getUrl());
        assertNull(overview());
    }

    @Test
    public void closingACardLeavesTwoTabs() {
        MxBrowserActivity a = browser("http://127.0.0.1/one", "http://127.0.0.1/two", "http://127.0.0.1/three");
        open(a);
        header(cards().get(0), 1).performClick();
        idle(1000);
        assertEquals(2, a.getViewManager().getGroupCount());
        assertEquals("http://127.0.0.1/two", url(a, 0));
        assertEquals("http://127.0.0.1/three", url(a, 1));
        assertEquals("http://127.0.0.1/three", a.getViewManager().getCurrentView().getUrl());
        assertEquals(2, cards().size());
    }

    @Test
    public void closingTheLastWindowLeavesTheNewTab() {
        MxBrowserActivity a = browser("http://127.0.0.1/only");
        open(a);
        header(cards().get(0), 1).performClick();
        idle(1000);
        assertEquals(1, a.getViewManager().getGroupCount());
        assertFalse("http://127.0.0.1/only".equals(a.getViewManager().getCurrentView().getUrl()));
        assertNull(overview());
    }

    @Test
    public void aSavedSnapshotIsReadBackFromTheDiskCache() {
        MxBrowserActivity a = browser("http://127.0.0.1/one", "http://127.0.0.1/two");
        idle(300);
        Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xff00aa00);
        a.windowsController.saveThumbnail((BrowserTab) a.getViewManager().getGroupAt(0).getCurrentClientView(), shot);
        idle(500);
        open(a);
        // the first tab is not the current one: its card reads the thumbnail from the disk
        ImageView thumb = (ImageView) cards().get(0).findViewById(R.id.deck_child_thumbnail);
        Bitmap read = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertNotNull(read);
        assertEquals(0xff00aa00, read.getPixel(1, 1));
    }

    @Test
    public void theOverviewOpensAgainAfterItWasHidden() {
        MxBrowserActivity a = browser("http://127.0.0.1/one", "http://127.0.0.1/two");
        open(a);
        overview().findViewById(R.id.mw_back).performClick();
        idle(1000);
        assertFalse(a.windowsController.isShowing());
        assertNull(overview());
        open(a);
        assertTrue(a.windowsController.isShowing());
        assertEquals(2, cards().size());
    }
}
