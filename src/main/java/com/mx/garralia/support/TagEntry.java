/*
 * Pairs a tag's target URL with its click count, which starts at zero.
 */
package com.mx.garralia.support;

public final class TagEntry
{
    final TagTracker tracker;
    public String url;
    public int clicks;

    public TagEntry(TagTracker taggertracker, String s)
    {
        tracker = taggertracker;
        url = s;
        clicks = 0;
    }
}
