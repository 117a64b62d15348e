/*
 * List adapter that shows the city of each WeatherResult in items, one row per entry, and hands
 * out one lazily created WeatherFilter bound to this adapter. items is public and mutable.
 * getCount, getItem and getView read it directly, so outside changes show up on the next layout
 * pass.
 */
package com.mx.garralia.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.mx.garralia.R;

import java.util.ArrayList;
import java.util.List;

public class MxWeatherAdapter extends BaseAdapter implements Filterable {

    Context context;
    public List<WeatherResult> items;
    private WeatherFilter filter;

    public MxWeatherAdapter(Context context) {
        this.context = context;
        items = new ArrayList<WeatherResult>();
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
        // The id is just the position, so ids are not stable when items changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view to reuse. With a null parent, the
        // root layout params from the XML are not applied.
        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(context);
            convertView = li.inflate(R.layout.weather_choose_citys_item, null);
        }

        WeatherResult result = items.get(position);
        TextView cityView = (TextView) convertView.findViewById(R.id.city_text_view);
        cityView.setText(result.city);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused after that, so every caller shares the same filter.
        if (filter == null)
            filter = new WeatherFilter(this);
        return filter;
    }

}
