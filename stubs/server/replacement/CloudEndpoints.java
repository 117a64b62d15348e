/*
 * register puts fresh maps under both state keys, replacing any kept before, and then adds the
 * handlers. Every file handler reaches its tree through files(), which creates a user's tree for a
 * space on first use. The open-tabs page reads a sorted copy of that tree, takes each file's
 * device from the second path segment, skips the asking device, renders each file's JSON tab array
 * as links, and turns bad JSON into an IOException.
 */
package replacement;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement (stand-in) for the cloud's sync server (tabs.example): the file-sync calls
 * (/sync/put, /sync/delete, /sync/devices: one file tree per user and space, paths
 * "/deviceId/..."), the open-tabs page (/?userid=&deviceid=&lang=: the tabs the user's other
 * devices uploaded to space "tbsc") and the data re-sent between devices (/resend/NAME). State kept:
 * "cloud.files" (user + " " + space -> path -> content), "cloud.resend" (name -> bytes).
 */
public final class CloudEndpoints implements ReplacementServer.Endpoints {

    @Override
    public void register(final ReplacementServer server) {
        server.state.put("cloud.files", new ConcurrentHashMap<String, Map<String, String>>());
        server.state.put("cloud.resend", new ConcurrentHashMap<String, byte[]>());
        server.handle("tabs.example", "/sync/put", r -> {
            if (!"POST".equals(r.method) || r.param("path") == null) {
                return ReplacementServer.Response.status(400);
            }
            files(server, r.param("user"), r.param("space")).put(r.param("path"), r.bodyText());
            return ReplacementServer.Response.text("ok");
        });
        server.handle("tabs.example", "/sync/delete", r -> {
            String path = r.param("path");
            if (path == null) {
                return ReplacementServer.Response.status(400);
            }
            Map<String, String> files = files(server, r.param("user"), r.param("space"));
            boolean dir = "1".equals(r.param("dir"));
            files.keySet().removeIf(p -> p.equals(path) || dir && p.startsWith(path + "/"));
            return ReplacementServer.Response.text("ok");
        });
        server.handle("tabs.example", "/sync/devices", r -> {
            TreeSet<String> devices = new TreeSet<>();
            for (String p : files(server, r.param("user"), "tbsc").keySet()) {
                devices.add(p.split("/")[1]);
            }
            return ReplacementServer.Response.json(new JSONArray(devices).toString());
        });
        server.handle("tabs.example", "/resend/", r -> {
            @SuppressWarnings("unchecked")
            byte[] data = ((Map<String, byte[]>) server.state.get("cloud.resend")).get(r.path.substring(8));
            return data == null ? ReplacementServer.Response.status(404)
                    : ReplacementServer.Response.bytes("application/octet-stream", data);
        });
        server.handle("tabs.example", "/", r -> page(files(server, r.param("userid"), "tbsc"), r.param("deviceid"),
                "cn".equals(r.param("lang"))));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> files(ReplacementServer server, String user, String space) {
        return ((Map<String, Map<String, String>>) server.state.get("cloud.files"))
                .computeIfAbsent(user + " " + space, k -> new ConcurrentHashMap<String, String>());
    }

    /** The tabs of every device but the asking one, by device. */
    private static ReplacementServer.Response page(Map<String, String> files, String deviceId, boolean cn)
            throws IOException {
        Map<String, StringBuilder> byDevice = new TreeMap<>();
        try {
            for (Map.Entry<String, String> f : new TreeMap<>(files).entrySet()) {
                String device = f.getKey().split("/")[1];
                if (device.equals(deviceId)) {
                    continue;
                }
                JSONArray tabs = new JSONArray(f.getValue());
                for (int i = 0; i < tabs.length(); i++) {
                    JSONObject tab = tabs.getJSONObject(i);
                    byDevice.computeIfAbsent(device, d -> new StringBuilder()).append("<li><a href=\"")
                            .append(escape(tab.getString("url"))).append("\">").append(escape(tab.getString("title")))
                            .append("</a></li>\n");
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StringBuilder html = new StringBuilder("<html><body><h1>").append(cn ? "其他设备的标签页" : "Tabs on your other devices")
                .append("</h1>\n");
        for (Map.Entry<String, StringBuilder> d : byDevice.entrySet()) {
            html.append("<h2>").append(escape(d.getKey())).append("</h2><ul>\n").append(d.getValue()).append("</ul>\n");
        }
        return new ReplacementServer.Response(200, "text/html; charset=utf-8",
                html.append("</body></html>").toString().getBytes("UTF-8"));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
