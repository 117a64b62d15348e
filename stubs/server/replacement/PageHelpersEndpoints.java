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
 * autofill field hints (resources.example/browser/resource/alertwindow/auto_fill.json) and the sites
 * that get a special user agent (resources.example/browser/resource/special_ua_websites.xml).
 * A POST adds to what a GET then serves: "host" to the unsafe list; "country", "language", "text"
 * (and "value") to the trends of that country and language; hint names ("username", "nonusername",
 * "loginbutton", "nonloginbutton") with their patterns; "host", "ua_type" and "ua_scope" to the
 * special user-agent sites.
 * State kept: "dirty.hosts" (Set), "trends" ("country/language" -> list of {text, value}),
 * "autofill.hints" (name -> pattern), "ua.sites" (list of {host, ua_type, ua_scope}).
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

        final List<Map<String, String>> uaSites = Collections.synchronizedList(new ArrayList<>());
        server.state.put("ua.sites", uaSites);
        server.handle("resources.example", "/browser/resource/special_ua_websites.xml", r -> {
            if ("POST".equals(r.method)) {
                uaSites.add(new LinkedHashMap<>(r.params));
                return ReplacementServer.Response.text("sites " + uaSites.size());
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<special_ua_sites>\n");
            synchronized (uaSites) {
                for (Map<String, String> site : uaSites) {
                    xml.append("<site_item ua_type=\"").append(site.get("ua_type")).append("\" ua_scope=\"")
                            .append(site.get("ua_scope")).append("\">").append(site.get("host")).append("</site_item>\n");
                }
            }
            return ReplacementServer.Response.xml(xml.append("</special_ua_sites>\n").toString());
        });
    }
}
