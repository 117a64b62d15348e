/*
 * Registers handlers on the shared server for five hosts, and every handler reads or writes the
 * server's shared state map, so a test can set keys before requests and read what was gathered
 * after them. Gathered data goes into synchronized lists or a concurrent map, each created on
 * first use. The config XML includes a section only when its state key is set, except the resource
 * list, which falls back to three fixed entries at version 1. The version and notification items
 * point back at this host's apk, changelog and notification paths.
 */
package replacement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement (stand-in) for the statistics and update servers: the report collector, the usage
 * upload, the daily online ping, the feedback reply check and the server config (update XML).
 * Kept: "collector.reports" (decrypted JSON reports), "ueip.files" (names of the uploaded zips),
 * "ueip.lines" (their JSON lines), "ueip.counts" ("m/n/o/v" -> summed num), "online.pings"
 * (query maps of correctly signed pings). Answered from: "collector.down" (Boolean: 503),
 * "feedback.replies" (Integer), "config.version" (Integer), "config.changelog", "config.apk"
 * (bytes), "config.notification" and "config.notification.version" (Integer), "config.settings"
 * (Map key -> value), "config.resources" (Map name -> {version, url}; unset, the resources a fresh
 * install fetches: the quick dial, the ad list and the special user-agent sites, version 1).
 */
public final class StatisticsEndpoints implements ReplacementServer.Endpoints {

    static final String CONFIG_HOST = "update.example";

