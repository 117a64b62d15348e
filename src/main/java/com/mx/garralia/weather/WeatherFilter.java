package com.mx.garralia.weather;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Narrows the adapter's cities to those whose text holds the typed text, in any case. The full
 * list is the one the adapter holds when the filter is made.
 */
final class WeatherFilter extends Filter {
	final MxWeatherAdapter adapter;
	private final List<WeatherResult> all;

	WeatherFilter(MxWeatherAdapter weatheradapter) {
		adapter = weatheradapter;
		all = new ArrayList<WeatherResult>(weatheradapter.items);
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
		List<WeatherResult> found = new ArrayList<WeatherResult>();
		for (WeatherResult result : all) {
			if (result.city.toLowerCase(Locale.ROOT).contains(text)) {
				found.add(result);
			}
		}
		FilterResults results = new FilterResults();
		results.values = found;
		results.count = found.size();
		return results;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		adapter.items = (List<WeatherResult>) results.values;
		adapter.notifyDataSetChanged();
	}
}
