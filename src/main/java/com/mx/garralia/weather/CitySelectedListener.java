/*
 * Handles a chosen city: it stores the city's id and name, shows cached history or a no-data
 * state, then starts a CityRefreshTask if the network is up, or only shows a toast if it is not.
 */
package com.mx.garralia.weather;

import android.view.View;
import android.widget.Toast;

import com.mx.garralia.R;
import com.mx.garralia.widget.ToastUtil;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.NetworkUtil;

final class CitySelectedListener implements IconDropHandler {
	final MxWeatherView view;

	CitySelectedListener(MxWeatherView weatherview) {
		view = weatherview;
	}

	@Override
	public final void onResult(WeatherResult weatherresult) {
		// The result's city id becomes both cityWoeid and woeid.
		view.cityWoeid = weatherresult.cityId;
		view.woeid = view.cityWoeid;
		// split takes a regex, so the dot matches any single character between two spaces: "Paris
		// , France" gives "Paris". Text with no match is kept whole.
		String arrays[] = weatherresult.city.split(" . ");
		view.cityName = arrays[0];
		String historyData = view.loadHistoryData(view.cityName);
		if(historyData == null)
			view.showNoData();
		else
			view.applyHistoryData(historyData, view.cityName);
		// Cached data is already on screen by this point, so an offline user still sees the last
		// stored weather.
		if(!NetworkUtil.isNetworkAvailable(view.context))
			ToastUtil.makeToast(view.context, view.context.getResources().getString(R.string.msg_refresh_network_unavailable), Toast.LENGTH_LONG).show();
		else{
			view.progressBar.setVisibility(View.VISIBLE);
			CityRefreshTask cityrefreshtask = new CityRefreshTask(this);
			TaskScheduler.getInstance().schedule(cityrefreshtask);
		}
	}

}
