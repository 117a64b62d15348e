/*
 * Drives a weather card: it inflates the card layout, restores the last weather response saved in
 * shared preferences, and decides once per calendar day whether to locate the device again or
 * reuse the saved city id. AppConfig's edition flag picks one of two paths. The China edition
 * fetches weather from a string-resource URL for the city id that fetchChinaCityId stores. The
 * other path finds coordinates (last fix, GPS updates or an IP lookup), turns them into a woeid
 * and fetches a forecast for it. Both paths parse into shared fields (weatherCode, temperature,
 * todayRange, forecastList and others), keep a compact JSON copy per city in weather_table and
 * post messages to the handler. The locating and cityChosen flags coordinate these steps, and the
 * navigation callbacks rebuild or clear the animated weather layout.
 */
package com.mx.garralia.weather;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.garralia.AppConfig;
import com.mx.garralia.DbManager;
import com.mx.garralia.R;
import com.mx.garralia.navigation.NavigationCallback;
import com.mx.garralia.util.AppUtils;
import com.mx.garralia.util.HttpHelper;
import com.mx.garralia.widget.ToastUtil;
import com.mx.braretro.TaskScheduler;
import com.mx.calnovan.DebugLog;
import com.mx.calnovan.NetworkUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MxWeatherView implements NavigationCallback{
	/**
	 * Redraws the animated layout when the card collapses. If the device orientation differs from
	 * the one the layout last recorded, the weather is redrawn only after an earlier activation,
	 * and the new orientation is then stored. Otherwise, if onClose emptied the layout, the
	 * current code is set again with no delay. activated is set afterwards, so on the very first
	 * call an orientation change only records the orientation.
	 */
	@Override
	public final void onCollapse() {
		String methodName = "onActive";
		String msg = tag + " " + methodName;
		DebugLog.debug();
		if(weatherLayout != null && 
				context.getResources().getConfiguration().orientation != weatherLayout.getOrientation()){
			if(activated){
				weatherLayout.refreshWeather(weatherCode);
			}
			weatherLayout.setOrientation(context.getResources().getConfiguration().orientation);
		}else if(weatherLayout != null && weatherLayout.getChildCount() <= 0){
			weatherLayout.setWeatherCodeDelayed(weatherCode, 0);
		}
	
		activated = true;
	}
	
	/**
	 * Rebuilds the animated layout only when it has no children, for example after onClose removed
	 * them; a populated layout is left as it is.
	 */
	@Override
	public final void onExpand() {
		String methodName = "onResume";
		String msg = tag + " " + methodName;
		DebugLog.debug();
		if(weatherLayout != null && weatherLayout.getChildCount() <= 0){
			weatherLayout.setWeatherCodeDelayed(weatherCode, 0);
		}
	}
	
	/**
	 * Nothing to do here; refreshing is driven by the click listeners and the handler.
	 */
	@Override
	public final void onRefresh() {
	}

	
	/**
	 * Frees the animated layout's child views; onExpand and onCollapse check for a child count of
	 * zero to know they must rebuild it.
	 */
	@Override
	public final void onClose() {
		String methodName = "onDeActive";
		String msg = tag + " " + methodName;
		DebugLog.debug();
		if(weatherLayout != null)
			weatherLayout.removeAllViews();
	}
	
	/**
	 * Shared-preferences key under which parseChinaWeather saves the last weather code; the
	 * constructor reads it back, defaulting to -1.
	 */
	private final String weatherCodeKey = "weatherCode";
	private final String tag = MxWeatherView.class.getSimpleName();
	Context context;
	public MxWeatherLayout weatherLayout = null;
	/**
	 * Set before a location-based fetch so that the next parseOverseasWeather takes the city name
	 * from the response instead of keeping the saved one; that parse clears it again.
	 */
	Boolean locating = false;
	String woeid;
	/**
	 * Becomes true once the user opens the city dialog. From then on, fetchWoeid,
	 * updateLastKnownLocation and the constructor's last-fix branch no longer start location-based
	 * requests that would replace the chosen city.
	 */
	Boolean cityChosen = false;
	public SQLiteDatabase database = null;
	String locationQueryUrl = null;
	/**
	 * Reverse-geocoding query prefix; fetchWoeid appends "longitude,latitude" and a closing
	 * encoded quote.
	 */
	String geocodeUrlPrefix = "http://query.yahooapis.com/v1/public/yql?format=json&q=select%20*%20from%20geo.placefinder%20where%20gflags=%27R%27%20and%20text=%27";
	String cityName;
	final String forecastUrlPrefix = "http://query.yahooapis.com/v1/public/yql?format=json&q=select%20*%20from%20weather.forecast%20where%20woeid=%20";
	/**
	 * Zero until a fix or IP lookup fills them; updateLastKnownLocation resets them to zero before
	 * each attempt.
	 */
	double longitude = 0, latitude = 0;
	/**
	 * Current conditions shared by the parse methods, applyHistoryData and updateWeatherViews.
	 * airQuality is -1 when no AQI is known, which leaves the AQI text empty.
	 */
	int weatherCode, temperature, windSpeed,aqlLevel, airQuality;
	String todayRange, todayTitle,cityWoeid;
	TextView dayName1View, dayName2View, dayName3View, dayName4View;
	TextView dayTemp1View, dayTemp2View, dayTemp3View, dayTemp4View;
	ImageView dayIcon1View, dayIcon2View, dayIcon3View, dayIcon4View;
	ImageView weatherIconView;
	TextView cityNameView, temperatureView, rangeView, titleView,speedView,aqiView;
	LinearLayout cityButton,refreshButton;
	ProgressBar progressBar = null;
	private ViewGroup rootView = null;
	private boolean activated = false;
	/**
	 * Up to four upcoming days; updateWeatherViews reads indexes 0 to 3 and ignores the rest.
	 */
	ArrayList<ForecastItem> forecastList = new ArrayList<ForecastItem>();
	SharedPreferences prefs = null;
	LocationManager locationManager;
	/**
	 * Registered for GPS updates in the constructor when no last-known fix exists.
	 */
	private final LocationListener locationListener = new LocationChangeListener(this);
	GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this);
	
	/**
	 * Receives the numbered messages (0, 1, 2, 4, 5, 6) posted by the fetch and parse methods, so
	 * results from background work reach this object through one queue.
	 */
	Handler handler = new WeatherHandler(this);

	/**
	 * The order matters here. The views must be found before the cached response is parsed,
	 * because parsing touches weatherLayout. The database must be ready before parsing, because
	 * parseOverseasWeather and parseChinaWeather write to weather_table. Only then is the network
	 * consulted.
	 */
	public MxWeatherView(Context c) {
		context = c;
		rootView = null;
		rootView = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.weather_window_layout, null);
		weatherIconView = (ImageView) rootView
				.findViewById(R.id.weather_window_weather_icon);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.weather_window_progress);
		weatherLayout = (MxWeatherLayout) rootView
				.findViewById(R.id.weather_window_main);
		refreshButton = (LinearLayout) rootView
				.findViewById(R.id.weather_window_toggle_button);
		prefs = context.getSharedPreferences("Weather", Context.MODE_PRIVATE);
		// Gives the layout a code before any response is parsed; a later successful parse
		// overwrites it.
		weatherCode = prefs.getInt(weatherCodeKey, -1);
		ImageView mapImageView = (ImageView)rootView.findViewById(R.id.weather_map_icon);
		cityButton = (LinearLayout) rootView.findViewById(R.id.weather_city_button);
		cityButton.setOnClickListener(new CityButtonClickListener(this));
		refreshButton.setOnClickListener(new ToggleClickListener(this));
		dayName1View = (TextView) rootView.findViewById(R.id.forecast_day1_name);
		temperatureView = (TextView) rootView.findViewById(R.id.weather_window_temperature);	
		
		dayName2View = (TextView) rootView.findViewById(R.id.forecast_day2_name);
		dayName3View = (TextView) rootView.findViewById(R.id.forecast_day3_name);
		dayName4View = (TextView) rootView.findViewById(R.id.forecast_day4_name);
		
		dayTemp1View = (TextView) rootView.findViewById(R.id.forecast_day1_temp_range);
		dayTemp2View = (TextView) rootView.findViewById(R.id.forecast_day2_temp_range);
		dayTemp3View = (TextView) rootView.findViewById(R.id.forecast_day3_temp_range);
		dayTemp4View = (TextView) rootView.findViewById(R.id.forecast_day4_temp_range);
		
		dayIcon1View = (ImageView) rootView.findViewById(R.id.forecast_day1_icon);
		dayIcon2View = (ImageView) rootView.findViewById(R.id.forecast_day2_icon);
		dayIcon3View = (ImageView) rootView.findViewById(R.id.forecast_day3_icon);
		dayIcon4View = (ImageView) rootView.findViewById(R.id.forecast_day4_icon);
		
		rangeView = (TextView) rootView
				.findViewById(R.id.weather_window_temperature_range);
		titleView = (TextView) rootView
				.findViewById(R.id.forecast_day1_title);
		speedView = (TextView) rootView.findViewById(R.id.weather_window_speed);
		aqiView = (TextView)rootView.findViewById(R.id.weather_window_aqi);
		cityNameView = (TextView) rootView
				.findViewById(R.id.weather_window_city_name);
		
		cityNameView.setOnClickListener(new RetryClickListener(this));
		weatherIconView.setOnClickListener(new ReloadClickListener(this));
		LinearLayout todayButton = (LinearLayout) rootView.findViewById(R.id.weather_window_day1_button);
		todayButton.setOnClickListener(new RefreshClickListener(this));
		
		rootView.findViewById(R.id.weather_setting_button).setOnClickListener(new SettingsClickListener(this));
		mapImageView.setOnClickListener(new CityClickListener(this));
		
		// The shared database handle is used by every cache read and write below and by the city
		// dialog.
		database = DbManager.getInstance().getDatabase();
		// The weather table and its cities; each statement keeps what is already there.
		new WeatherDatabaseHelper(context, database).initialize();
		prefs = context.getSharedPreferences("Weather", Context.MODE_PRIVATE);
		// china weather 
		AppConfig appConfig = AppConfig.getInstance();
		// Shows yesterday's or today's saved raw response straight away, so the card is filled
		// before any network answer. With no saved response the card is blanked through
		// showNoData.
		if(appConfig.isChinaEdition()){
			cityName = prefs.getString("weahter_default_china_city_name", null);
			String todayCache = null;
			todayCache = prefs.getString("weahter_china_default_cities",null);
			if(todayCache != null)
				this.parseChinaWeather(todayCache);
			else
				showNoData();
		}else{
			locating = false;
			cityName = prefs.getString("weahter_default_overseas_city_name", null);
			String todayCache = null;
			todayCache = prefs.getString("weahter_china_default_cities_overseas",null);
			if(todayCache != null)
				this.parseOverseasWeather(todayCache);
			else
				showNoData();
		}
		
		
		
		prefs = context.getSharedPreferences("Weather", Context.MODE_PRIVATE);
		Boolean firstLocation = false;
		String lastDate = null;		
		appConfig = AppConfig.getInstance();
		// The two editions keep separate date and first-location keys, so switching edition starts
		// a fresh daily location.
		if(appConfig.isChinaEdition()){
			firstLocation = prefs.getBoolean("weahter_today_first_location", true);
			lastDate = prefs.getString("weahter_location_date", null);
		}else{
			lastDate = prefs.getString("weahter_location_date_overseas", null);
			firstLocation = prefs.getBoolean("weahter_today_first_location_overseas", true);
		}
		
		// Dates are compared as yyyy-MM-dd strings in the device's default time zone. For example,
		// a lastDate of yesterday differs from today's string and triggers a new location.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();
		String strDate = dateFormat.format(curDate);
		
		// New location is needed when the day has changed or the first-location flag is still at
		// its default of true. The fetch methods set that flag to false after a successful
		// download.
		if(!strDate.equals(lastDate) || firstLocation){
			//first location this day
			if(!NetworkUtil.isNetworkAvailable(context)){
				ToastUtil.makeToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
			}else{
				// The spinner is shown only when a request can actually be made; showNoData and
				// updateWeatherViews hide it again.
				progressBar.setVisibility(View.VISIBLE);
			}

			appConfig = AppConfig.getInstance();
			if(appConfig.isChinaEdition()){
				if(!NetworkUtil.isNetworkAvailable(context)){
					ToastUtil.makeToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
				}
				LocationUpdateTask task = new LocationUpdateTask(this);
				TaskScheduler.getInstance().post(task);
				
			}else{
				// Coarse, low-power criteria; with enabledOnly true, getBestProvider can return
				// null, in which case no last fix is read and warea stays null.
				locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);  //低精度   
				criteria.setAltitudeRequired(false);   
				criteria.setBearingRequired(false);   
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW); 
				String bestLocatoin = locationManager.getBestProvider(criteria, true);//获取可以用的provider
				String locationProvider = null;
				Location warea = null;
				if (bestLocatoin != null){
					warea = locationManager.getLastKnownLocation(bestLocatoin);

					// With no cached fix, GPS updates are requested with zero interval and
					// distance, so locationListener gets the first fix as soon as one arrives.
					if (warea == null) {
						locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
						LocationProvider gpsProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
						if (gpsProvider != null) {
							locationProvider = gpsProvider.getName();
							if (locationManager.getLastKnownLocation(locationProvider) == null) {
								locationManager.requestLocationUpdates(locationProvider, 0, 0.0f, locationListener);
							}
						}
						
						try {
							locationManager.addGpsStatusListener(gpsStatusListener);//注册 GPS监听事件
						} catch (UnsupportedOperationException e) {
							// Gone for apps targeting API 31 and up; the location listener still
							// delivers the fix.
							e.printStackTrace();
						}
					}						
				}
				
				// A cached fix is used directly. TopLeftRefreshTask is posted only while the user
				// has not picked a city, so a manual choice is not overwritten. Without a fix,
				// TopLeftUpdateTask is posted instead.
				if (warea != null) {
					longitude = warea.getLongitude();
					latitude = warea.getLatitude();	
					
					locating = true;
					if (!cityChosen) {
						TopLeftRefreshTask task = new TopLeftRefreshTask(this);
						TaskScheduler.getInstance().post(task);
					}
				} else {
					TopLeftUpdateTask task = new TopLeftUpdateTask(this);
					TaskScheduler.getInstance().post(task);
				}
			}
		}else{
			
			// Same day and not the first run: no new location is taken. The saved city id is
			// reused and handed to the handler, as message 6 for the China edition or message 1
			// carrying the woeid otherwise.
			prefs = context.getSharedPreferences("Weather", Context.MODE_PRIVATE);
			cityWoeid = prefs.getString("weahter_city_woeid", null);
			woeid = cityWoeid;
			
			appConfig = AppConfig.getInstance();
			if(appConfig.isChinaEdition()){
				Message.obtain(handler, 6, 0,0,null).sendToTarget();
			}else{
				Message.obtain(handler, 1, 0, 0, woeid).sendToTarget();
			}
		}
	}

	/**
	 * Checks whether weather_table already has a row for this city with a non-null area_id. Single
	 * quotes in the name are doubled so the literal stays valid; a name with one apostrophe
	 * becomes a quoted string with two apostrophes at that spot. A disk I/O error counts as no
	 * cache, and the cursor is always closed in finally before the result is returned.
	 */
	private boolean hasCityCache(String cityName){
		String selection = "city= '" + cityName.replace("'", "''") + "'";
		Cursor cursor = null;
		cursor = database.query("weather_table", null, selection, null, null, null, null);
		if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						String cache_city = cursor.getString(cursor.getColumnIndexOrThrow("area_id"));
						if(cache_city == null)
							return false;
					}else{
						return false;
					}
				} catch (SQLiteDiskIOException e) {
					e.printStackTrace();
					return false;
				}finally{
					cursor.close();
				}
				return true;
		}	
		return false;
	}
	
	/**
	 * Returns the cached JSON for a city only if its row was updated today. A row last written
	 * yesterday yields null, so callers fetch again. On a disk I/O error the history text already
	 * read, if any, is returned without the date check.
	 */
	final String loadHistoryData(String cityName){
		String historyData  = null;
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();
		String strDate = dateFormat.format(curDate);		
		String selection = "city= '" + cityName.replace("'", "''") + "'";
		Cursor cursor = null;
		cursor = database.query("weather_table", null, selection, null, null, null, null);
		if (cursor != null) {
				String weatherString = null;
				try {
					if (cursor.moveToFirst()) {
						weatherString = cursor.getString(cursor.getColumnIndexOrThrow("history_data"));
						String update_date = cursor.getString(cursor.getColumnIndexOrThrow("update_date"));
						if(strDate.equals(update_date))
							historyData = weatherString;
					}
				} catch (SQLiteDiskIOException e) {
					historyData = weatherString;
					e.printStackTrace();
				}finally{
					cursor.close();
				}
		}			
		
		return historyData;
	}
	
	/**
	 * Overwrites history_data, history and update_date for the matching city. It only updates, so
	 * a city with no row is left unwritten; parseOverseasWeather therefore checks hasCityCache and
	 * inserts instead.
	 */
	private void saveHistoryData(String cityName, String historyData) {		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();
		String strDate = dateFormat.format(curDate);
		ContentValues values = new ContentValues();		
		values.put("history_data", historyData);
		values.put("history", 1);
		values.put("update_date", strDate);
		database.update("weather_table", values, "city = ?", new String[] { cityName });		
	}
	
	/**
	 * Resets every view to an empty state and sets weatherCode to -1. That code falls to the
	 * default branch of the icon mappings and is passed on to the animated layout.
	 */
	final void showNoData() {
		if (weatherLayout.getChildCount() > 0) {
			weatherLayout.removeAllViews();
		}
		// The toggle is disabled while there is nothing to show; updateWeatherViews enables it
		// again.
		refreshButton.setClickable(false);
		dayIcon1View.setVisibility(View.GONE);
		dayIcon2View.setVisibility(View.GONE);
		dayIcon3View.setVisibility(View.GONE);
		dayIcon4View.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		weatherIconView.setVisibility(View.GONE);
		dayName1View.setText("");
		dayTemp1View.setText("");
		dayName2View.setText("");
		dayTemp2View.setText("");
		dayName3View.setText("");
		dayTemp3View.setText("");
		dayName4View.setText("");
		dayTemp4View.setText("");
		cityNameView.setText(context.getResources().getString(R.string.city_click_tip));
		temperatureView.setText("N/A\u00B0");
		rangeView.setText("");
		titleView.setText("");
		speedView.setText(context.getResources().getString(R.string.weather_speed_default));
		aqiView.setText("");		
		weatherCode = -1;
		weatherLayout.setWeatherCode(weatherCode);
	}
	
	
	/**
	 * Reads a query response shaped query.results.channel. The city name is taken from the
	 * response only when none is set yet or a location-based fetch is in progress (locating). The
	 * first forecast entry becomes today's range, and each later entry becomes a ForecastItem at
	 * index i - 1. The result is saved as JSON in weather_table and message 2 is posted. A missing
	 * required key aborts the whole parse at the JSONException catch, so no save and no message
	 * happen.
	 */
	final void parseOverseasWeather(String response) {
		try {
			JSONObject todayJsonObject = new JSONObject();
			JSONArray futureJsonArray = new JSONArray();
			JSONObject query = new JSONObject(response);
			JSONObject results = query.getJSONObject("query")
					.getJSONObject("results");
			JSONObject channel = results.getJSONObject("channel");
			JSONObject city = channel.getJSONObject("location");
			if (cityName == null)
				cityName = city.getString("city");
			if (locating) {
				cityName = city.getString("city");
				locating = false;
			}

			JSONObject jsonSpeed = channel.getJSONObject("wind");
			windSpeed = jsonSpeed.getInt("speed");
			JSONObject todayInfo = channel.getJSONObject("item");
			JSONObject todaycondition = todayInfo.getJSONObject("condition");
			temperature = todaycondition.getInt("temp");
			weatherCode = todaycondition.getInt("code");
			todayTitle = todaycondition.getString("text");
			todayJsonObject.put("today_city", cityName);
			todayJsonObject.put("today_speed", windSpeed);
			todayJsonObject.put("today_temp", temperature);
			todayJsonObject.put("today_title", todayTitle);
			todayJsonObject.put("today_aql", -1);
			JSONArray responseArray = null;
			try {
				// A missing forecast array is tolerated: today's fields are still saved and the
				// forecast part stays empty.
				responseArray = todayInfo.getJSONArray("forecast");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			int todayHigh = -1;
			int todayLow = -1;
			if (responseArray != null){
			for (int i = 0; i < responseArray.length(); i++) {
				ForecastItem item = new ForecastItem();
				JSONObject todayItem = new JSONObject(responseArray.get(i).toString());
				if(i == 0){
					// today range
					if(!context.getResources().getConfiguration().locale.getCountry().equals("US")){
						todayLow = (Integer.valueOf(todayItem.getString("low")) - 32) * 5 / 9;
						todayHigh = (Integer.valueOf(todayItem.getString("high")) - 32) * 5 / 9;
						todayRange = todayLow + "\u00B0C ~ " + todayHigh + "\u00B0C";
					}else{			
						todayRange = todayItem.getString("low") + "\u00B0F ~ " + todayItem.getString("high") + "\u00B0F";
					}
					todayJsonObject.put("today_code", weatherCode);			
					todayJsonObject.put("today_range", todayRange);
					continue;
				}
				item.day = todayItem.getString("day");
				item.code = todayItem.getString("code");
				if(!context.getResources().getConfiguration().locale.getCountry().equals("US")){
					todayLow = (Integer.valueOf(todayItem.getString("low")) - 32) * 5 / 9;
					todayHigh = (Integer.valueOf(todayItem.getString("high")) - 32) * 5 / 9;
					item.temp = todayLow + "\u00B0C ~ " + todayHigh + "\u00B0C";
				}else{	
					item.temp = todayItem.getString("low") + "\u00B0F ~ "
								+ todayItem.getString("high") + "\u00B0F";
				}
				// Index i - 1 because entry 0 was consumed as today. The second forecast entry
				// therefore lands at position 0, the first forecast slot.
				this.forecastList.add(i - 1, item);
				
				JSONObject futureObject = new JSONObject();
				futureObject.put("day_of_week", item.day);
				futureObject.put("code", item.code);
				futureObject.put("temp", item.temp);
				futureJsonArray.put(futureObject);
				
			}
 
		}	
			// The animated layout is updated after a 100 ms delay, whether or not a forecast was
			// present.
			weatherLayout.setWeatherCodeDelayed(weatherCode, 100);
	
			todayJsonObject.put("weahter_future", futureJsonArray);
			String rawData = todayJsonObject.toString();
			boolean hasCache = hasCityCache(cityName);
			if(hasCache){
				this.saveHistoryData(cityName, rawData);
			}else{
				// A city seen for the first time is inserted with area_id "1" and is_china 0, so
				// hasCityCache finds it next time and later saves go through saveHistoryData.
				String  city_id = "1";
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date curDate = new Date();
				String strDate = dateFormat.format(curDate);
				
				ContentValues values = new ContentValues();
				values.put("area_id", city_id);
				values.put("city", cityName);
				values.put("history", 1);
				values.put("is_china", 0);
				values.put("update_date", strDate);
				values.put("history_data", rawData);	
				
				database.insert("weather_table", null, values);
			}
			
			Message.obtain(handler, 2, 0, 0, null).sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Copies the root view's FrameLayout params onto the animated layout and gives it the card
	 * background. The OutOfMemoryError catch keeps a failed background decode from crashing the
	 * card; the layout then keeps its previous background.
	 */
	public final void adjustBackground() {
		FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) getRootView().getLayoutParams();
		int background_height = lParams.height;
		int background_width;
		if (lParams.width < 0) {
			background_width = AppUtils.getScreenSize(getRootView()
					.getContext()).x;
		}
		try {
			weatherLayout.setLayoutParams(lParams);
			weatherLayout.setBackgroundResource(R.drawable.weather_card);
			weatherLayout.setLayoutParams(lParams);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			String msg = "MxWeatherView: aniLayout bg out of memory" + e.getMessage();
			DebugLog.error();
		}
	}
	
	/**
	 * The inflated card; a host adds this to its hierarchy, and adjustBackground reads its layout
	 * params.
	 */
	public final ViewGroup getRootView() {
		return rootView;
	}
	
	/**
	 * Handles the China-edition response. Code 2 posts message 5; code 1 parses the data object;
	 * any other code changes nothing. Keys prefixed a_ describe today, and b_ to e_ give four
	 * forecast slots. A JSONException anywhere still posts message 2 with windSpeed reset, so the
	 * views refresh with whatever fields were set before the failure.
	 */
	final void parseChinaWeather(String response) {
		try {
			JSONObject todayJsonObject = new JSONObject();
			JSONArray futureJsonArray = new JSONArray();
			SharedPreferences.Editor edit = prefs.edit();
			JSONObject query = new JSONObject(response);
			if (query.getInt("code") == 2) {
				Message.obtain(handler, 5, 0, 0, null).sendToTarget();
			} else if (query.getInt("code") == 1) {
				JSONObject resutl = query.getJSONObject("data");
				cityName = null;
				cityName = resutl.getString("city");

				JSONObject todayInfo = resutl.getJSONObject("sk");
				temperature = todayInfo.getInt("temp");
				
				
				
				todayTitle = null;
				todayTitle = resutl.getString("a_icon_title");

				weatherCode = resutl.getInt("a_icon");
				// The code goes to the animated layout immediately and is saved to preferences
				// below, where the constructor reads it back as the starting code.
				weatherLayout.setWeatherCodeDelayed(weatherCode, 100);
				//get aql
				try {
					JSONObject aqiObject = resutl.getJSONObject("aqi");
					airQuality = aqiObject.getInt("aqi");
					aqlLevel = aqiObject.getInt("level");
				} catch (JSONException e) {
					airQuality = -1;
					aqlLevel = -1;
					e.printStackTrace();
				}				
				edit.putInt(weatherCodeKey, weatherCode);
				edit.commit();
				todayRange = resutl.getString("a_temp");
				try{
					windSpeed = resutl.getInt("a_speed");
				}catch(JSONException e){
					windSpeed = 0;
					e.printStackTrace();
				}
				todayJsonObject.put("today_city", cityName);
				todayJsonObject.put("today_speed", windSpeed);
				todayJsonObject.put("today_temp", temperature);
				todayJsonObject.put("today_title", todayTitle);
				todayJsonObject.put("today_code", weatherCode);
				todayJsonObject.put("today_range", todayRange);
				todayJsonObject.put("today_aql", aqlLevel);

				ForecastItem item1 = new ForecastItem();
				item1.code = resutl.getString("b_icon");
				item1.temp = resutl.getString("b_temp");
				JSONObject item1JsonObject = new JSONObject();
				item1JsonObject.put("code", resutl.getString("b_icon"));
				item1JsonObject.put("temp", resutl.getString("b_temp"));
				ForecastItem item2 = new ForecastItem();
				item2.code = resutl.getString("c_icon");
				item2.temp = resutl.getString("c_temp");
				JSONObject item2JsonObject = new JSONObject();
				item2JsonObject.put("code", resutl.getString("c_icon"));
				item2JsonObject.put("temp", resutl.getString("c_temp"));
				ForecastItem item3 = new ForecastItem();
				item3.code = resutl.getString("d_icon");
				item3.temp = resutl.getString("d_temp");
				JSONObject item3JsonObject = new JSONObject();
				item3JsonObject.put("code", resutl.getString("d_icon"));
				item3JsonObject.put("temp", resutl.getString("d_temp"));
				ForecastItem item4 = new ForecastItem();
				item4.code = resutl.getString("e_icon");
				item4.temp = resutl.getString("e_temp");
				JSONObject item4JsonObject = new JSONObject();
				item4JsonObject.put("code", resutl.getString("e_icon"));
				item4JsonObject.put("temp", resutl.getString("e_temp"));

				// Day names come from today's weekday in GMT+8, so item1 is labelled with today
				// and items 2 to 4 with the following days. DAY_OF_WEEK runs from 1 for Sunday to
				// 7 for Saturday; for example, 4 (Wednesday) labels the slots Wednesday, Thursday,
				// Friday and Saturday.
				Calendar calendar = Calendar.getInstance();  
		        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));  
				int week_today = calendar.get(Calendar.DAY_OF_WEEK);
				switch(week_today){
				case 1:
					item1.day = context.getString(R.string.sunday);
					item2.day = context.getString(R.string.monday);
					item3.day = context.getString(R.string.tuesday);
					item4.day = context.getString(R.string.wednesday);
					item1JsonObject.put("day_of_week", context.getString(R.string.sunday));
					item2JsonObject.put("day_of_week", context.getString(R.string.monday));
					item3JsonObject.put("day_of_week", context.getString(R.string.tuesday));
					item4JsonObject.put("day_of_week", context.getString(R.string.wednesday));
					break;
				case 2:
					item1.day = context.getString(R.string.monday);
					item2.day = context.getString(R.string.tuesday);
					item3.day = context.getString(R.string.wednesday);
					item4.day = context.getString(R.string.thursday);
					item1JsonObject.put("day_of_week", context.getString(R.string.monday));
					item2JsonObject.put("day_of_week", context.getString(R.string.tuesday));
					item3JsonObject.put("day_of_week", context.getString(R.string.wednesday));
					item4JsonObject.put("day_of_week", context.getString(R.string.thursday));
					break;
				case 3:
					item1.day = context.getString(R.string.tuesday);
					item2.day = context.getString(R.string.wednesday);
					item3.day = context.getString(R.string.thursday);
					item4.day = context.getString(R.string.friday);
					item1JsonObject.put("day_of_week", context.getString(R.string.tuesday));
					item2JsonObject.put("day_of_week", context.getString(R.string.wednesday));
					item3JsonObject.put("day_of_week", context.getString(R.string.thursday));
					item4JsonObject.put("day_of_week", context.getString(R.string.friday));
					break;
				case 4:
					item1.day = context.getString(R.string.wednesday);
					item2.day = context.getString(R.string.thursday);
					item3.day = context.getString(R.string.friday);
					item4.day = context.getString(R.string.saturday);
					item1JsonObject.put("day_of_week", context.getString(R.string.wednesday));
					item2JsonObject.put("day_of_week", context.getString(R.string.thursday));
					item3JsonObject.put("day_of_week", context.getString(R.string.friday));
					item4JsonObject.put("day_of_week", context.getString(R.string.saturday));
					break;
				case 5:
					item1.day = context.getString(R.string.thursday);
					item2.day = context.getString(R.string.friday);
					item3.day = context.getString(R.string.saturday);
					item4.day = context.getString(R.string.sunday);
					item1JsonObject.put("day_of_week", context.getString(R.string.thursday));
					item2JsonObject.put("day_of_week", context.getString(R.string.friday));
					item3JsonObject.put("day_of_week", context.getString(R.string.saturday));
					item4JsonObject.put("day_of_week", context.getString(R.string.sunday));
					break;
				case 6:
					item1.day = context.getString(R.string.friday);
					item2.day = context.getString(R.string.saturday);
					item3.day = context.getString(R.string.sunday);
					item4.day = context.getString(R.string.monday);
					item1JsonObject.put("day_of_week", context.getString(R.string.friday));
					item2JsonObject.put("day_of_week", context.getString(R.string.saturday));
					item3JsonObject.put("day_of_week", context.getString(R.string.sunday));
					item4JsonObject.put("day_of_week", context.getString(R.string.monday));
					break;
				case 7:
					item1.day = context.getString(R.string.saturday);
					item2.day = context.getString(R.string.sunday);
					item3.day = context.getString(R.string.monday);
					item4.day = context.getString(R.string.tuesday);
					item1JsonObject.put("day_of_week", context.getString(R.string.saturday));
					item2JsonObject.put("day_of_week", context.getString(R.string.sunday));
					item3JsonObject.put("day_of_week", context.getString(R.string.monday));
					item4JsonObject.put("day_of_week", context.getString(R.string.tuesday));
					break;	
				}
				
				// The items are inserted at fixed indexes 0 to 3, pushing any older entries back;
				// updateWeatherViews reads only the first four.
				forecastList.add(0, item1);
				forecastList.add(1, item2);
				forecastList.add(2, item3);
				forecastList.add(3, item4);
				futureJsonArray.put(item1JsonObject);
				futureJsonArray.put(item2JsonObject);
				futureJsonArray.put(item3JsonObject);
				futureJsonArray.put(item4JsonObject);
				

				todayJsonObject.put("weahter_future", futureJsonArray);
				String rawData = todayJsonObject.toString();
				// This only updates an existing row for cityName; it does not insert.
				this.saveHistoryData(cityName, rawData);
				Message.obtain(handler, 2, 0, 0, null).sendToTarget();
			}
		} catch (JSONException e) {
			windSpeed = 0;
			Message.obtain(handler, 2, 0, 0, null).sendToTarget();
			e.printStackTrace();
		}
	}

	// Restores today's weather and the forecast from a cached history record.
	final void applyHistoryData(String historyData, String city) {
		try {
			// Reads the JSON layout written by both parse methods (today_* keys plus the
			// weahter_future array). Any missing key stops the restore at that point, but message
			// 2 is still posted after the catch.
			JSONObject todayJsonObject = new JSONObject(historyData);
			windSpeed = todayJsonObject.getInt("today_speed");
			temperature = todayJsonObject.getInt("today_temp");
			todayTitle = todayJsonObject.getString("today_title");
			weatherCode = todayJsonObject.getInt("today_code");
			aqlLevel = todayJsonObject.getInt("today_aql");
			// The cache keeps no AQI value, so the AQI text is left empty.
			airQuality = -1;
			cityName = city;
			todayRange = todayJsonObject.getString("today_range");
			weatherLayout.setWeatherCodeDelayed(weatherCode, 100);
			JSONArray futureJsonArray = todayJsonObject.getJSONArray("weahter_future");
			for (int i = 0; i < futureJsonArray.length(); i++) {
				ForecastItem item = new ForecastItem();
				JSONObject futureObject = futureJsonArray.getJSONObject(i);
				item.code = futureObject.getString("code");
				item.temp = futureObject.getString("temp");
				item.day = futureObject.getString("day_of_week");
				// Entries are inserted at the front indexes in order, so the restored forecast
				// takes slots 0 to 3 ahead of anything already in the list.
				forecastList.add(i, item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message.obtain(handler, 2, 0, 0, null).sendToTarget();
	}

	/**
	 * Setting cityChosen first means location results that arrive while the dialog is open or
	 * afterwards are ignored.
	 */
	final void showCityDialog() {
		cityChosen = true;
		CitySelectDialog dialog = new CitySelectDialog(context, database, weatherLayout);
		dialog.setOnCitySelectedListener(new CitySelectedListener(this));
		dialog.show();
	}

	/**
	 * Blocking request: the city id in cityWoeid is formatted into the resource URL. Every failure
	 * leaves response null and does nothing further. On success, the day's flags, the raw
	 * response, the city name and the trimmed id are committed before parsing, so the next launch
	 * on the same day reuses them.
	 */
	final void fetchChinaWeather() {
		HttpHelper httpHelper = new HttpHelper();
		String response;
		try {
			response = httpHelper.fetch(context.getResources().getString(R.string.china_weather_url, cityWoeid), 4);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			response = null;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			response = null;
		} catch (IOException e) {
			e.printStackTrace();
			response = null;
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		if (response != null) {
			String strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("weahter_today_first_location", false);
			editor.putString("weahter_location_date", strDate);
			editor.putString("weahter_china_default_cities", response);
			editor.putString("weahter_default_china_city_name", cityName);
			editor.putString("weahter_city_woeid", cityWoeid.trim());
			editor.commit();
			parseChinaWeather(response);
		}
	}

	final void fetchOverseasWeather() {
		// The woeid goes between the fixed forecast prefix and a fixed encoded suffix; a null
		// woeid would appear literally as "null" in the URL.
		String url = forecastUrlPrefix + woeid + "%20&u%20=%20%E2%80%9Cf%22";
		HttpHelper httpHelper = new HttpHelper();
		try {
			String response = httpHelper.fetch(url, 4);
			// Success marks today's location as done for the overseas keys and saves the raw
			// response that the constructor replays on the next launch.
			if (response != null) {
				String strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("weahter_today_first_location_overseas", false);
				editor.putString("weahter_location_date_overseas", strDate);
				editor.putString("weahter_china_default_cities_overseas", response);
				editor.putString("weahter_default_overseas_city_name", cityName);
				editor.putString("weahter_city_woeid", woeid);
				editor.commit();
				parseOverseasWeather(response);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks a resource URL for the device's city id and stores it in cityWoeid, then posts message
	 * 6. A failed request or a response without _weather_cityid posts message 4 instead.
	 */
	final void fetchChinaCityId() {
		HttpHelper httpHelper = new HttpHelper();
		String response;
		try {
			response = httpHelper.fetch(context.getResources().getString(R.string.china_city_id_url), 4);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			response = null;
		} catch (IOException e) {
			e.printStackTrace();
			response = null;
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		if (response != null) {
			try {
				cityWoeid = new JSONObject(response).getString("_weather_cityid");
				Message.obtain(handler, 6, 0, 0, null).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
				Message.obtain(handler, 4, 0, 0, null).sendToTarget();
			}
		} else {
			// On a worker thread: the failure is shown by the handler.
			Message.obtain(handler, 4, 0, 0, null).sendToTarget();
		}
	}

	// Reverse-geocodes the current coordinates to a woeid.
	final void fetchWoeid() {
		// Set before the request so the parse that follows adopts the geocoded city name.
		locating = true;
		HttpHelper httpHelper = new HttpHelper();
		// Coordinates are sent as longitude then latitude inside the quoted text parameter.
		locationQueryUrl = geocodeUrlPrefix + longitude + "," + latitude + "%27";
		String response;
		try {
			response = httpHelper.fetch(locationQueryUrl, 4);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			response = null;
		} catch (IOException e) {
			e.printStackTrace();
			response = null;
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		// The answer is dropped when the user chose a city while the request was running, so the
		// manual choice is kept.
		if (response != null && !cityChosen) {
			try {
				woeid = new JSONObject(response).getJSONObject("query").getJSONObject("results")
						.getJSONObject("Result").getString("woeid");
				Message.obtain(handler, 1, 0, 0, woeid).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Blocking IP-based location lookup. On success it stores the coordinates, sets locating and
	 * posts message 0. Malformed JSON posts nothing, while a failed request posts message 4.
	 */
	final void fetchLocationByIp() {
		String response = null;
		HttpHelper httpHelper = new HttpHelper();
		try {
			response = httpHelper.fetch("http://www.telize.com/geoip", 4);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response != null) {
			try {
				locating = true;
				JSONObject location = new JSONObject(response);
				longitude = location.getDouble("longitude");
				latitude = location.getDouble("latitude");
				Message.obtain(handler, 0, 0, 0, null).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// On a worker thread: the failure is shown by the handler.
			Message.obtain(handler, 4, 0, 0, null).sendToTarget();
		}
	}

	/**
	 * Retries the best provider's last known fix. When one exists and no city was chosen, the GPS
	 * status listener is removed and LastLocationTask is posted with the new coordinates. Without
	 * a fix the coordinates stay at zero and nothing is posted.
	 */
	final void updateLastKnownLocation() {
		longitude = 0;
		latitude = 0;
		locating = true;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		Location lastLocation = manager.getLastKnownLocation(manager.getBestProvider(criteria, true));
		if (lastLocation != null && !cityChosen) {
			longitude = lastLocation.getLongitude();
			latitude = lastLocation.getLatitude();
			locationManager.removeGpsStatusListener(gpsStatusListener);
			LastLocationTask task = new LastLocationTask(this);
			TaskScheduler.getInstance().post(task);
		}
	}

	/**
	 * Copies the shared fields onto the views and makes the icons and toggle usable again.
	 * Forecast slots beyond the fourth are ignored, and each item's code must parse as an integer
	 * or Integer.parseInt throws NumberFormatException.
	 */
	final void updateWeatherViews() {
		refreshButton.setClickable(true);
		weatherIconView.setVisibility(View.VISIBLE);
		dayIcon1View.setVisibility(View.VISIBLE);
		dayIcon2View.setVisibility(View.VISIBLE);
		dayIcon3View.setVisibility(View.VISIBLE);
		dayIcon4View.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// Same code-to-icon grouping as setWeatherIcon: lightning, rain, snow, dust, cloud and
		// sunny, with unknown codes, including -1, shown as sunny.
		switch (weatherCode) {
		case 0:
		case 1:
		case 2:
		case 23:
		case 24:
		case 37:
		case 38:
		case 39:
			weatherIconView.setImageResource(R.drawable.weather_card_celsusimg_lightning);
			break;
		case 3:
		case 4:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 17:
		case 35:
		case 40:
		case 45:
		case 47:
			weatherIconView.setImageResource(R.drawable.weather_card_celsusimg_rain);
			break;
		case 5:
		case 6:
		case 7:
		case 13:
		case 14:
		case 15:
		case 16:
		case 18:
		case 41:
		case 42:
		case 43:
		case 46:
			weatherIconView.setImageResource(R.drawable.weather_card_celsusimg_snow);
			break;
		case 19:
			weatherIconView.setImageResource(R.drawable.weather_card_celsusimg_dust);
			break;
		case 20:
		case 21:
		case 22:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 44:
			weatherIconView.setImageResource(R.drawable.weather_card_celsusimg_cloud);
			break;
		case 31:
		case 32:
		case 33:
		case 34:
		case 36:
			weatherIconView.setImageResource(R.drawable.weather_card_celsusimg_sunny);
			break;
		default:
			weatherIconView.setImageResource(R.drawable.weather_card_celsusimg_sunny);
			break;
		}
		for (int i = 0; i < forecastList.size(); i++) {
			ForecastItem item = forecastList.get(i);
			switch (i) {
			case 0:
				dayName1View.setText(item.day);
				dayTemp1View.setText(item.temp);
				setWeatherIcon(dayIcon1View, Integer.parseInt(item.code));
				break;
			case 1:
				dayName2View.setText(item.day);
				dayTemp2View.setText(item.temp);
				setWeatherIcon(dayIcon2View, Integer.parseInt(item.code));
				break;
			case 2:
				dayName3View.setText(item.day);
				dayTemp3View.setText(item.temp);
				setWeatherIcon(dayIcon3View, Integer.parseInt(item.code));
				break;
			case 3:
				dayName4View.setText(item.day);
				dayTemp4View.setText(item.temp);
				setWeatherIcon(dayIcon4View, Integer.parseInt(item.code));
				break;
			default:
				break;
			}
		}
		cityNameView.setText(cityName);
		// temperatures arrive in Fahrenheit; convert outside these regions
		String country = context.getResources().getConfiguration().locale.getCountry();
		// Converts unless the country is US, or the China edition is running in CN, HK or TW. For
		// example, 68 becomes (68 - 32) * 5 / 9 = 20. The result is written back into the
		// temperature field.
		if (!country.equals("US") && (!AppConfig.getInstance().isChinaEdition()
				|| (!country.equals("CN") && !country.equals("HK") && !country.equals("TW")))) {
			temperature = (temperature - 32) * 5 / 9;
		}
		temperatureView.setText(temperature + "\u00B0");
		rangeView.setText(todayRange);
		titleView.setText(todayTitle);
		speedView.setText(context.getString(R.string.weather_wind_speed, Integer.valueOf(windSpeed)));
		AppConfig appConfig = AppConfig.getInstance();
		// AQI bands: 0 to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300, and anything higher.
		// For example, 75 shows aqi_good and 320 shows aqi_severe_pollution. Outside the China
		// edition, or with -1, the text is cleared.
		if (appConfig.isChinaEdition() && airQuality != -1) {
			if (airQuality >= 0 && airQuality <= 50) {
				aqiView.setText(context.getString(R.string.aqi_excellent));
			} else if (airQuality > 50 && airQuality <= 100) {
				aqiView.setText(context.getString(R.string.aqi_good));
			} else if (airQuality > 100 && airQuality <= 150) {
				aqiView.setText(context.getString(R.string.aqi_light_pollution));
			} else if (airQuality > 150 && airQuality <= 200) {
				aqiView.setText(context.getString(R.string.aqi_moderate_pollution));
			} else if (airQuality > 200 && airQuality <= 300) {
				aqiView.setText(context.getString(R.string.aqi_heavy_pollution));
			} else {
				aqiView.setText(context.getString(R.string.aqi_severe_pollution));
			}
		} else {
			aqiView.setText("");
		}
		// The toast reports the network state at display time, not whether this data came from the
		// network or the cache.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.makeToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
		} else {
			ToastUtil.makeToast(context, context.getResources().getString(R.string.weather_update_success), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * No card actions are consumed here; returning false leaves them to the caller.
	 */
	@Override
	public final boolean handleAction(int action) {
		return false;
	}

	/**
	 * Key events are never consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	

	/**
	 * Maps a forecast code onto one of six card drawables. It uses the same grouping as the main
	 * icon in updateWeatherViews, with any unlisted code falling back to sunny.
	 */
	private static void setWeatherIcon(ImageView iconView, int weatherCode){
		switch(weatherCode){
		case 0:
		case 1:
		case 2:
		case 23:
		case 24:
		case 37:
		case 38:
		case 39:
			iconView.setImageResource(R.drawable.weather_card_celsusimg_lightning);
			break;
		case 3:
		case 4:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 17:
		case 35:
		case 40:
		case 45:
		case 47:
			iconView.setImageResource(R.drawable.weather_card_celsusimg_rain);
			break;
		case 5:
		case 6:
		case 7:
		case 13:
		case 14:
		case 15:
		case 16:
		case 18:
		case 41:
		case 42:
		case 43:
		case 46:
			iconView.setImageResource(R.drawable.weather_card_celsusimg_snow);
			break;
		case 19:
			iconView.setImageResource(R.drawable.weather_card_celsusimg_dust);
			break;
		case 20:
		case 21:
		case 22:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 44:
			iconView.setImageResource(R.drawable.weather_card_celsusimg_cloud);
			break;
		case 31:
		case 32:
		case 33:
		case 34:
		case 36:
			iconView.setImageResource(R.drawable.weather_card_celsusimg_sunny);
			break;
		default:
			iconView.setImageResource(R.drawable.weather_card_celsusimg_sunny);
			break;
		}		
	}

	
	


}
