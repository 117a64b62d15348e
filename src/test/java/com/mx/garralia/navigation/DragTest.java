/*
 * Drives the home screen's quick-dial grid with synthetic touches dispatched to
 * MxQuickDialDragLayer, then checks both the grid's views and the mxquickdial rows. Each test
 * starts a ReplacementServer, seeds dials a to d and starts the browser. It waits for the
 * quick-dial update broadcast and a grid reload before taking the layer and its current
 * DragCellLayout. A long press starts a drag, and moves and a release then reorder, make or fill a
 * folder, put a dial back, or leave the grid in edit mode. Orders are read back from QuickDialDb
 * as top-level titles.
 */
package com.mx.garralia.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mx.garralia.DbManager;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.R;
import com.mx.braretro.LocalBroadcaster;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import replacement.ReplacementServer;

/** The quick-dial grid of the phone home screen: reorder, folders, delete, by touch. */
@RunWith(RobolectricTestRunner.class)
public class DragTest {
    private MxQuickDialDragLayer layer;
    private DragCellLayout cells;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // the start's server config lists no resources: no synced dials join the grid
        server = ReplacementServer.start();
        server.state.put("config.resources", new java.util.HashMap<String, String[]>());
        // Existing dial rows are deleted first, so the four dials added next make up the whole
        // grid, in order a, b, c, d.
        DbManager.getInstance().getDatabase().delete("mxquickdial", null, null);
        for (String n : new String[] { "a", "b", "c", "d" }) {
            QuickDialDb.addQuickDial(n, "http://" + n + ".example/");
        }
        // A one-element array lets the broadcast lambda set a flag the loop can read; the loop
        // polls up to 400 rounds, each sleeping 10 ms and running 50 ms of main-looper time.
        final boolean[] iconsIn = new boolean[1];
        LocalBroadcaster.getInstance().register("com.mx.garralia.user.quickdial.updated", (c, i) -> iconsIn[0] = true);
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // the start fetches the dials' icons, then the grid reloads: before any touch
        for (int i = 0; i < 400 && !iconsIn[0]; i++) {
            Thread.sleep(10);
            idle(50);
        }
        assertTrue(iconsIn[0]);
        // A further 1.5 s of looper time lets the reload finish before the layer is looked up.
        idle(1500);
        layer = find(activity.getWindow().getDecorView(), MxQuickDialDragLayer.class);
        cells = layer.getWorkspace().getCurrentScreen();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due, so delayed work
        // such as the long-press timeout fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Sends a touch at the point (fx, fy) of v, in fractions of its size, to the layer. */
    private void touch(int action, View v, float fx, float fy) {
        int[] at = new int[2];
        int[] base = new int[2];
        // Both window positions are taken to express the point in the layer's coordinates: a view
        // at window x 120, 100 wide, in a layer at x 20, with fx 0.5 gives x 150.
        v.getLocationInWindow(at);
        layer.getLocationInWindow(base);
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, at[0] - base[0] + fx * v.getWidth(),
                at[1] - base[1] + fy * v.getHeight(), 0);
        layer.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Long-presses dial i of the grid; the drag starts. */
    private View grab(int i) {
        return grab(cells.getChildAt(i));
    }

    private View grab(View v) {
        touch(MotionEvent.ACTION_DOWN, v, 0.5f, 0.5f);
        // Holding one second of looper time after ACTION_DOWN, with no move, lets the long press
        // fire.
        idle(1000);
        return v;
    }

    /** Drags over target and lets go at (fx, fy) of it. */
    private void dropOn(View target, float fx, float fy) throws InterruptedException {
        // Two moves come first, then a sleep past the hover delay, then a third move that counts
        // as hovering, then the release; the second of looper time lets the drop and its writes
        // finish.
        touch(MotionEvent.ACTION_MOVE, target, fx, fy);
        touch(MotionEvent.ACTION_MOVE, target, fx, fy);
        Thread.sleep(150); // the item ignores hovering for its first 100 ms
        touch(MotionEvent.ACTION_MOVE, target, fx, fy);
        touch(MotionEvent.ACTION_UP, target, fx, fy);
        idle(1000);
    }

