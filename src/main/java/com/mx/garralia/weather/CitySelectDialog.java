package com.mx.garralia.weather;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.R;

/**
 * Lists the cities of weather_table for this edition, with a search field that narrows the list;
 * a tap hands the city (its name and its id) to the listener and closes the dialog.
 */
final class CitySelectDialog extends Dialog implements TextWatcher, AdapterView.OnItemClickListener {
	private final MxWeatherAdapter adapter;
	private IconDropHandler listener;

	CitySelectDialog(Context context, SQLiteDatabase database, MxWeatherLayout layout) {
		super(context);
		setTitle(R.string.weather_choose_city);
		adapter = new MxWeatherAdapter(context);
		// Rows added for a located city carry the id "1", which names no city: they are left out.
		String edition = AppConfig.getInstance().isChinaEdition() ? "1" : "0";
		Cursor cursor = database.query("weather_table", new String[] { "city", "area_id" },
				"is_china = ? AND area_id <> ?", new String[] { edition, "1" }, null, null, "city");
		try {
			while (cursor.moveToNext()) {
				WeatherResult result = new WeatherResult();
				result.city = cursor.getString(0);
				result.cityId = cursor.getString(1);
				adapter.items.add(result);
			}
		} finally {
			cursor.close();
		}
		EditText search = new EditText(context);
		search.setSingleLine();
		search.addTextChangedListener(this);
		ListView list = new ListView(context);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(search);
		content.addView(list);
		setContentView(content);
	}

	final void setOnCitySelectedListener(IconDropHandler citySelectedListener) {
		listener = citySelectedListener;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		if (listener != null) {
			listener.onResult(adapter.items.get(position));
		}
	}

	@Override
	public final void afterTextChanged(Editable s) {
		adapter.getFilter().filter(s);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
