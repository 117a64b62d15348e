package com.mx.garralia;

import android.content.Context;

import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot search trends of the user's country and language: read from the cache file at once,
 * fetched again by refresh() (TrendsTask), and offered as the default search provider's items.
 * The server answers a JSON array of {"text", "value"} (value: what to search for, the text if
 * absent).
 */
public final class TrendsLoader implements SuggestionSource, DataProvider
{
    final Context context;
    volatile ArrayList<SuggestionItem> trends = new ArrayList<SuggestionItem>();

    public TrendsLoader(Context context)
    {
        this.context = context;
        String cached = FileUtils.readText(context.getFileStreamPath("google_hotword.txt").getAbsolutePath());
        if (cached != null)
        {
            try
            {
                trends = parseTrends(cached);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    ArrayList<SuggestionItem> parseTrends(String text) throws JSONException
    {
        JSONArray array = new JSONArray(text);
        ArrayList<SuggestionItem> items = new ArrayList<SuggestionItem>();
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject object = array.getJSONObject(i);
            SuggestionItem item = new SuggestionItem();
            item.text = object.getString("text");
            item.value = object.optString("value", item.text);
            items.add(item);
        }
        return items;
    }

    @Override
    public void refresh()
    {
        TaskScheduler.getInstance().execute(new TrendsTask(this));
    }

    @Override
    public ArrayList<SuggestionItem> getSuggestions()
    {
        return trends;
    }

    /** The trends whose text holds the typed words (all of them for none). */
    @Override
    public List<? extends ProviderItem> query(String words, String type)
    {
        ArrayList<SuggestionItem> found = new ArrayList<SuggestionItem>();
        for (SuggestionItem item : trends)
        {
            if (words == null || item.text.toLowerCase().contains(words.toLowerCase()))
            {
                found.add(item);
            }
        }
        return found;
    }
}
