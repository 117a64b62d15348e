/*
 * Lists the recommended sites as JSON objects in items, which RecommendHandler fills. Each row
 * shows the item's "appname" and starts with the default icon. When the item has an "icon"
 * address, the fragment is asked to load it into the row. The item's position doubles as its id.
 */
package com.mx.garralia.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.garralia.R;

import org.json.JSONObject;

import java.util.ArrayList;

/** Rows of the recommended sites: the site's icon and name. */
final class RecommendAdapter extends BaseAdapter {
    final QuickDialRecommendFragment fragment;
    final ArrayList<JSONObject> items = new ArrayList<JSONObject>();

    RecommendAdapter(QuickDialRecommendFragment fragment) {
        this.fragment = fragment;
    }

    final JSONObject getRecommendItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when items are cleared and listed again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated against the parent for its layout params but not attached (false), because
            // the list view adds the row itself.
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.qd_recommend_item, parent, false);
        }
        JSONObject item = items.get(position);
        ((TextView) row.findViewById(R.id.text)).setText(item.optString("appname"));
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        // The default icon is set on every bind, so a recycled row never shows the previous site's
        // icon while the new one loads.
        icon.setImageResource(R.drawable.dial_item_default_ui2);
        String iconUrl = item.optString("icon");
        // optString gives "" for a missing key, so items without an icon keep the default and
        // start no load.
        if (iconUrl.length() > 0) {
            QuickDialRecommendFragment.loadIcon(fragment, icon, iconUrl);
        }
        return row;
    }
}
