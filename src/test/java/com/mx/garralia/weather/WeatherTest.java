/*
 * Robolectric tests for the weather card MxWeatherView and its animated backdrop MxWeatherLayout,
 * run against a ReplacementServer. The server's "weather.location" entry decides what the IP
 * lookup answers, and "weather.reply" holds the last weather reply body. Setup disables every
 * location provider, so the card places itself by IP unless a test enables one. Cards are mounted
 * in a 300 px frame and polled while the looper is idled. The shown city and temperature are
 * compared with whichever of the two reply shapes the server sent. Tests cover a stored city,
 * picking a city in the dialog, the backdrop per weather code, IP and GPS placement, Celsius by
 * locale, and keeping cached weather offline.
 */
package com.mx.garralia.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private ReplacementServer server;
    private Activity activity;
    private SharedPreferences prefs;
    private LocationManager locations;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same preferences file the card reads. Tests seed keys here before building a card.
        prefs = activity.getSharedPreferences("Weather", Context.MODE_PRIVATE);
        // no location provider unless a test turns one on: the card then places itself by IP
        locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setProviderEnabled(provider, false);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The card as the home view places it: in a frame, with a fixed height. */
    private MxWeatherView card() {
        MxWeatherView card = new MxWeatherView(activity);
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        host.addView(card.getRootView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // adjustBackground is called only after the root view sits in the fixed-height frame.
        card.adjustBackground();
        return card;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of 10 ms sleep, each advancing the looper 20 ms: about 5 s of wall
        // time and 10 s of looper time. The condition is checked once more at the end and fails
        // the test if still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private void waitForCity(MxWeatherView card, String city) throws Exception {
        // The temperature must also differ from the "N/A°" placeholder, so a city shown before its
        // weather arrives does not pass.
        waitFor(() -> city.contentEquals(card.cityNameView.getText()) && !"N/A\u00B0".contentEquals(card.temperatureView.getText()));
        JSONObject reply = new JSONObject((String) server.state.get("weather.reply"));
        // A reply with "data" takes temperature from data.sk.temp. Otherwise it comes from
        // query.results.channel.item.condition.temp. Either is shown as the integer plus a degree
        // sign, so temp 18 gives "18°".
        if (reply.has("data")) {
            // the China edition's answer, in Celsius
            reply = reply.getJSONObject("data");
            assertEquals(city, reply.getString("city"));
            assertEquals(reply.getJSONObject("sk").getInt("temp") + "\u00B0", card.temperatureView.getText().toString());
            return;
        }
        JSONObject channel = reply.getJSONObject("query").getJSONObject("results").getJSONObject("channel");
        assertEquals(city, channel.getJSONObject("location").getString("city"));
        assertEquals(channel.getJSONObject("item").getJSONObject("condition").getInt("temp") + "\u00B0",
                card.temperatureView.getText().toString());
    }

    private MxWeatherView storedCityCard() throws Exception {
        // Seeds the stored city, today's location date as yyyy-MM-dd and the first-location flag
        // false. commit writes synchronously before the card reads them.
        prefs.edit().putString("weahter_city_woeid", "44418").putString("weahter_default_overseas_city_name", "London")
                .putString("weahter_location_date_overseas", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .putBoolean("weahter_today_first_location_overseas", false).commit();
        MxWeatherView card = card();
        waitForCity(card, "London");
        return card;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search in pre-order that returns the first view of the type, or null if none
        // is found.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cardShowsStoredCityAfterRefresh() throws Exception {
        MxWeatherView card = storedCityCard();
        // One child in weatherLayout means the backdrop for the reply has been drawn.
        waitFor(() -> card.weatherLayout.getChildCount() == 1);
        // The raw reply body is stored in preferences under this key.
        assertEquals(server.state.get("weather.reply"), prefs.getString("weahter_china_default_cities_overseas", null));
        // the forecast is cached in the city's row and reads back whole
        String cached = card.loadHistoryData("London");
        assertEquals(4, new JSONObject(cached).getJSONArray("weahter_future").length());
        card.forecastList.clear();
        // The list is cleared first, so the 4 entries afterwards come only from the cached row.
        card.applyHistoryData(cached, "London");
        assertEquals(4, card.forecastList.size());
        card.onClose();
    }

    @Test
    public void choosingCityInDialogShowsItsWeather() throws Exception {
        MxWeatherView card = storedCityCard();
        card.cityButton.performClick();
        // The city button opens a dialog. The first ListView and EditText are found in its decor
        // view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        ListView list = find(content, ListView.class);
        find(content, EditText.class).setText("PAR");
        // Typing "PAR" must narrow the list to exactly one entry. Clicking position 0 then picks
        // Paris and closes the dialog.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        waitForCity(card, "Paris");
        assertTrue(!dialog.isShowing());
        card.onClose();
    }

    @Test
    public void backdropFollowsWeatherCode() throws Exception {
        MxWeatherLayout layout = new MxWeatherLayout(activity, null);
        activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        // Pairs of weather code and expected backdrop class. A delay of 0 still goes through the
        // looper, hence the wait.
        Object[][] cases = {{19, MxWeatherSandstormView.class}, {42, MxWeatherSnowView.class},
            {11, MxWeatherRainView.class}, {26, MxWeatherCloudyView.class}, {24, MxWeatherWindView.class},
            {32, MxWeatherSunshineView.class}};
        for (Object[] c : cases) {
            layout.setWeatherCodeDelayed((Integer) c[0], 0);
            waitFor(() -> layout.getChildCount() == 1 && c[1].equals(layout.getChildAt(0).getClass()));
        }
        // once drawn, the layout knows its height and redraws a code by itself
        layout.refreshWeather(5);
        assertEquals(MxWeatherSnowView.class, layout.getChildAt(0).getClass());
        // This code leaves the layout with no backdrop child.
        layout.setWeatherCodeDelayed(3200, 0);
        waitFor(() -> layout.getChildCount() == 0);
    }

    @Test
    public void westernCityLocatedByIpRefreshes() throws Exception {
        server.state.put("weather.location", "San Francisco");
        MxWeatherView card = card();
        waitForCity(card, "San Francisco");
        card.onClose();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaEditionFindsCityIdByIp() throws Exception {
        server.state.put("weather.location", "Shanghai");
        MxWeatherView card = card();
        waitForCity(card, "Shanghai");
        assertTrue(card.aqiView.getText().toString().startsWith("AQI"));
        card.onClose();
    }

    @Test
    public void gpsFixRefreshesCard() throws Exception {
        // the IP service cannot place the caller; the position comes from the location manager
        server.state.put("weather.location", "nowhere");
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MxWeatherView card = card();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.9);
        fix.setLongitude(151.2);
        // A simulated fix at -33.9, 151.2 must end with the card showing Sydney.
        shadowOf(locations).simulateLocation(fix);
        waitForCity(card, "Sydney");
        card.onClose();
    }

    @Test
    public void deviceWithoutGpsPlacesItselfByIp() throws Exception {
        // network location only, with no fix yet
        shadowOf(locations).removeProvider(LocationManager.GPS_PROVIDER);
        // Only the network provider is enabled and no fix is simulated, so the card is expected to
        // fall back to the IP answer.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        server.state.put("weather.location", "Paris");
        MxWeatherView card = card();
        waitForCity(card, "Paris");
        card.onClose();
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void hongKongDeviceShowsCelsiusThroughout() throws Exception {
        server.state.put("weather.location", "Tokyo");
        MxWeatherView card = card();
        waitFor(() -> "Tokyo".contentEquals(card.cityNameView.getText()));
        JSONObject reply = new JSONObject((String) server.state.get("weather.reply"));
        int fahrenheit = reply.getJSONObject("query").getJSONObject("results").getJSONObject("channel")
                .getJSONObject("item").getJSONObject("condition").getInt("temp");
        assertTrue(card.rangeView.getText().toString().endsWith("\u00B0C"));
        assertEquals((fahrenheit - 32) * 5 / 9 + "\u00B0", card.temperatureView.getText().toString());
        card.onClose();
    }

    @Test
    public void noNetworkKeepsCachedWeather() throws Exception {
        MxWeatherView first = storedCityCard();
        // The cached temperature from the first card is compared with the offline card later.
        String temperature = first.temperatureView.getText().toString();
        first.onClose();
        // the next day, offline, and the location service does not answer
        prefs.edit().remove("weahter_location_date_overseas").commit();
        server.state.put("weather.location", "nowhere");
        // A null active network stands for no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MxWeatherView card = card();
        // The network_error toast must already be shown once the card is built. The refresh_failed
        // toast comes later, while city and temperature keep the cached values.
        assertEquals(activity.getString(com.mx.garralia.R.string.network_error), ShadowToast.getTextOfLatestToast());
        String failed = activity.getString(com.mx.garralia.R.string.msg_refresh_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("London", card.cityNameView.getText().toString());
        assertEquals(temperature, card.temperatureView.getText().toString());
        card.onClose();
    }
}
