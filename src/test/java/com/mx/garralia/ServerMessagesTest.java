/*
 * Checks that messages from the servers appear as text in the main activity's window. A
 * ReplacementServer starts before each test and stops after it. tearDown first takes the activity
 * through pause, stop and destroy, so each test must have called start. The class's own await
 * polls up to 200 times at 50 ms. Each poll idles the main looper and searches the decor view tree
 * for a TextView with exactly the given text. It returns null when time runs out, and the callers
 * assert on that.
 */
package com.mx.garralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.garralia.tasks.CheckFeedBackTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import replacement.ReplacementServer;

/** What the servers tell the user reaches the main activity's message bar. */
@RunWith(RobolectricTestRunner.class)
public class ServerMessagesTest {

    /**
     * The tests set the server's replies through its state map before they trigger a fetch.
     */
    private ReplacementServer server;
    /**
     * Kept in a field so tearDown can take the activity through the rest of its lifecycle.
     */
    private ActivityController<MxBrowserActivity> started;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        started.pause().stop().destroy(); // no longer registered for the app's actions
        server.stop();
    }

    private MxBrowserActivity start() {
        started = Robolectric.buildActivity(MxBrowserActivity.class).setup();
        return started.get();
    }

    private static TextView find(View view, String text) {
        // Only an exact match of the whole text counts, and the search runs depth first.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The loop condition also ends the loop when the view is not a ViewGroup, so leaf views
        // have no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView await(MxBrowserActivity browser, String text) throws InterruptedException {
        TextView shown = null;
        for (int i = 0; i < 200 && shown == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = find(browser.getWindow().getDecorView(), text);
        }
        return shown;
    }

    @Test
    public void theServerConfigNotificationShowsOnceInTheMainActivity() throws Exception {
        server.state.put("config.notification.version", 3);
        server.state.put("config.notification", "Welcome to the new home page");
        // the start fetches the server config
        MxBrowserActivity browser = start();
        assertNotNull(await(browser, "Welcome to the new home page"));
        // The local version is stored in the background after the message shows, so it is polled
        // up to 100 times at 50 ms.
        for (int i = 0; i < 100 && ResourceManager.getLocalVersion("notification", AppConfig.getLanguage()) != 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(3, ResourceManager.getLocalVersion("notification", AppConfig.getLanguage()));
    }

    @Test
    public void aFeedbackReplyShowsAMessageBarThatOpensTheFeedbackPage() throws Exception {
        MxBrowserActivity browser = start();
        String message = browser.getString(R.string.feedback_new_reply, 1);
        // With no replies set on the server, the task shows no bar, and the text formatted with
        // count 1 is not found.
        new CheckFeedBackTask(browser).run(); // no reply: nothing to show
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(browser.getWindow().getDecorView(), message));

        // One reply makes the server's answer match the message formatted above with the count 1.
        server.state.put("feedback.replies", 1);
        new CheckFeedBackTask(browser).run();
        assertNotNull(await(browser, message));
        // The bar's view button must open the feedback URL in the current view.
        find(browser.getWindow().getDecorView(), browser.getString(R.string.view_new_reply)).performClick();
        assertEquals(AppConfig.getFeedbackUrl(), browser.getViewManager().getCurrentView().getUrl());
    }
}