    @Override
    public void register(final ReplacementServer server) {
        server.handle("collector.example", "/mx4/enc", r -> {
            if (Boolean.TRUE.equals(server.state.get("collector.down"))) {
                return ReplacementServer.Response.status(503);
            }
            String report;
            try {
                report = decrypt(r.param("data"));
            } catch (IOException e) {
                return ReplacementServer.Response.status(400);
            }
            list(server, "collector.reports").add(report);
            return ReplacementServer.Response.text("ok");
        });
        server.handle("p.dcs.example", "/android/ueip", r -> upload(server, r));
        ReplacementServer.Handler ping = r -> {
            // vrf signs the whole URL before it with the app's salt (a placeholder in the app)
            int vrf = r.query == null ? -1 : r.query.lastIndexOf("&vrf=");
            if (vrf < 0 || !com.mx.calnovan.HashUtils.hash("http://" + r.host + r.path + "?" + r.query.substring(0, vrf) + "SIGN_SALT_PLACEHOLDER")
                    .equals(r.param("vrf"))) {
                return ReplacementServer.Response.status(403);
            }
            list(server, "online.pings").add(new ConcurrentHashMap<>(r.params));
            return ReplacementServer.Response.text("ok");
        };
        server.handle("stats.cn-host.example", "/phone-1/online", ping);
        server.handle("stats.intl-host.example", "/phone-1/online", ping);
        server.handle("feedback.example", "/check", r -> {
            Object replies = server.state.get("feedback.replies");
            return ReplacementServer.Response.json("{\"messages\":" + (replies == null ? 0 : replies) + "}");
        });
        server.handle(CONFIG_HOST, "/config.xml", r -> ReplacementServer.Response.xml(config(server)));
        server.handle(CONFIG_HOST, "/apk/", r -> {
            Object apk = server.state.get("config.apk");
            return apk == null ? ReplacementServer.Response.status(404)
                    : ReplacementServer.Response.bytes("application/vnd.android.package-archive", (byte[]) apk);
        });
        server.handle(CONFIG_HOST, "/changelog.txt", r -> text(server, "config.changelog"));
        server.handle(CONFIG_HOST, "/notification.txt", r -> text(server, "config.notification"));
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> list(ReplacementServer server, String key) {
        return (List<T>) server.state.computeIfAbsent(key, k -> java.util.Collections.synchronizedList(new ArrayList<T>()));
    }

    /** The report as the app encrypted it, read with the app's own scheme (AppUtils.encryptData). */
    static String decrypt(String data) throws IOException {
        try {
            return com.mx.garralia.util.AppUtils.decrypt(data);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    private static ReplacementServer.Response text(ReplacementServer server, String key) {
        Object text = server.state.get(key);
        return text == null ? ReplacementServer.Response.status(404) : ReplacementServer.Response.text(text.toString());
    }

    /** The multipart part "file" is a zip of newline-separated JSON lines: keeps them and sums their counts. */
    private static ReplacementServer.Response upload(ReplacementServer server, ReplacementServer.Request r)
            throws IOException {
        String type = r.headers.containsKey("Content-type") ? r.headers.get("Content-type").get(0) : "";
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return ReplacementServer.Response.status(400);
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + 9).trim();
        int head = body.indexOf("name=\"file\"");
        int start = body.indexOf("\r\n\r\n", head) + 4;
        int end = body.indexOf("\r\n" + boundary, start);
        if (head < 0 || start < 4 || end < 0) {
            return ReplacementServer.Response.status(400);
        }
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(body.substring(head, start));
        list(server, "ueip.files").add(name.find() ? name.group(1) : "");
        @SuppressWarnings("unchecked")
        Map<String, Integer> counts = (Map<String, Integer>) server.state.computeIfAbsent("ueip.counts", k -> new ConcurrentHashMap<String, Integer>());
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(r.body, start, end - start))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                for (String line : new String(ReplacementServer.readAll(zip), StandardCharsets.UTF_8).split("\n")) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    list(server, "ueip.lines").add(line);
                    JSONObject o = new JSONObject(line);
                    String key = o.optString("m") + "/" + o.optString("n") + "/" + o.optString("o") + "/" + o.optString("v");
                    counts.merge(key, o.optInt("num", 1), Integer::sum);
                }
            }
        } catch (JSONException e) {
            return ReplacementServer.Response.status(400);
        }
        return ReplacementServer.Response.text("ok");
    }

    /** The server config: settings, resource files, the published version and the latest notification. */
    private static String config(ReplacementServer server) {
        String base = "http://" + CONFIG_HOST;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config>\n");
        @SuppressWarnings("unchecked")
        Map<String, String> settings = (Map<String, String>) server.state.get("config.settings");
        if (settings != null) {
            xml.append("<configuration>\n");
            for (Map.Entry<String, String> e : settings.entrySet()) {
                xml.append("<item key=\"").append(e.getKey()).append("\" value=\"").append(e.getValue()).append("\"/>\n");
            }
            xml.append("</configuration>\n");
        }
        @SuppressWarnings("unchecked")
        Map<String, String[]> resources = (Map<String, String[]>) server.state.get("config.resources");
        if (resources == null) {
            resources = new java.util.LinkedHashMap<>();
            resources.put("quickdial", new String[] {"1", "http://resources.example/browser/resource/quickdial.xml"});
            resources.put("", new String[] {"1", "http://ads.example/adlist.json"});
            resources.put("special_ua_websites", new String[] {"1", "http://resources.example/browser/resource/special_ua_websites.xml"});
        }
        if (resources != null) {
            xml.append("<resource>\n");
            for (Map.Entry<String, String[]> e : resources.entrySet()) {
                xml.append("<item name=\"").append(e.getKey()).append("\" version=\"").append(e.getValue()[0])
                        .append("\" url=\"").append(e.getValue()[1]).append("\"/>\n");
            }
            xml.append("</resource>\n");
        }
        Object version = server.state.get("config.version");
        if (version != null) {
            xml.append("<version>\n<item name=\"browser\" package=\"com.mx.garralia\" url=\"").append(base)
                    .append("/apk/browser-").append(version).append(".apk\" version=\"").append(version)
                    .append("\" autoupdate=\"true\"/>\n<item name=\"message\" url=\"").append(base)
                    .append("/changelog.txt\"/>\n</version>\n");
        }
        Object notification = server.state.get("config.notification.version");
        if (notification != null) {
            xml.append("<notification>\n<item version=\"").append(notification).append("\" url=\"").append(base)
                    .append("/notification.txt\"/>\n</notification>\n");
        }
        return xml.append("</config>\n").toString();
    }
}
