/*
 * Keeps one shared map from tag names to TagEntry records and counts taps on their URLs. init
 * starts the push SDK, registers one tag, and then loads or resets the stored counts. recordClick
 * increments each entry whose URL matches and writes the new count to BrowserSettings under the
 * tag's name, so counts outlive the process until a reset.
 */
package com.mx.garralia.support;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.mx.garralia.preferences.BrowserSettings;
import com.mx.garralia.statistics.StatisticsManager;
import com.mx.calnovan.DebugLog;

import java.util.HashMap;
import java.util.Iterator;

public final class TagTracker
{
    private HashMap<String, TagEntry> tags;
    private static TagTracker instance = null;

    private TagTracker()
    {
        tags = new HashMap<>();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static TagTracker getInstance()
    {
        if (instance == null)
        {
            instance = new TagTracker();
        }
        return instance;
    }

    public final void init(Context context)
    {
        PushManager.getInstance().initialize(context);
        String clientIdMessage = "initGetui getclientId=" + PushManager.getInstance().getClientid(context);
        DebugLog.d();
        // Registered before refreshCounts, so its stored count is loaded or reset in the same
        // pass.
        tags.put("tag_h5Game", new TagEntry(this, "mx://game_center"));
        String.format("add QuickDialTag %s", new Object[] {
            "tag_h5Game"
        });
        DebugLog.d();
        refreshCounts();
    }

    // Loads the stored click counts, or resets them once the gap since the last launch reaches a
    // week (10080 minutes; the gap is in seconds)
    private void refreshCounts()
    {
        DebugLog.d();
        StatisticsManager.getInstance();
        int i = StatisticsManager.getSecondsSinceLaunch();
        String gapMessage = "gapTime : " + i + " seconds";
        DebugLog.d();
        Iterator iterator = tags.entrySet().iterator();
        while (iterator.hasNext()) 
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            TagEntry tagentry = (TagEntry)entry.getValue();
            // A 3-day gap (259200 seconds) is under 604800, so counts are loaded. An 8-day gap
            // sets the stored value to 0 and leaves the entry's clicks untouched.
            if (i < 10080 * 60)
            {
                tagentry.clicks = BrowserSettings.getInstance().getInt((String)entry.getKey(), 0);
                String.format("click %s count: %d, ", new Object[] {
                    entry.getKey(), Integer.valueOf(tagentry.clicks)
                });
                DebugLog.d();
            } else
            {
                DebugLog.d();
                BrowserSettings.getInstance().putInt((String)entry.getKey(), 0);
            }
        }
    }

    public final void recordClick(String s)
    {
        for (Iterator iterator = tags.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            TagEntry tagentry = (TagEntry)entry.getValue();
            // The match is exact and case-sensitive, and a null s throws NullPointerException.
            // Each matching entry is incremented and saved at once.
            if (s.equals(tagentry.url))
            {
                tagentry.clicks = tagentry.clicks + 1;
                BrowserSettings.getInstance().putInt((String)entry.getKey(), tagentry.clicks);
                String.format("click the %s and now the count is: %d ", new Object[] {
                    entry.getKey(), Integer.valueOf(tagentry.clicks)
                });
                DebugLog.d();
            }
        }

    }

    public final HashMap<String, TagEntry> getTags()
    {
        // Returns the live map and not a copy, so changes made by callers alter the tracker's
        // state.
        return tags;
    }

    
}
