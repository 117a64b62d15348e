/*
 * Exercises three widget pieces under Robolectric: the float button's choice of action by state
 * and mode, the guide page's handling of taps on and off its target, and the tag tracker's stored
 * click counts with their reset after a long gap since the last launch. The tap helper at the end
 * sends raw down and up events, so the guide page receives them as a user touch.
 */
package com.mx.garralia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** Records which action the float button ran. */
    static final class Actions implements FloatButtonActions {
        /**
         * Names of the actions in the order they ran; the test compares the whole list at the end,
         * so both order and count matter.
         */
        final List<String> ran = new ArrayList<String>();
        public void onPrimaryAction() { ran.add("primary"); }
        public void onSecondaryAction() { ran.add("secondary"); }
        public void onLongPress() { ran.add("long"); }
        public void onTertiaryAction() { ran.add("tertiary"); }
    }

    @Test
    public void floatButtonRunsTheActionOfItsState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatButton button = new FloatButton(activity, null);
        activity.setContentView(button);
        Actions actions = new Actions();
        button.actionListener = actions;

        // The button starts in the primary state, so this first click records primary.
        button.performClick();
        button.setState(FloatButton.STATE_SECONDARY);
        // Runs queued main-looper work before the label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Refresh", button.getText().toString());
        button.performClick();
        // locked full screen offers the tertiary action whatever the page does, until unlocked
        button.showInMode(FloatButton.MODE_LOCKED);
        button.setState(FloatButton.STATE_PRIMARY);
        // While locked, the click records tertiary even though the state was just set to primary.
        button.performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        button.setMode(FloatButton.MODE_NORMAL);
        // Back in normal mode this click records secondary, not the primary set while locked, as
        // the expected list shows.
        button.performClick();
        button.performLongClick();
        assertEquals(java.util.Arrays.asList("primary", "secondary", "tertiary", "secondary", "long"), actions.ran);
        button.hide();
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void guidePageSwallowsTouchesAndClosesOnTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] dismissed = {false};
        MxInnerGuidePage page = new MxInnerGuidePage(activity, false, null);
        final boolean[] clicked = {false};
        TextView target = new TextView(activity);
        target.setOnClickListener(v -> clicked[0] = true);
        page.setFirstTarget(target, new Rect(0, 0, 100, 50));
        page.setSecondTarget(new TextView(activity), new Rect(0, 60, 100, 110));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(page, new FrameLayout.LayoutParams(-1, -1));
        page.show();
        // Gives the page a 480 by 800 size so the taps below land inside it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertTrue(page.isShowing());
        // a touch outside the enabled target is taken by the page and reaches nothing
        assertTrue(tap(page, 50, 80));
        assertFalse(clicked[0]);
        tap(page, 50, 20);
        // Point 50,20 lies in the first target's rect; idling runs the click that reaches the
        // target.
        ShadowLooper.idleMainLooper();
        assertTrue(clicked[0]);

        // Built with true and a dismiss callback, this page closes on a tap anywhere, runs the
        // callback and is left gone.
        MxInnerGuidePage closing = new MxInnerGuidePage(activity, true, () -> dismissed[0] = true);
        root.addView(closing);
        closing.show();
        tap(closing, 10, 10);
        assertTrue(dismissed[0]);
        assertFalse(closing.isShowing());
        assertEquals(View.GONE, closing.getVisibility());
    }

    @Test
    public void tagClicksAreCountedAndDroppedAfterTheGap() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        com.mx.garralia.preferences.BrowserSettings settings = com.mx.garralia.preferences.BrowserSettings.getInstance();
        settings.setAppContext(app);
        com.mx.garralia.support.TagTracker tracker = com.mx.garralia.support.TagTracker.getInstance();
        settings.putInt("tag_h5Game", 3);
        // Launch times are in seconds, and this one is a day ago, so init keeps the stored count
        // of 3.
        settings.putLong("lanuch_time_last", System.currentTimeMillis() / 1000 - 86400);
        tracker.init(app);
        // Only the game-center URL counts toward tag_h5Game, raising 3 to 4; the other URL leaves
        // the count unchanged.
        tracker.recordClick("mx://game_center");
        tracker.recordClick("http://other.example/");
        assertEquals(4, settings.getInt("tag_h5Game", 0));
        assertEquals(4, tracker.getTags().get("tag_h5Game").clicks);
        // launched long ago: the stored count starts again
        settings.putLong("lanuch_time_last", System.currentTimeMillis() / 1000 - 30 * 86400);
        tracker.init(app);
        assertEquals(0, settings.getInt("tag_h5Game", -1));
    }

    private static boolean tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        boolean down = view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Returns whether the down event was consumed; the up event, 10 ms later at the same
        // point, is sent either way.
        return down;
    }
}
