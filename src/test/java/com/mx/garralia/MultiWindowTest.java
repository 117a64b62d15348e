/*
 * Drives the window overview through MxBrowserActivity. browser() opens the tabs, open() issues
 * the windows command and waits until each card has a title, and the helpers find the overview's
 * root window by class name and walk its view tree for cards, headers and the toolbar. Thumbnail
 * loads and disk-cache writes run off the main thread, so idle alternates short steps of the main
 * looper's clock with real sleeps, and idleUntil polls a condition. idleUntil never asserts, so
 * the tests check results themselves. Thumbnail tests watch the window_thumb cache directory,
 * where a journal file appears first and further files follow once snapshots are stored.
 */
package com.mx.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.braretro.LocalBroadcaster;
import com.mx.garralia.multiwindow.MultiWindowController;
import com.mx.garralia.multiwindow.MultiWindowToolBar;
import com.mx.garralia.navigation.MxBrowserHomeView;
import com.mx.garralia.widget.MxInnerGuidePage;
import com.mx.garralia.multiwindow.baseui.DeckChildView;
import com.mx.garralia.multiwindow.baseui.DeckChildViewHeader;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The window overview as the browser opens it: cards, choose, close, thumbnails, reopen. */
@RunWith(RobolectricTestRunner.class)
public class MultiWindowTest {

    /** The browser with one tab per URL: the first opens in the home tab, the others in new tabs. */
    private static MxBrowserActivity browser(String... urls) {
        MxBrowserActivity a = Robolectric.buildActivity(MxBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Lets the tasks posted during startup run before any URL is loaded.
        idle(200);
        for (int i = 0; i < urls.length; i++) {
            a.loadUrl(urls[i], i > 0);
        }
        return a;
    }

    /** Runs the main looper for a while; thumbnail loads and disk writes run on other threads. */
    private static void idle(long ms) {
        // 200 ms means four 50 ms clock steps. Each 5 ms real sleep lets worker threads post their
        // results before the next step.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles until the condition holds (at most about 10 s of real time). */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // Runs at most 500 rounds of 50 ms of looper time plus a real sleep, then returns silently
        // even if the condition still fails.
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle(50);
            Thread.sleep(15);
        }
    }