    private static String column(String column, String where) {
        Cursor c = DbManager.getInstance().getDatabase().rawQuery(
                "SELECT " + column + " FROM mxquickdial WHERE " + where, null);
        // No row gives none, unlike a NULL column, for which getString gives null; the folder test
        // relies on both cases.
        String value = c.moveToFirst() ? c.getString(0) : "none";
        c.close();
        return value;
    }

    private static List<String> topLevel() {
        List<String> titles = new ArrayList<String>();
        // A null language is passed here, while HomeTest passes the app's language.
        Cursor c = QuickDialDb.queryTopLevelByLanguage(null);
        while (c.moveToNext()) {
            titles.add(c.getString(c.getColumnIndex("title")));
        }
        c.close();
        return titles;
    }

    private static List<String> waitForOrder(String expected) throws InterruptedException {
        // The saved order can lag behind the drop, so this polls up to 50 times at 50 ms and reads
        // once more for the assertion.
        for (int i = 0; i < 50 && !topLevel().toString().equals(expected); i++) {
            Thread.sleep(50);
        }
        return topLevel();
    }

    @Test
    public void dropOnAnotherCellMovesTheDialAndSavesTheOrder() throws Exception {
        View a = grab(0);
        // The release at 95% of cell 2's width, its right side, places a after c, giving b, c, a,
        // d; the same view object then sits at index 2 and is visible again.
        dropOn(cells.getChildAt(2), 0.95f, 0.5f);
        assertEquals("[b, c, a, d]", waitForOrder("[b, c, a, d]").toString());
        assertEquals(a, cells.getChildAt(2));
        assertEquals(View.VISIBLE, a.getVisibility());
    }

    @Test
    public void dropOutsideAnyCellPutsTheDialBack() throws Exception {
        View b = grab(1);
        // The moves go to the layer's centre and the release is one layer height above its top,
        // outside every cell, so b stays at index 1 and the order is unchanged.
        touch(MotionEvent.ACTION_MOVE, layer, 0.5f, 0.5f);
        touch(MotionEvent.ACTION_MOVE, layer, 0.5f, 0.5f);
        touch(MotionEvent.ACTION_UP, layer, 0.5f, -1f);
        idle(1000);
        assertEquals(b, cells.getChildAt(1));
        assertEquals(View.VISIBLE, b.getVisibility());
        assertEquals("[a, b, c, d]", topLevel().toString());
    }

