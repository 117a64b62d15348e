/*
 * Checks GameAccountDb's per-account game data: a save replaces what an account had, reads go by
 * account name, and an empty account is refused.
 */
package com.calsano.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAccountDbTest {

    /**
     * Builds a row with the two columns saveMyGame is given, account and data; the account is also
     * passed to it separately.
     */
    private static ContentValues row(String account, String data) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("data", data);
        return values;
    }

    @Test
    public void myGamesAreSavedUpdatedAndReadPerAccount() {
        Context context = RuntimeEnvironment.getApplication();
        GameAccountDb db = GameAccountDb.getInstance(context);
        assertTrue(db.saveMyGame(row("alice", "[1]"), "alice"));
        // A second save for the same account replaces the first, so only [1,2] is read back.
        assertTrue(db.saveMyGame(row("alice", "[1,2]"), "alice"));
        assertEquals("[1,2]", db.getMyGameData("alice"));
        // An account with nothing saved reads as null.
        assertNull(db.getMyGameData("bob"));
        assertFalse("an empty account is refused", db.saveMyGame(row("", "[3]"), ""));
    }
}
