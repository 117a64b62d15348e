/*
 * Turns message codes into work for the weather view on the handler's thread. Codes 0, 1 and 6
 * schedule background fetch tasks, 2 refreshes the display, and 4 and 5 hide the progress bar and
 * toast a failure or a timeout. Any other code is ignored.
 */
package com.mx.garralia.weather;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mx.garralia.R;
import com.mx.garralia.widget.ToastUtil;
import com.mx.braretro.TaskScheduler;

final class WeatherHandler extends Handler {

	final MxWeatherView view;
	
	WeatherHandler(MxWeatherView weatherview) {
		view = weatherview;
	}

	@Override
	public final void handleMessage(Message msg){
		switch(msg.what){
		case 4:
			view.progressBar.setVisibility(View.GONE);
			ToastUtil.makeToast(view.context, view.context.getResources().getString(R.string.msg_refresh_failed), Toast.LENGTH_LONG).show();
			break;

		// Code 1 leads to fetchOverseasWeather, 0 to fetchWoeid and 6 to fetchChinaWeather, each
		// through its own task on TaskScheduler.
		case 1:
			WeatherReloadTask weatherreloadtask = new WeatherReloadTask(this);
			TaskScheduler.getInstance().schedule(weatherreloadtask);
			break;

		case 0:
			WeatherRefreshTask weatherrefreshtask = new WeatherRefreshTask(this);
			TaskScheduler.getInstance().schedule(weatherrefreshtask);
			break;

		case 2:
			// updateWeatherViews runs before setWeatherCodeDelayed redraws with the stored weatherCode.
			view.updateWeatherViews();
			view.weatherLayout.setWeatherCodeDelayed(view.weatherCode, 100);
			break;

		case 6:
			WeatherSyncTask weathersynctask = new WeatherSyncTask(this);
			TaskScheduler.getInstance().schedule(weathersynctask);
			break;

		case 5:
			view.progressBar.setVisibility(View.GONE);
			ToastUtil.makeToast(view.context, view.context.getResources().getString(R.string.msg_refresh_timeout), Toast.LENGTH_LONG).show();
			break;

		}
	}		
}