    @Test
    public void dropOnADialMakesAFolderThatOpensIsRenamedAndLetsADialOut() throws Exception {
        grab(0);
        // Dropping a on the centre of b makes a folder holding both; its default title comes first
        // at top level, and the folder panel opens.
        dropOn(cells.getChildAt(1), 0.5f, 0.5f);
        String folderId = column("_id", "is_folder = 1");
        assertEquals("2", column("count(*)", "parent_id = '" + folderId + "'"));
        assertEquals("[My quick dial, c, d]", topLevel().toString());
        MxQuickDialDragFolder folder = find(layer, MxQuickDialDragFolder.class);
        assertEquals(View.VISIBLE, folder.getVisibility());

        EditText name = (EditText) folder.findViewById(R.id.folder_name);
        name.setText("Work");
        // IME_ACTION_DONE on the name field stores the new title and closes the panel.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(1000);
        assertEquals("Work", column("title", "_id = " + folderId));
        assertEquals(View.GONE, folder.getVisibility());

        // The folder is now cell 0; clicking it reopens the panel with its two dials.
        cells.getChildAt(0).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, folder.getVisibility());
        DragCellLayout inFolder = folder.getWorkspace().getCurrentScreen();
        assertEquals(2, inFolder.getChildCount());
        // a, at index 1 inside the folder, is released at 1% of the layer's width, outside the
        // panel.
        View a = grab(inFolder.getChildAt(1));
        touch(MotionEvent.ACTION_MOVE, layer, 0.01f, 0.5f);
        touch(MotionEvent.ACTION_MOVE, layer, 0.01f, 0.5f);
        touch(MotionEvent.ACTION_UP, layer, 0.01f, 0.5f);
        idle(1000);
        // the folder is left with one dial, so it goes and that dial takes its place
        assertEquals(null, column("parent_id", "title = 'a'"));
        assertEquals("none", column("_id", "is_folder = 1"));
        assertEquals("[b, c, d, a]", topLevel().toString());
        assertEquals(View.VISIBLE, a.getVisibility());
    }

    @Test
    public void theDeleteButtonRemovesTheDialAndReportsIt() throws Exception {
        grab(0);
        // A release outside right after a grab leaves the grid in edit mode, where a dial shows
        // its delete button; cell 2 is c.
        touch(MotionEvent.ACTION_UP, layer, 0.5f, -1f);
        idle(1000);
        View delete = cells.getChildAt(2).findViewById(R.id.vf_delete_button);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle(1000);
        assertEquals("[a, b, d]", topLevel().toString());
        assertEquals(activityString(R.string.quick_dial_delete_success), ShadowToast.getTextOfLatestToast());
        // The report reaches the replacement server later: up to 50 polls at 100 ms for a
        // collector report naming c, which must also carry the delete method.
        for (int i = 0; i < 50 && !String.valueOf(server.state.get("collector.reports")).contains("c.example"); i++) {
            Thread.sleep(100);
        }
        String report = String.valueOf(server.state.get("collector.reports"));
        assertTrue(report, report.contains("\"m\":\"delete\"") && report.contains("c.example"));
    }

    private String activityString(int id) {
        return layer.getResources().getString(id);
    }

    @Test
    public void aDialDroppedOnAFolderGoesIntoIt() throws Exception {
        grab(0);
        dropOn(cells.getChildAt(1), 0.5f, 0.5f);
        touch(MotionEvent.ACTION_DOWN, layer, 0.01f, 0.5f); // a tap beside the folder closes it
        touch(MotionEvent.ACTION_UP, layer, 0.01f, 0.5f);
        idle(1000);
        // After the folder forms, the top level is the folder, c, d, so index 1 is c and index 0
        // the folder; dropping c there gives it three children.
        grab(1);
        dropOn(cells.getChildAt(0), 0.5f, 0.5f);
        String folderId = column("_id", "is_folder = 1");
        assertEquals(folderId, column("parent_id", "title = 'c'"));
        assertEquals("3", column("count(*)", "parent_id = '" + folderId + "'"));
        assertEquals("[My quick dial, d]", waitForOrder("[My quick dial, d]").toString());
    }

    @Test
    public void inEditModeATapOnADialOpensItsEditForm() throws Exception {
        grab(0);
        // Edit mode is entered as in the delete test; a click on c then starts the edit form, and
        // the started intent is fed to a QuickDialAddActivity.
        touch(MotionEvent.ACTION_UP, layer, 0.5f, -1f);
        idle(1000);
        cells.getChildAt(2).performClick();
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity form = Robolectric.buildActivity(QuickDialAddActivity.class, edit).setup().get();
        EditText title = (EditText) form.findViewById(R.id.add_manually_input_title);
        assertEquals("c", title.getText().toString());
        title.setText("Bob's Maps");
        form.findViewById(R.id.add_manually_confirm_btn).performClick();
        assertEquals("[a, b, Bob's Maps, d]", waitForOrder("[a, b, Bob's Maps, d]").toString());
        String shown = null;
        // The grid's title label updates after the store, so it is polled with main-looper time as
        // well.
        for (int i = 0; i < 50 && !"Bob's Maps".equals(shown); i++) {
            Thread.sleep(50);
            idle(100);
            shown = ((TextView) cells.getChildAt(2).findViewById(R.id.vf_title)).getText().toString();
        }
        assertEquals("Bob's Maps", shown);
    }

    /**
     * The qualifier applies to this test only, and setUp builds the grid on that screen; cellY 0
     * means the fourth dial is in row zero.
     */
    @Test
    @Config(qualifiers = "w240dp-h400dp")
    public void aNarrowScreenShrinksTheIconsToKeepFourColumns() {
        // 240 dp fit three 56 dp icons: they shrink, and the fourth dial stays in the first row
        assertEquals(0, ((DragCellLayout.LayoutParams) cells.getChildAt(3).getLayoutParams()).cellY);
    }

    @Test
    public void theAddCellDoesNotDrag() {
        // Index 4 is the fifth child, after the four dials; a long press on it leaves the layer
        // not dragging.
        grab(4);
        assertTrue(!layer.dragging);
    }
}
