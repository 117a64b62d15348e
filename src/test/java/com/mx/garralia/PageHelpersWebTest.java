/*
 * Robolectric tests of how the browser reaches into web pages: the JavaScript objects added to a
 * tab, touch icons, the dirty-URL warning, user agents for particular sites, and saving and
 * filling login forms. start builds the main activity and drains the main looper. open then sends
 * a VIEW intent and returns the new tab's WebView, so most tests call start and then open. Server
 * data comes from a ReplacementServer that is filled through HttpDownloader.post and stopped in a
 * finally. The await from PageHelpersTest polls for writes made in the background.
 */
package com.mx.garralia;

import static com.mx.garralia.PageHelpersTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.mx.calnovan.FileUtils;
import com.mx.cyvonor.JsControl;
import com.mx.cyvonor.JsObjAutoFill;
import com.mx.cyvonor.JsObjMxBrowser;
import com.mx.cyvonor.JsTouchIconExtractor;
import com.mx.garralia.autofill.AutoFillManager;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.util.AppUtils;
import com.mx.garralia.util.HttpDownloader;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class PageHelpersWebTest {

    /**
     * Idling runs the work that startup posted to the main looper, so the activity is ready to
     * take intents.
     */
    static MxBrowserActivity start() {
        MxBrowserActivity activity = Robolectric.buildActivity(MxBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the URL in a new web tab, as a link from another app does, and gives the tab's WebView. */
    static WebView open(MxBrowserActivity activity, String url) {
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // The cast works only when the current view is a web client view, which a VIEW intent for
        // an http URL gives here.
        return ((MxWebClientView) activity.getViewManager().getCurrentView()).getWebView();
    }

    @Test
    public void pagesReachTheAppsObjectsAndSnippets() throws Exception {
        WebView web = open(start(), "http://site.example/page");
        // The page sees this object under the name "mmbrowser", and its values come from
        // AppConfig.
        JsObjMxBrowser browser = (JsObjMxBrowser) shadowOf(web).getJavascriptInterface("mmbrowser");
        assertEquals(AppConfig.versionName, browser.getVersionName());
        assertEquals(AppConfig.deviceId, browser.getDeviceId());
        assertTrue(shadowOf(web).getJavascriptInterface("mxautofill") instanceof JsObjAutoFill);

        // the biggest touch icon becomes the icon of the page's quick dial; one of any size is passed over
        final SQLiteDatabase db = DbManager.getInstance().getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("url", "http://site.example/page");
        cv.put("title", "Page");
        // insert returns the new row id, which is kept as a string for the query below.
        final String id = String.valueOf(db.insert("mxquickdial", null, cv));
        ((JsTouchIconExtractor) shadowOf(web).getJavascriptInterface("touch_icon_extractor")).onReceivedTouchIcons("http://site.example/page",
                "[{'sizes':'any','href':'e.svg'},{'sizes':'57x57','href':'a.png'},{'sizes':'','href':'b.png'},{'sizes':'144x114','href':'c.png'},{'sizes':'72x72','href':'d.png'}]");
        // c.png, the 144x114 entry, must become the row's icon_url. ifnull turns a missing icon
        // into an empty string until the write arrives.
        await(() -> "c.png".equals(DatabaseUtils.stringForQuery(db, "select ifnull(icon_url, '') from mxquickdial where _id=?", new String[] { id })));

        // Injecting for an ordinary page evaluates the script that reports touch icons back to the
        // extractor object.
        JsControl.getInstance().injectJsWithUrl(web, "http://site.example/page");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("touch_icon_extractor.onReceivedTouchIcons"));
        // the feedback form gets the app's values
        JsControl.getInstance().injectJsWithUrl(web, AppConfig.feedbackUrlPrefix + "form");
        // The device id reaches the loaded URL as a quoted JavaScript string.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("'" + AppConfig.deviceId + "'"));
    }

    @Test
    public void listedHostsShowTheWarning() throws Exception {
        BrowserSettings.getInstance().putString("dirty_url_flag", "3");
        ReplacementServer server = ReplacementServer.start();
        MxBrowserActivity activity;
        try {
            // The served list names bad.example, and the activity fetches it after start.
            HttpDownloader.post("http://updates.example/ad/dirtyurl/dirty_urls.json", Arrays.asList(new BasicNameValuePair("host", "bad.example")));
            activity = start();
            // The list loads in the background, so the test waits until the host is reported
            // unsafe.
            await(() -> !DirtyUrlManager.isSafeUrl("http://bad.example/"));
        } finally {
            server.stop();
        }
        // The match ignores case, a www prefix, the port, the path and the query, so this URL
        // loads the warning page instead.
        WebView web = open(activity, "https://WWW.bad.example:8080/a?b=1");
        assertEquals(DirtyUrlManager.getWarningUrl(), shadowOf(web).getLastLoadedUrl());
        // Returning true means the client takes over the navigation, here to stop a listed host.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://bad.example/x"));
        // Only the host is matched: the listed name inside the query does not count.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://good.example/?next=www.bad.example/"));
        // A host that only contains bad.example but ends in good.example loads as requested.
        web = open(activity, "http://m.bad.example.good.example/");
        assertEquals("http://m.bad.example.good.example/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void listedSitesGetTheirUserAgent() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The list is written to the app's files directory, and the settings key points the
        // manager at it.
        File sites = new File(ctx.getFilesDir(), "special_ua_websites.xml");
        FileUtils.writeString("<special_ua_sites><site_item ua_type=\"iPad\" ua_scope=\"1\">video.example</site_item>"
                + "<site_item ua_type=\"iPhone\" ua_scope=\"0\">m.news.example</site_item></special_ua_sites>", sites.getPath());
        BrowserSettings.getInstance().putString("res.special_ua_websites", sites.getPath());
        MxBrowserActivity activity = start();
        // The file is read in the background, so the test waits until the iPhone site is known.
        await(() -> UserAgentManager.getInstance().getUaForUrl("http://m.news.example/", "x").contains("iPhone"));

        WebView web = open(activity, "http://www.video.example/clip");
        assertTrue(web.getSettings().getUserAgentString().contains("iPad"));
        // scope 0 is the host itself only; another site gets the settings' agent back
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://x.m.news.example/");
        assertFalse(web.getSettings().getUserAgentString().matches(".*(iPad|iPhone).*"));
        // The exact host m.news.example, opened in a new tab, gets the iPhone agent.
        assertTrue(open(activity, "http://m.news.example/").getSettings().getUserAgentString().contains("iPhone"));
    }

    @Test
    public void aLoginWithATelephoneFieldIsSavedAtOnce() throws Exception {
        MxBrowserActivity activity = start();
        AutoFillManager.getInstance().setAutoFillType(activity, 0);
        WebView web = open(activity, "http://phone.example/signin");
        ((JsObjAutoFill) shadowOf(web).getJavascriptInterface("mxautofill")).catchform("{\"documentURI\":\"http://phone.example/signin\","
                + "\"inputs\":[{\"name\":\"telephone\",\"value\":\"5550100\"},{\"name\":\"password\",\"value\":\"s3cret\"}]}");
        final SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // The telephone field is taken as the username. max with ifnull always gives one row, so
        // the query works on an empty table while the test waits.
        await(() -> "5550100".equals(DatabaseUtils.stringForQuery(db, "select ifnull(max(username), '') from mxautofill where host=?", new String[] { "phone.example" })));
    }

    @Test
    public void loginFormIsSavedOnConfirmAndFilledNextTime() throws Exception {
        final MxBrowserActivity activity = start();
        final AutoFillManager autoFill = AutoFillManager.getInstance();
        autoFill.setAutoFillType(activity, 1);
        // a javascript: load leaves a real WebView's URL as it was
        WebView web = new WebView(activity) {
            @Override
            public String getUrl() {
                return "http://login.example/signin";
            }
        };
        // registerAll adds the JavaScript objects straight to this bare WebView, without a tab.
        JsControl.registerAll(web, activity);
        final JsObjAutoFill page = (JsObjAutoFill) shadowOf(web).getJavascriptInterface("mxautofill");
        ReplacementServer server = ReplacementServer.start();
        try {
            // the field hints come from the server on first use and count from the next start
            HttpDownloader.post("http://resources.example/browser/resource/alertwindow/auto_fill.json",
                    Arrays.asList(new BasicNameValuePair("username", "|.*login_id")));
            // initialize runs inside every poll so that hints stored by the background fetch are
            // read again. The wait ends when the username codes end with the posted pattern.
            await(() -> {
                autoFill.initialize(activity);
                return page.getUsernameSignatureCodes().endsWith("|.*login_id");
            });
        } finally {
            server.stop();
        }

        page.catchform("{\"documentURI\":\"http://login.example/signin\",\"inputs\":[{\"id\":\"username\",\"value\":\"ann\"},"
                + "{\"name\":\"password\",\"value\":\"s3cret\"}]}");
        // Saving waits for the user: the confirm dialog must be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.autofill_confirm).performClick();
        final SQLiteDatabase db = DbManager.getInstance().getDatabase();
        // One row for the host shows that the confirmed login was stored.
        await(() -> DatabaseUtils.queryNumEntries(db, "mxautofill", "host=?", new String[] { "login.example" }) == 1);
        String stored = DatabaseUtils.stringForQuery(db, "select password from mxautofill where host=?", new String[] { "login.example" });
        // The password is stored encrypted and is recovered with AppUtils.decrypt.
        assertNotEquals("s3cret", stored);
        assertEquals("s3cret", AppUtils.decrypt(stored));

        // fillForm first evaluates the script that defines mx_form_fill and then loads a
        // javascript: URL that calls it with the saved username and password.
        autoFill.fillForm(web);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.mx_form_fill"));
        assertEquals("javascript:mx_form_fill(\"ann\" , \"s3cret\")", shadowOf(web).getLastLoadedUrl());
    }
}
