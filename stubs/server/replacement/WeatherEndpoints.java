package replacement;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement (stand-in) for the weather services the weather card asks: the reverse geocoder
 * and the forecast (query.yahooapis.com), the IP geolocation (www.telize.com), and the China
 * edition's city id by IP and weather by city id. Places are a small table of cities; the
 * weather of a place and day is worked out from its latitude, the season and the date.
 * The caller's place is the city named by state "weather.location" (default London; a name not in
 * the table cannot be placed: 404). State kept:
 * "weather.reply" (the last forecast or China weather reply, as sent).
 */
public final class WeatherEndpoints implements ReplacementServer.Endpoints {

    /** name, woeid, China city id ("" outside China), latitude, longitude */
    private static final Object[][] PLACES = {
        {"Beijing", "2151330", "101010100", 39.90, 116.40},
        {"Shanghai", "2151849", "101020100", 31.23, 121.47},
        {"Guangzhou", "2161838", "101280101", 23.13, 113.26},
        {"Chengdu", "2158433", "101270101", 30.57, 104.07},
        {"London", "44418", "", 51.51, -0.13},
        {"Paris", "615702", "", 48.86, 2.35},
        {"New York", "2459115", "", 40.71, -74.01},
        {"San Francisco", "2487956", "", 37.77, -122.42},
        {"Tokyo", "1118370", "", 35.68, 139.69},
        {"Sydney", "1105779", "", -33.87, 151.21},
    };

    /** weather codes the service gives, with their text */
    private static final int[] CODES = {32, 30, 26, 11, 12, 24, 19, 4, 16, 34};
    private static final String[] TEXTS = {"Sunny", "Partly Cloudy", "Cloudy", "Showers", "Rain",
        "Windy", "Dust", "Thunderstorms", "Snow", "Fair"};

    private static final Pattern WOEID = Pattern.compile("woeid=\\s*(\\d+)");
    private static final Pattern TEXT = Pattern.compile("text='(-?[\\d.]+),(-?[\\d.]+)'");

    @Override
    public void register(final ReplacementServer server) {
        server.handle("query.yahooapis.com", "/v1/public/yql", r -> json(() -> yql(server, r.param("q"))));
        server.handle("www.telize.com", "/geoip", r -> {
            Object[] place = location(server);
            return place == null ? ReplacementServer.Response.status(404)
                    : json(() -> new JSONObject().put("longitude", place[4]).put("latitude", place[3]));
        });
        server.handle("city.weather.example", "/cityid", r -> {
            Object[] here = location(server);
            return here == null ? ReplacementServer.Response.status(404) : json(() -> new JSONObject()
                    .put("_weather_cityid", nearest((Double) here[3], (Double) here[4], true)[2]));
        });
        server.handle("data.weather.example", "/weather", r -> json(() -> {
            String id = r.param("cityid") == null ? "" : r.param("cityid").trim();
            Object[] place = id.isEmpty() ? null : find(2, id);
            JSONObject reply = place == null ? new JSONObject().put("code", 0) : china(place);
            server.state.put("weather.reply", reply.toString());
            return reply;
        }));
    }

    private interface Reply {
        JSONObject get() throws JSONException;
    }

