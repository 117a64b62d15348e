/*
 * Tests MxBrowserActivity through ActivityControllers. start() creates the activity, with or
 * without a saved bundle, and runs the main looper. The tests then send intents, commands,
 * broadcasts and touch events, and read the tab state back from getViewManager, where groups are
 * addressed by index and getCurrentView is the active tab. Several tests find widgets by their
 * place in the view tree: the message bar is the last child of browser_content, with its text as
 * child 0 and its button as child 1.
 */
package com.mx.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mx.braretro.ClientViewGroupManager;
import com.mx.braretro.LocalBroadcaster;
import com.mx.garralia.multiplesdk.MxWebClientView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MxBrowserActivityTest {

    private static ActivityController<MxBrowserActivity> start(Intent intent, Bundle saved) {
        ActivityController<MxBrowserActivity> c = Robolectric.buildActivity(MxBrowserActivity.class, intent);
        if (saved == null) {
            c.setup();
        } else {
            // Passing the bundle to setup sends creation down the restore path.
            c.setup(saved);
        }
        // Runs the tasks posted during startup so the tab state is settled before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void startsWithTheHomeTab() {
        MxBrowserActivity a = start(new Intent(Intent.ACTION_MAIN), null).get();
        ClientViewGroupManager<BrowserTab> tabs = a.getViewManager();
        assertEquals(1, tabs.getGroupCount());
        BrowserTab home = tabs.getCurrentView();
        assertEquals("com.mx.garralia.navigation.MxBrowserHomeView", home.getClass().getName());
        // shown in the skin layer of the frame's content; the splash is gone
        assertSame(a.getMainFrame().findViewById(R.id.browser_content), home.getView().getParent().getParent());
        assertNull(a.getMainFrame().findViewById(R.id.splash_view));
    }

    @Test
    public void launchUrlOpensInAWebTab() {
        MxBrowserActivity a = start(view("http://127.0.0.1/page.html"), null).get();
        BrowserTab tab = a.getViewManager().getCurrentView();
        assertTrue(tab instanceof MxWebClientView);
        assertEquals("http://127.0.0.1/page.html", tab.getUrl());
        // Checking the WebView's last loaded URL as well shows the page was actually requested,
        // not just recorded on the tab.
        assertEquals("http://127.0.0.1/page.html", shadowOf(((MxWebClientView) tab).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void secondUrlOpensANewTabAndTabsSwitchAndClose() {
        MxBrowserActivity a = start(view("http://127.0.0.1/one"), null).get();
        int before = a.getViewManager().getGroupCount();
        // The OPEN_IN_NEW action opens the URL in a new tab and makes that tab current.
        a.onNewIntent(new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse("http://127.0.0.1/two")));
        ClientViewGroupManager<BrowserTab> tabs = a.getViewManager();
        assertEquals(before + 1, tabs.getGroupCount());
        assertEquals("http://127.0.0.1/two", tabs.getCurrentView().getUrl());
        // The launch URL's tab is the last group after start, at index before - 1.
        a.switchToWindow(before - 1, false);
        assertEquals("http://127.0.0.1/one", tabs.getCurrentView().getUrl());
        // closing the first tab in the window overview keeps the current one, here the last of three
        a.onNewIntent(new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse("http://127.0.0.1/three")));
        int open = tabs.getGroupCount();
        // Closes group 0 the way the window overview does. The current tab, /three, must stay
        // current.
        new MainWindowListener(a).onCloseWindow(tabs.getGroupAt(0), false);
        assertEquals(open - 1, tabs.getGroupCount());
        assertEquals("http://127.0.0.1/three", tabs.getCurrentView().getUrl());
    }

    @Test
    public void savedTabsComeBackInANewActivity() {
        ActivityController<MxBrowserActivity> c = start(view("http://127.0.0.1/kept"), null);
        int count = c.get().getViewManager().getGroupCount();
        Bundle saved = new Bundle();
        // The bundle is filled before the activity is torn down. The new activity must restore the
        // same tab count and the web tab's URL.
        c.saveInstanceState(saved).pause().stop().destroy();
        MxBrowserActivity b = start(new Intent(Intent.ACTION_MAIN), saved).get();
        assertNotSame(c.get(), b);
        assertEquals(count, b.getViewManager().getGroupCount());
        BrowserTab tab = b.getViewManager().getCurrentView();
        assertTrue(tab instanceof MxWebClientView);
        assertEquals("http://127.0.0.1/kept", tab.getUrl());
    }

    @Test
    public void aTabThatCannotBeBuiltDropsTheWholeRestore() {
        ActivityController<MxBrowserActivity> c = start(view("http://127.0.0.1/a"), null);
        c.get().onNewIntent(new Intent("com.mx.garralia.OPEN_IN_NEW", Uri.parse("http://127.0.0.1/b")));
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);
        // The bundle stores the group count under "groups", each group's id under "groupid" plus
        // its index, and the class of that group's client view under the id plus ".cv0". Here the
        // last group's class is replaced by one that does not exist.
        int last = saved.getInt("groups") - 1;
        saved.putString(saved.getString("groupid" + last) + ".cv0", "com.mx.garralia.NoSuchTab");
        ClientViewGroupManager<BrowserTab> tabs = start(new Intent(Intent.ACTION_MAIN), saved).get().getViewManager();
        for (int i = 0; i < tabs.getGroupCount(); i++) {
            // Not even the intact tab comes back as a web tab: one bad tab drops the whole
            // restore.
            assertTrue(!(tabs.getGroupAt(i).getCurrentClientView() instanceof MxWebClientView));
        }
    }

    @Test
    public void aMessageBarButtonRunsItsPendingAction() {
        MxBrowserActivity a = start(view("http://127.0.0.1/one"), null).get();
        int count = a.getViewManager().getGroupCount();
        // pending_action names the intent action that is run with url when the bar's button is
        // pressed; here it is OPEN_IN_NEW.
        LocalBroadcaster.getInstance().sendAction(new Intent("com.mx.garralia.FEEDBACK_NEW_REPLY")
                .putExtra("message", "New reply").putExtra("cmdtext", "View").putExtra("url", "http://127.0.0.1/reply")
                .putExtra("pending_action", "com.mx.garralia.OPEN_IN_NEW"));
        ViewGroup content = (ViewGroup) a.getMainFrame().findViewById(R.id.browser_content);
        ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("New reply", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(1).performClick();
        // The button press adds one tab, showing the reply URL.
        assertEquals(count + 1, a.getViewManager().getGroupCount());
        assertEquals("http://127.0.0.1/reply", a.getViewManager().getCurrentView().getUrl());
    }

    @Test
    public void theMessageBarButtonIsNotUnderTheAdStripCloseButton() {
        MxBrowserActivity a = start(new Intent(Intent.ACTION_MAIN), null).get();
        LocalBroadcaster.getInstance().sendAction(new Intent("com.mx.garralia.MX_MESSAGE_BAR").putExtra("message", "Added"));
        // Runs the posted work that adds and lays out the bar.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) a.getMainFrame().findViewById(R.id.browser_content);
        View button = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(1);
        View close = a.getMainFrame().findViewById(R.id.ad_close_button);
        // The close button must be shown, or the non-overlap check below would pass trivially.
        assertTrue(close.isShown());
        int[] b = new int[2];
        int[] c = new int[2];
        button.getLocationInWindow(b);
        close.getLocationInWindow(c);
        // Both rectangles are in window coordinates. Rect.intersects uses strict comparisons, so
        // views that only touch at an edge still pass.
        assertFalse(Rect.intersects(new Rect(b[0], b[1], b[0] + button.getWidth(), b[1] + button.getHeight()),
                new Rect(c[0], c[1], c[0] + close.getWidth(), c[1] + close.getHeight())));
    }

    @Test
    public void aFlingToTheRightGoesBackInTheTab() {
        MxBrowserActivity a = start(view("http://127.0.0.1/first"), null).get();
        // false loads into the current tab, which gives it a history entry to go back to.
        a.loadUrl("http://127.0.0.1/second", false);
        assertEquals("http://127.0.0.1/second", a.getViewManager().getCurrentView().getUrl());
        // x rises from 50 to 300, a move to the right.
        fling(a, 50, 150, 250, 300);
        assertEquals("http://127.0.0.1/first", a.getViewManager().getCurrentView().getUrl());
    }

    private static void fling(MxBrowserActivity a, float... xs) {
        for (int i = 0; i < xs.length; i++) {
            // With four values this sends down, move, move, up.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The events are 10 ms apart at a fixed y of 300; each is recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(0, i * 10, action, xs[i], 300, 0);
            a.getMainFrame().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void theMenuAndAFlingToTheLeftGoForwardInTheTab() {
        MxBrowserActivity a = start(view("http://127.0.0.1/first"), null).get();
        a.loadUrl("http://127.0.0.1/second", false);
        // Going back to /first first gives the menu a forward step to offer.
        a.onBackPressed();
        a.handleCommand(MxBrowserActivity.COMMAND_MENU, null);
        // The forward item is expected as the first child of the popup's content.
        TextView forward = (TextView) ((ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals(a.getString(R.string.main_command_forward), forward.getText().toString());
        forward.performClick();
        assertEquals("http://127.0.0.1/second", a.getViewManager().getCurrentView().getUrl());
        a.onBackPressed();
        // After another back, the leftward fling from 300 to 50 must go forward to /second again.
        fling(a, 300, 250, 150, 50);
        assertEquals("http://127.0.0.1/second", a.getViewManager().getCurrentView().getUrl());
    }

    @Test
    public void aPageIconShowsInTheTitleStrip() {
        MxBrowserActivity a = start(view("http://127.0.0.1/page.html"), null).get();
        WebView web = ((MxWebClientView) a.getViewManager().getCurrentView()).getWebView();
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Calls the chrome client's onReceivedIcon directly, as the WebView would when a page icon
        // arrives.
        shadowOf(web).getWebChromeClient().onReceivedIcon(web, icon);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) a.getTopContentView()).getChildAt(0)).getChildAt(0);
        // The title is child 0 of child 0 of the top content view. assertSame checks that its left
        // compound drawable holds this very bitmap.
        assertSame(icon, ((BitmapDrawable) title.getCompoundDrawables()[0]).getBitmap());
    }

    @Test
    public void theStartTabAndCloseAllOpenTheOneHomeView() {
        MxBrowserActivity a = start(new Intent(Intent.ACTION_MAIN), null).get();
        BrowserTab home = a.getViewManager().getCurrentView();
        a.loadUrl("mx://reader", true);
        assertSame(home, a.getViewManager().getCurrentView());
        a.handleCommand(MxBrowserActivity.COMMAND_CLOSE_ALL, null);
        assertSame(home, a.getViewManager().getCurrentView());
    }

    @Test
    public void aConnectivityChangeShowsTheNetworkState() {
        MxBrowserActivity a = start(new Intent(Intent.ACTION_MAIN), null).get();
        a.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.network_online))); // (the home view's weather may toast too)
        // With no active network, the next connectivity broadcast must produce the offline toast.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(a.getString(R.string.network_offline)));
    }

    @Test
    public void anEmptyUrlOpensNoWebTab() {
        MxBrowserActivity a = start(new Intent(Intent.ACTION_MAIN), null).get();
        int count = a.getViewManager().getGroupCount();
        // An empty URL must neither add a group nor leave a web tab current.
        a.onNewIntent(view(""));
        assertEquals(count, a.getViewManager().getGroupCount());
        assertTrue(!(a.getViewManager().getCurrentView() instanceof MxWebClientView));
    }
}
