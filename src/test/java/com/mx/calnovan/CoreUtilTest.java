/*
 * Unit tests for assorted utilities: URL parsing and hashing in UrlUtils, file write, read and
 * delete in FileUtils, HTTP retries and downloads against ReplacementServer, AppUtils encryption,
 * DbQueryHelper templates and rollback, PreferenceWriter and MiscUtils.unzipFile. Tests that touch
 * files work in folders under java.io.tmpdir named with System.nanoTime and delete them at the
 * end.
 */
package com.mx.calnovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;
import android.database.sqlite.SQLiteDatabase;

import com.mx.garralia.database.DbQueryHelper;
import com.mx.garralia.util.AppUtils;
import com.mx.garralia.util.HttpDownloader;
import com.mx.garralia.utils.HttpClientHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

    @Test
    public void urlRules() {
        // The host comes back without the user part or port, and the URL inside the query does not
        // change it; text with no scheme gives null.
        assertEquals("host.example", UrlUtils.getHost("http://user@host.example:8080/a?b=http://x.example/"));
        assertNull(UrlUtils.getHost("no host here"));
        // The name is the last path segment taken before ? and #, so /c.zip in the query is
        // ignored.
        assertEquals("b.zip", UrlUtils.getFileName("http://h.example/a/b.zip?u=/c.zip#f"));
        // the extension keeps a query after it (the reader cuts it) and is empty without a dot
        assertEquals(".jpg?x=1", UrlUtils.getFileExtension(UrlUtils.normalizeUrl(" http://h.example/i/p.jpg?x=1#top ")));
        assertEquals("", UrlUtils.getFileExtension("http://h.example/img"));
        // escapeRegex quotes the dot and parentheses, so the pattern matches only the literal text
        // and the dot no longer matches x.
        assertTrue("a.b(c)".matches(UrlUtils.escapeRegex("a.b(c)")));
        assertFalse("axb(c)".matches(UrlUtils.escapeRegex("a.b(c)")));
        // every name of the URL key gives the same key, so a cache entry stored under one is found under another
        byte[] url = "http://h.example/".getBytes();
        // For this URL the key is 32 characters long.
        assertEquals(32, UrlUtils.toHashKey(url).length());
        assertEquals(UrlUtils.toHashKey(url), UrlUtils.hashKey(url));
        // A host and path with no scheme pass; text with spaces fails.
        assertTrue(UrlUtils.validate("www.example.com/path"));
        assertFalse(UrlUtils.validate("not a url"));
    }

    @Test
    public void fileRoundTripAndDelete() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "core-util-" + System.nanoTime());
        String path = new File(dir, "sub/t.txt").getPath();
        // writeString creates the missing sub folder, and the non-ASCII text and line break come
        // back unchanged.
        assertTrue(FileUtils.writeString("grüße\nzwei", path));
        assertEquals("grüße\nzwei", FileUtils.readText(path));
        // delete removes the folder with its contents and returns true; readFile on the removed
        // path then gives null rather than throwing.
        assertTrue(FileUtils.delete(dir));
        assertFalse(FileUtils.exists(path));
        assertNull(FileUtils.readFile(path));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void httpHelperRetriesAndDownloads() throws Exception {
        ReplacementServer server = ReplacementServer.start();
        try {
            // The server's state holds two maps: files serves bodies by name, and failures counts
            // how many coming requests for a name fail.
            Map<String, byte[]> files = (Map<String, byte[]>) server.state.get("core-util.files");
            Map<String, Integer> failures = (Map<String, Integer>) server.state.get("core-util.failures");
            files.put("a.txt", "body".getBytes(StandardCharsets.UTF_8));
            String url = "http://localhost/core-util/files/a.txt";

            // The second argument counts retries after the first try: with two failures queued,
            // fetch(url, 2) gets up to three tries and the third returns body.
            failures.put("a.txt", 2);
            assertEquals("body", new HttpClientHelper().fetch(url, 2));
            // Three failures: fetch(url, 1) spends two and gives null, the plain request spends
            // the third and sees 503, and fetch(url, 0) then succeeds on its single try.
            failures.put("a.txt", 3);
            assertNull(new HttpClientHelper().fetch(url, 1));
            assertEquals(503, new HttpClientHelper().request(url, 0).getStatusLine().getStatusCode());
            assertEquals("body", new HttpClientHelper().fetch(url, 0));

            File target = new File(System.getProperty("java.io.tmpdir"), "core-util-dl-" + System.nanoTime() + "/a.txt");
            assertTrue(HttpDownloader.download(url, target.getPath(), "t"));
            assertEquals("body", FileUtils.readFile(target.getPath()));
            // a failed download leaves no file behind
            assertFalse(HttpDownloader.download("http://localhost/core-util/files/none", target.getPath() + "2", "t"));
            assertFalse(new File(target.getPath() + "2").exists());
            // Both the target and its .tmp name are checked, so no partial file remains under
            // either name.
            assertFalse(new File(target.getPath() + "2.tmp").exists());
            FileUtils.delete(target.getParentFile());
        } finally {
            server.stop();
        }
    }

    @Test
    public void encryptDecryptRoundTrip() throws Exception {
        String secret = "pässword+/=&";
        // The text has non-ASCII letters and + / = &, yet the encrypted form holds only letters,
        // digits, - and _.
        String enc = AppUtils.encrypt(secret);
        assertTrue(enc.matches("[A-Za-z0-9_-]+"));
        assertEquals(secret, AppUtils.decrypt(enc));
        char[] c = enc.toCharArray();
        // Flips the next-to-last character between A and B; decrypting the altered text may throw
        // GeneralSecurityException or give different text, and either passes.
        c[c.length - 2] = c[c.length - 2] == 'A' ? 'B' : 'A';
        try {
            assertFalse(secret.equals(AppUtils.decrypt(new String(c))));
        } catch (GeneralSecurityException expected) {
            // a damaged text fails to decrypt
        }
    }

    @Test
    public void dbQueryHelper() {
        // places are filled in order, whatever the template calls them
        assertEquals("UPDATE t SET position=? where _id = ?",
                DbQueryHelper.buildSql("UPDATE #{t} SET #{positon}=? where #{id} = ?", "t", "position", "_id"));
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, position INTEGER)");
        // When the work throws, runQuery returns the default none and the insert made before the
        // throw is rolled back, leaving the table empty.
        String result = DbQueryHelper.runQuery(db, "none", d -> {
            ContentValues v = new ContentValues();
            v.put("position", 1);
            d.insert("t", null, v);
            throw new IllegalStateException("fails after the insert");
        });
        assertEquals("none", result);
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "t"));
        // An insert of only the null column hack returns a row id above 0, so the work's true is
        // returned instead of the false default.
        assertEquals(Boolean.TRUE, DbQueryHelper.runQuery(db, false, d -> d.insert("t", "position", null) > 0));
        db.close();
    }

    @Test
    public void preferenceWriterStoresInDefaultPrefs() {
        Context context = RuntimeEnvironment.getApplication();
        // Both values are read back from the default shared preferences.
        PreferenceWriter.saveString(context, "k", "v");
        PreferenceWriter.saveBoolean(context, "b", true);
        assertEquals("v", PreferenceManager.getDefaultSharedPreferences(context).getString("k", null));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("b", false));
    }

    @Test
    public void unzipExtractsAndStopsAtEntriesOutside() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "core-util-zip-" + System.nanoTime());
        dir.mkdirs();
        File zip = new File(dir, "pack.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("a/in.txt"));
        out.write("in".getBytes(StandardCharsets.UTF_8));
        // The second entry points above the zip's folder through ../.
        out.putNextEntry(new ZipEntry("../out.txt"));
        out.write("out".getBytes(StandardCharsets.UTF_8));
        out.close();
        // unzipFile extracts into a folder beside the zip named without .zip, so a/in.txt lands at
        // pack/a/in.txt; the ../ entry must not appear in dir, where it would resolve.
        MiscUtils.unzipFile(zip.getPath());
        assertEquals("in", FileUtils.readFile(new File(dir, "pack/a/in.txt").getPath()));
        assertFalse(new File(dir, "out.txt").exists());
        FileUtils.delete(dir);
    }
}