    private static ReplacementServer.Response json(Reply reply) throws IOException {
        try {
            return ReplacementServer.Response.json(reply.get().toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject yql(ReplacementServer server, String q) throws JSONException {
        q = q == null ? "" : q;
        Matcher text = TEXT.matcher(q);
        Matcher woeid = WOEID.matcher(q);
        if (q.contains("geo.placefinder") && text.find()) {
            // the text is "longitude,latitude", as the card sends it
            Object[] place = nearest(Double.parseDouble(text.group(2)), Double.parseDouble(text.group(1)), false);
            return new JSONObject().put("query", new JSONObject().put("count", 1).put("results",
                    new JSONObject().put("Result", new JSONObject().put("woeid", place[1]).put("city", place[0]))));
        }
        Object[] place = woeid.find() ? find(1, woeid.group(1)) : null;
        if (!q.contains("weather.forecast") || place == null) {
            return new JSONObject().put("query", new JSONObject().put("count", 0).put("results", JSONObject.NULL));
        }
        JSONObject reply = forecast(place);
        server.state.put("weather.reply", reply.toString());
        return reply;
    }

    /** The caller's city, null for a name the table lacks (a caller that cannot be placed). */
    private static Object[] location(ReplacementServer server) {
        Object name = server.state.get("weather.location");
        return find(0, name == null ? "London" : name.toString());
    }

    private static Object[] find(int column, String value) {
        for (Object[] place : PLACES) {
            if (place[column].equals(value)) {
                return place;
            }
        }
        return null;
    }

    private static Object[] nearest(double lat, double lon, boolean china) {
        Object[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Object[] place : PLACES) {
            double dLat = (Double) place[3] - lat;
            double dLon = Math.abs((Double) place[4] - lon);
            double distance = dLat * dLat + Math.pow(Math.min(dLon, 360 - dLon) * Math.cos(Math.toRadians(lat)), 2);
            if ((!china || !"".equals(place[2])) && distance < bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** Celsius temperature of a place on a day: colder away from the equator and in its winter. */
    static int temperature(Object[] place, LocalDate day, int extra) {
        double lat = (Double) place[3];
        double season = Math.cos(2 * Math.PI * (day.getDayOfYear() - 200) / 365.0) * Math.signum(lat);
        return (int) Math.round(27 - 0.4 * Math.abs(lat) + season * Math.abs(lat) / 3.5) + extra;
    }

    /** Index into CODES for a place and day; snow only below 3 °C and rain only above 0 °C. */
    static int condition(Object[] place, LocalDate day, int celsius) {
        int i = (int) Math.floorMod((long) place[1].hashCode() * 31 + day.toEpochDay() * 7, (long) CODES.length);
        if (CODES[i] == 16 && celsius > 2) {
            i = 4;
        } else if ((CODES[i] == 11 || CODES[i] == 12) && celsius <= 0) {
            i = 8;
        }
        return i;
    }

    private static int fahrenheit(int celsius) {
        return celsius * 9 / 5 + 32;
    }

    private static JSONObject forecast(Object[] place) throws JSONException {
        LocalDate today = LocalDate.now();
        int now = temperature(place, today, 0);
        int code = condition(place, today, now);
        JSONArray days = new JSONArray();
        for (int d = 0; d < 5; d++) {
            LocalDate day = today.plusDays(d);
            int t = temperature(place, day, 0);
            days.put(new JSONObject().put("day", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US))
                    .put("code", String.valueOf(CODES[condition(place, day, t)]))
                    .put("low", String.valueOf(fahrenheit(t - 5))).put("high", String.valueOf(fahrenheit(t + 4))));
        }
        JSONObject item = new JSONObject().put("condition", new JSONObject().put("temp", fahrenheit(now))
                .put("code", CODES[code]).put("text", TEXTS[code])).put("forecast", days);
        JSONObject channel = new JSONObject().put("location", new JSONObject().put("city", place[0]))
                .put("wind", new JSONObject().put("speed", 5 + code * 2)).put("item", item);
        return new JSONObject().put("query", new JSONObject().put("count", 1)
                .put("results", new JSONObject().put("channel", channel)));
    }

    private static JSONObject china(Object[] place) throws JSONException {
        LocalDate today = LocalDate.now();
        int now = temperature(place, today, 0);
        int code = condition(place, today, now);
        JSONObject data = new JSONObject().put("city", place[0]).put("sk", new JSONObject().put("temp", now))
                .put("a_icon", CODES[code]).put("a_icon_title", TEXTS[code])
                .put("a_temp", (now - 5) + "\u00B0C ~ " + (now + 4) + "\u00B0C").put("a_speed", 1 + code % 5)
                .put("aqi", new JSONObject().put("aqi", 30 + (int) ((place[2].hashCode() & 0xff) + today.toEpochDay() * 37) % 280)
                        .put("level", 1 + code % 6));
        String[] slots = {"b", "c", "d", "e"};
        for (int d = 0; d < 4; d++) {
            LocalDate day = today.plusDays(d);
            int t = temperature(place, day, 0);
            data.put(slots[d] + "_icon", String.valueOf(CODES[condition(place, day, t)]))
                    .put(slots[d] + "_temp", (t - 5) + "\u00B0C ~ " + (t + 4) + "\u00B0C");
        }
        return new JSONObject().put("code", 1).put("data", data);
    }
}
