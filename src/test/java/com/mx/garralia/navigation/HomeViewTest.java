package com.mx.garralia.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.garralia.BrowserTab;
import com.mx.garralia.DbManager;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.R;
import com.mx.garralia.multiplesdk.MxWebClientView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home screen in the running browser: its quick-dial grid and a tap on a dial. */
@RunWith(RobolectricTestRunner.class)
public class HomeViewTest {

    /**
     * Depth-first walk that appends each MxQuickItemView under v in child order, so the list
     * follows the layout's order. It does not descend into a matched item, so an item nested
     * inside another item would not be collected.
     */
    static void collect(View v, List<MxQuickItemView> into) {
        if (v instanceof MxQuickItemView) {
            into.add((MxQuickItemView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    /**
     * Reads the label text of one dial cell. A cell without a vf_title TextView makes this throw a
     * NullPointerException.
     */
    static String title(MxQuickItemView item) {
        return ((TextView) item.findViewById(R.id.vf_title)).getText().toString();
    }

    @Test
    public void homeShowsStoredDialsAndTheAddCellAndOpensDials() {
        // Empties the dial table first so that only the three dials stored below appear, whatever
        // rows were there before.
        DbManager.getInstance().getDatabase().delete("mxquickdial", null, null);
        QuickDialDb.addQuickDial("Example A", "http://127.0.0.1/a");
        QuickDialDb.addQuickDial("Example B", "http://127.0.0.1/b");
        QuickDialDb.addQuickDial("History", "mx://his");
        MxBrowserActivity a = Robolectric.buildActivity(MxBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Advances main-looper time by 500 ms so the home view has built its grid before it is
        // inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BrowserTab home = a.getViewManager().getCurrentView();
        assertTrue(home instanceof MxBrowserHomeView);

        List<MxQuickItemView> items = new ArrayList<>();
        collect((View) home, items);
        List<String> titles = new ArrayList<>();
        for (MxQuickItemView item : items) {
            titles.add(title(item));
        }
        // The expected order is insertion order, with the add cell last: three stored dials plus
        // one add item gives four cells.
        assertEquals(java.util.Arrays.asList("Example A", "Example B", "History", a.getString(R.string.quick_dial_add_item)), titles);

        // Index 1 is Example B. Tapping it must make a web view the current tab, loading that
        // dial's URL.
        items.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserTab tab = a.getViewManager().getCurrentView();
        assertTrue(tab instanceof MxWebClientView);
        assertEquals("http://127.0.0.1/b", tab.getUrl());

        // an mx:// dial opens the app's own view for that address
        collect((View) home, items = new ArrayList<>());
        items.get(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getViewManager().getCurrentView() instanceof com.mx.garralia.history.MxHistoryClientView);

        // mx://reader is the home view's reader page
        a.loadUrl("mx://reader", false);
        shadowOf(Looper.getMainLooper()).idle();
        // The cast to MxBrowserHomeView also checks that the home tab became current again, and
        // page index 1 is the reader page.
        assertEquals(1, ((MxBrowserHomeView) a.getViewManager().getCurrentView()).pager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void largeTabletHomeIsTheGridAlone() {
        // Only one dial is stored, so the grid should hold that dial plus the add cell, 2 items in
        // all.
        DbManager.getInstance().getDatabase().delete("mxquickdial", null, null);
        QuickDialDb.addQuickDial("Example A", "http://127.0.0.1/a");
        MxBrowserActivity a = Robolectric.buildActivity(MxBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        BrowserTab home = a.getViewManager().getCurrentView();
        // The sw800dp qualifiers make the activity build MxBrowserHomeViewTablet10 instead of the
        // phone home view.
        assertTrue(home instanceof MxBrowserHomeViewTablet10);
        List<MxQuickItemView> items = new ArrayList<>();
        collect((View) home, items);
        assertEquals("Example A", title(items.get(0)));
        assertEquals(2, items.size());
    }
}
