package replacement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement (stand-in) for the servers of the page helpers: the unsafe-site list
 * (updates.example/ad/dirtyurl/), the hot search trends (mm.example/trends/get_trends.php) and the
 * autofill field hints (resources.example/browser/resource/alertwindow/auto_fill.json).
 * A POST adds to what a GET then serves: "host" to the unsafe list; "country", "language", "text"
 * (and "value") to the trends of that country and language; hint names ("username", "nonusername",
 * "loginbutton", "nonloginbutton") with their patterns.
 * State kept: "dirty.hosts" (Set), "trends" ("country/language" -> list of {text, value}),
 * "autofill.hints" (name -> pattern).
 */
public final class PageHelpersEndpoints implements ReplacementServer.Endpoints {

    @Override
    public void register(final ReplacementServer server) {
        final Set<String> dirtyHosts = ConcurrentHashMap.newKeySet();
        server.state.put("dirty.hosts", dirtyHosts);
        server.handle("updates.example", "/ad/dirtyurl/", r -> {
            if ("POST".equals(r.method)) {
                dirtyHosts.add(r.param("host").toLowerCase());
                return ReplacementServer.Response.text("listed " + dirtyHosts.size());
            }
            return ReplacementServer.Response.json(new JSONObject(Collections.singletonMap("dirtyUrls", new JSONArray(dirtyHosts))).toString());
        });

        final Map<String, List<Map<String, String>>> trends = new ConcurrentHashMap<>();
        server.state.put("trends", trends);
        server.handle("mm.example", "/trends/get_trends.php", r -> {
            String country = r.param("country");
            String language = r.param("language");
            if (country == null || language == null) {
                return ReplacementServer.Response.status(400);
            }
            List<Map<String, String>> list = trends.computeIfAbsent(country + "/" + language, k -> Collections.synchronizedList(new ArrayList<>()));
            if ("POST".equals(r.method)) {
                Map<String, String> trend = new LinkedHashMap<>();
                trend.put("text", r.param("text"));
                if (r.param("value") != null) {
                    trend.put("value", r.param("value"));
                }
                list.add(trend);
                return ReplacementServer.Response.text("trends " + list.size());
            }
            synchronized (list) {
                return ReplacementServer.Response.json(new JSONArray(list).toString());
            }
        });

        final Map<String, String> hints = new ConcurrentHashMap<>();
        server.state.put("autofill.hints", hints);
        server.handle("resources.example", "/browser/resource/alertwindow/auto_fill.json", r -> {
            if ("POST".equals(r.method)) {
                hints.putAll(r.params);
                return ReplacementServer.Response.text("hints " + hints.size());
            }
            return ReplacementServer.Response.json(new JSONObject(hints).toString());
        });
    }
}
