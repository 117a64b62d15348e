/*
 * Checks HistoryManager's store through its most-visited query under Robolectric. Repeated adds of
 * one URL merge into one row whose visit count grows and whose title is the latest one given. A
 * URL that also has a row in the mxquickdial table is flagged through the add_to_qa column.
 * removeUrl drops a page from the same query.
 */
package com.mx.garralia.history;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.mx.garralia.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {

    @Before
    public void emptyHistory() {
        // the user database may outlive a test
        HistoryManager.clear();
    }

    @Test
    public void aPageIsOneRowThatCountsItsVisitsAndQuickDialMark() {
        HistoryManager.add("http://a.example/", "A");
        HistoryManager.add("http://a.example/", "A again");
        HistoryManager.add("http://b.example/", null);
        // The dial row goes in by raw SQL, and refresh() runs before the query; this test relies
        // on that order for page b's add_to_qa flag.
        DbManager.getInstance().getDatabase().execSQL(
                "INSERT INTO mxquickdial (title, url, deleted) VALUES ('B', 'http://b.example/', 0)");
        HistoryManager.refresh();
        Cursor c = HistoryManager.getMostVisited();
        // Three adds of two URLs give two rows: A has 2 visits and sorts first, b has 1.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("A again", c.getString(c.getColumnIndex("title")));
        assertEquals(2, c.getInt(c.getColumnIndex("visits")));
        assertEquals(0, c.getInt(c.getColumnIndex("add_to_qa")));
        c.moveToNext();
        // an untitled page is listed under its URL
        assertEquals("http://b.example/", c.getString(c.getColumnIndex("title")));
        assertEquals(1, c.getInt(c.getColumnIndex("add_to_qa")));
        c.close();
        HistoryManager.removeUrl("http://a.example/");
        c = HistoryManager.getMostVisited();
        assertEquals(1, c.getCount());
        c.close();
    }
}
