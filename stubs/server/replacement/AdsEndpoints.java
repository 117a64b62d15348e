package replacement;

import com.mx.garralia.util.AppUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement for the ad service of the top-line banner (ui-ads-addons; not the real service).
 * - POST http://ads.example/ads with an ad {"" (id), title, ad_url, start_time, end_time} keeps it.
 * - GET http://ads.example/adlist.json builds the app's ad list from the kept ads: for each, one
 *   image pair per density (1, 1.5, 2, 3) under http://ads.example/img/.
 * - GET http://ads.example/img/ID_l_DENSITY.png (or _p_) draws the image: a solid PNG whose colour
 *   comes from the ad id, landscape wider than tall.
 * - GET http://stats.example/mx4/enc?keyid=default&data=ENC decrypts the app's event (as the app
 *   encodes it), keeps it and counts it by kind: a show carries data.num, a close an empty
 *   data.url, a click the rest.
 * - Add-on server: POST http://addons.example/publish with {package, title, version, version_code}
 *   keeps an add-on (a newer version_code replaces an older one); GET http://addons.example/list.json
 *   lists the kept add-ons, each with its download_url under http://addons.example/download/;
 *   GET http://addons.example/download/PACKAGE.apk serves a kept add-on's package: a zip whose
 *   AndroidManifest.xml names its package and version_code (no code; 404 for an unknown one).
 * State: "ads.ads" (id -> JSONObject), "ads.events" (list of JSONObject), "ads.counts" (kind -> n),
 * "ads.addons" (package -> JSONObject).
 */
public final class AdsEndpoints implements ReplacementServer.Endpoints {

    @Override
    public void register(final ReplacementServer server) {
        final Map<Integer, JSONObject> ads = map(server, "ads.ads");
        final Map<String, Integer> counts = map(server, "ads.counts");
        @SuppressWarnings("unchecked")
        final List<JSONObject> events = (List<JSONObject>) server.state.computeIfAbsent("ads.events",
                k -> java.util.Collections.synchronizedList(new ArrayList<JSONObject>()));
        server.handle("ads.example", "/ads", r -> {
            try {
                JSONObject ad = new JSONObject(r.bodyText());
                ads.put(ad.getInt(""), ad);
                return ReplacementServer.Response.text("kept " + ad.getInt(""));
            } catch (Exception e) {
                return ReplacementServer.Response.status(400);
            }
        });
        server.handle("ads.example", "/adlist.json", r -> {
            try {
                JSONArray list = new JSONArray();
                for (JSONObject ad : ads.values()) {
                    JSONObject item = new JSONObject(ad.toString());
                    JSONArray src = new JSONArray();
                    for (String density : new String[] {"1", "1.5", "2", "3"}) {
                        String base = "http://ads.example/img/" + ad.getInt("") + "_";
                        src.put(new JSONObject().put("density", Double.parseDouble(density))
                                .put("img_url_l", base + "l_" + density + ".png")
                                .put("img_url_p", base + "p_" + density + ".png"));
                    }
                    list.put(item.put("src", src));
                }
                return ReplacementServer.Response.json(new JSONObject().put("ad_list", list).toString());
            } catch (Exception e) {
                return ReplacementServer.Response.status(500);
            }
        });
        server.handle("ads.example", "/img/", r -> {
            String[] parts = r.path.substring("/img/".length()).replace(".png", "").split("_");
            if (parts.length != 3) {
                return ReplacementServer.Response.status(404);
            }
            int id = Integer.parseInt(parts[0]);
            float density = Float.parseFloat(parts[2]);
            int w = (int) (("l".equals(parts[1]) ? 160 : 80) * density);
            int h = (int) (("l".equals(parts[1]) ? 40 : 60) * density);
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int rgb = (id * 0x3F61A7) & 0xFFFFFF;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return ReplacementServer.Response.bytes("image/png", out.toByteArray());
        });
        final Map<String, JSONObject> addons = map(server, "ads.addons");
        server.handle("addons.example", "/publish", r -> {
            try {
                JSONObject addon = new JSONObject(r.bodyText());
                JSONObject old = addons.get(addon.getString("package"));
                if (old == null || old.getInt("version_code") < addon.getInt("version_code")) {
                    addons.put(addon.getString("package"), addon);
                }
                return ReplacementServer.Response.text("kept " + addon.getString("package"));
            } catch (Exception e) {
                return ReplacementServer.Response.status(400);
            }
        });
        server.handle("addons.example", "/list.json", r -> {
            try {
                JSONArray list = new JSONArray();
                for (JSONObject addon : addons.values()) {
                    list.put(new JSONObject(addon.toString()).put("download_url",
                            "http://addons.example/download/" + addon.getString("package") + ".apk"));
                }
                return ReplacementServer.Response.json(list.toString());
            } catch (Exception e) {
                return ReplacementServer.Response.status(500);
            }
        });
        server.handle("addons.example", "/download/", r -> {
            JSONObject addon = addons.get(r.path.substring("/download/".length()).replace(".apk", ""));
            if (addon == null) {
                return ReplacementServer.Response.status(404);
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                    zip.write(("<manifest package=\"" + addon.getString("package") + "\" versionCode=\""
                            + addon.getInt("version_code") + "\"/>").getBytes("UTF-8"));
                }
                return ReplacementServer.Response.bytes("application/vnd.android.package-archive", out.toByteArray());
            } catch (Exception e) {
                return ReplacementServer.Response.status(500);
            }
        });
        server.handle("stats.example", "/mx4/enc", r -> {
            try {
                JSONObject event = new JSONObject(AppUtils.decrypt(r.param("data")));
                JSONObject data = event.getJSONObject("data");
                String kind = data.has("num") ? "show" : data.optString("url").isEmpty() ? "close" : "click";
                events.add(event);
                counts.merge(kind, 1, Integer::sum);
                return ReplacementServer.Response.text("ok");
            } catch (Exception e) {
                return ReplacementServer.Response.status(400);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <K, V> Map<K, V> map(ReplacementServer server, String key) {
        return (Map<K, V>) server.state.computeIfAbsent(key, k -> new ConcurrentHashMap<K, V>());
    }
}