    /** The window command; waits until each card shows its title (bound after a background load). */
    private static void open(MxBrowserActivity a) throws Exception {
        a.handleDefaultCommand(MxBrowserActivity.COMMAND_WINDOWS, null);
        // Gives the overview window time to attach before its cards are looked up.
        idle(500);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With no cards the loop is empty and the condition holds at once, so open does
                // not wait when nothing is shown.
                for (DeckChildView card : cards()) {
                    if (header(card, 0).getText().length() == 0) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** The overview's window, or null when none is attached. */
    private static ViewGroup overview() {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        // Checks every attached window root. The overview is recognised only by its root's simple
        // class name.
        for (String name : g.getViewRootNames()) {
            View root = g.getRootView(name);
            if (root.getClass().getSimpleName().equals("MultiWindowViewContainer")) {
                return (ViewGroup) root;
            }
        }
        return null;
    }

    /**
     * Depth-first and pre-order: v is checked before its children, so results come in layout
     * order, and a match's own children are still searched.
     */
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
        // When no overview is attached, find gets null: isInstance and instanceof are both false
        // for null, so the list comes back empty.
        find(overview(), DeckChildView.class, out);
        return out;
    }

    /** The title (0) or the close button (1) of a card's header. */
    private static TextView header(DeckChildView card, int child) {
        ArrayList<DeckChildViewHeader> out = new ArrayList<DeckChildViewHeader>();
        find(card, DeckChildViewHeader.class, out);
        // Takes the first header found in the card; its child 0 is the title and child 1 is the
        // close button, both cast to TextView.
        return (TextView) out.get(0).getChildAt(child);
    }

    private static String url(MxBrowserActivity a, int i) {
        return ((BrowserTab) a.getViewManager().getGroupAt(i).getCurrentClientView()).getUrl();
    }

    @Test
    public void threeTabsShowThreeCardsWithTheirTitles() throws Exception {
        MxBrowserActivity a = browser("http://127.0.0.1/one", "http://127.0.0.1/two", "http://127.0.0.1/three");
        open(a);
        ArrayList<DeckChildView> cards = cards();
        assertEquals(3, cards.size());
        // a page without a title shows its URL
        assertEquals("http://127.0.0.1/one", header(cards.get(0), 0).getText().toString());
        assertEquals("http://127.0.0.1/two", header(cards.get(1), 0).getText().toString());
        assertEquals("http://127.0.0.1/three", header(cards.get(2), 0).getText().toString());
        // The toolbar's second TextView is the window-count label.
        ArrayList<MultiWindowToolBar> bar = new ArrayList<MultiWindowToolBar>();
        find(overview(), MultiWindowToolBar.class, bar);
        ArrayList<TextView> texts = new ArrayList<TextView>();
        find(bar.get(0), TextView.class, texts);
        assertEquals("3 windows", texts.get(1).getText().toString());
    }

    @Test
    public void choosingTheSecondCardSwitchesToItsTab() throws Exception {
        MxBrowserActivity a = browser("http://127.0.0.1/one", "http://127.0.0.1/two", "http://127.0.0.1/three");
        open(a);
        // Clicking card 1 must make tab 1 active and detach the overview.
        cards().get(1).performClick();
        idle(1000);
        assertEquals(1, a.getViewManager().getActiveGroupIndex());
        assertEquals("http://127.0.0.1/two", a.getViewManager().getCurrentView().getUrl());
        assertNull(overview());
    }

    @Test
    public void closingACardLeavesTwoTabs() throws Exception {
        MxBrowserActivity a = browser("http://127.0.0.1/one", "http://127.0.0.1/two", "http://127.0.0.1/three");
        open(a);
        // Closes the first of three cards. The current tab was /three, loaded last, and it stays
        // current.
        header(cards().get(0), 1).performClick();
        idle(1000);
        assertEquals(2, a.getViewManager().getGroupCount());
        assertEquals("http://127.0.0.1/two", url(a, 0));
        assertEquals("http://127.0.0.1/three", url(a, 1));
        assertEquals("http://127.0.0.1/three", a.getViewManager().getCurrentView().getUrl());
        // The overview stays open and shows the two remaining cards.
        assertEquals(2, cards().size());
    }

    @Test
    public void closingTheLastWindowLeavesTheNewTab() throws Exception {
        MxBrowserActivity a = browser("http://127.0.0.1/only");
        open(a);
        // Closing the only window leaves a home tab in its place and closes the overview.
        header(cards().get(0), 1).performClick();
        idle(1000);
        assertEquals(1, a.getViewManager().getGroupCount());
        assertTrue(a.getViewManager().getCurrentView() instanceof MxBrowserHomeView);
        assertNull(overview());
    }

    @Test
    public void closeAllLeavesTheNewTabAlone() throws Exception {
        MxBrowserActivity a = browser("http://127.0.0.1/one", "http://127.0.0.1/two", "http://127.0.0.1/three");
        open(a);
        overview().findViewById(R.id.mw_close_all).performClick();
        idle(1000);
        assertEquals(1, a.getViewManager().getGroupCount());
        assertTrue(a.getViewManager().getCurrentView() instanceof MxBrowserHomeView);
        assertNull(overview());
    }

    @Test
    public void aSavedSnapshotIsReadBackFromTheDiskCache() throws Exception {
        final MxBrowserActivity a = browser("http://127.0.0.1/one", "http://127.0.0.1/two");
        // The journal marks that the disk cache exists. Waiting for it first ensures the snapshot
        // is written into an opened cache.
        final File dir = MultiWindowController.getCacheFile(a, "window_thumb");
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(dir, "journal").exists();
            }
        });
        Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // A solid opaque colour lets any pixel read back identify this snapshot.
        shot.eraseColor(0xff00aa00);
        // Tab 0 is not current, because the last URL loaded, /two, is current, so its card must
        // take the image from disk.
        a.windowsController.saveThumbnail((BrowserTab) a.getViewManager().getGroupAt(0).getCurrentClientView(), shot);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one entry means a file besides the journal has been written.
                return dir.list().length > 1;
            }
        });
        open(a);
        // the first tab is not the current one: its card reads the thumbnail from the disk
        ImageView thumb = (ImageView) cards().get(0).findViewById(R.id.deck_child_thumbnail);
        Bitmap read = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        assertEquals(0xff00aa00, read.getPixel(1, 1));
    }

    @Test
    @Config(qualifiers = "+land")
    public void aSkinChangeInLandscapeStoresTheWebTabsThumbnail() throws Exception {
        MxBrowserActivity a = browser("http://127.0.0.1/one");
        final File dir = MultiWindowController.getCacheFile(a, "window_thumb");
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(dir, "journal").exists();
            }
        });
        // the tabs are captured again five seconds later, before the overview was ever shown
        LocalBroadcaster.getInstance().sendBroadcast(new Intent("com.mx.action.skin.changed"));
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dir.list().length > 1;
            }
        });
        // idleUntil returns even on timeout, so the result is asserted here.
        assertTrue(dir.list().length > 1);
    }

    @Test
    public void theOverviewOpensAgainAfterItWasHidden() throws Exception {
        MxBrowserActivity a = browser("http://127.0.0.1/one", "http://127.0.0.1/two");
        open(a);
        // the guide shows on the first opening only: a touch closes it for good
        ArrayList<MxInnerGuidePage> guides = new ArrayList<MxInnerGuidePage>();
        find(overview(), MxInnerGuidePage.class, guides);
        // The guide is showing on this first opening. An ACTION_DOWN at (1, 1) dismisses it before
        // mw_back hides the overview.
        assertTrue(guides.get(0).isShowing());
        guides.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        overview().findViewById(R.id.mw_back).performClick();
        idle(1000);
        assertFalse(a.windowsController.isShowing());
        assertNull(overview());
        open(a);
        assertTrue(a.windowsController.isShowing());
        assertEquals(2, cards().size());
        // On the second opening the guide is either absent or not showing.
        find(overview(), MxInnerGuidePage.class, guides = new ArrayList<MxInnerGuidePage>());
        assertTrue(guides.isEmpty() || !guides.get(0).isShowing());
    }
}
