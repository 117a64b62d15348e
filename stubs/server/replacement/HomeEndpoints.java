package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Replacement for the home screen's servers (quick dial, home area), all worked out from one
 * site catalogue, state "home.sites" (List of String[] {title, url}; a small default when unset):
 * - recommend.example/quickdial/recommend?page=N: {"content":[{url, icon, appname}], "nextpage"},
 *   PAGE_SIZE sites a page;
 * - resources.example/browser/resource/quickdial.xml: the quick-dial resource file, one item per
 *   site (quickdialid = index + 1);
 * - icon-service.example/?type=4&url=PAGE: {"png-url"} of the page's host icon, 404 without a host;
 * - any host's /icons/NAME.png: a 16x16 PNG in a colour worked out from NAME;
 * - promotion.example/promotions: {"promotions":[...]}, the promotions in state "home.promotions"
 *   (List of JSON texts {id, title, content, url, start}) whose "lang" is unset or the asked one;
 * - carousel.example/carousel (POST idlist=[{id, version}]): for every listed id whose carousel in
 *   state "home.carousels" (Map Integer id -> {"ver", "info":[{title, icon_url, url, screen}]}) is
 *   newer than the sent version, {"id", "ver", "info":[item as JSON text]}. The last idlist is kept
 *   in state "home.carousel.idlist".
 */
public final class HomeEndpoints implements ReplacementServer.Endpoints {
    static final int PAGE_SIZE = 10;

    @Override
    public void register(final ReplacementServer server) {
        server.handle("recommend.example", "/quickdial/recommend", json(r -> {
            List<String[]> sites = sites(server);
            int page = Math.max(1, Integer.parseInt(r.param("page") == null ? "1" : r.param("page")));
            JSONArray content = new JSONArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(sites.size(), page * PAGE_SIZE); i++) {
                content.put(new JSONObject().put("url", sites.get(i)[1]).put("appname", sites.get(i)[0])
                        .put("icon", "http://recommend.example/icons/" + host(sites.get(i)[1]) + ".png"));
            }
            return ReplacementServer.Response.json(new JSONObject().put("content", content)
                    .put("nextpage", page * PAGE_SIZE < sites.size()).toString());
        }));
        server.handle("resources.example", "/browser/resource/quickdial.xml", json(r -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<quickdial>\n");
            List<String[]> sites = sites(server);
            for (int i = 0; i < sites.size(); i++) {
                xml.append("<item quickdialid=\"").append(i + 1).append("\" title=\"").append(sites.get(i)[0])
                        .append("\" url=\"").append(sites.get(i)[1]).append("\" iconurl=\"http://resources.example/icons/")
                        .append(host(sites.get(i)[1])).append(".png\"/>\n");
            }
            return ReplacementServer.Response.xml(xml.append("</quickdial>\n").toString());
        }));
        server.handle("icon-service.example", "/", json(r -> {
            String host = r.param("url") == null ? null : host(r.param("url"));
            return host == null ? ReplacementServer.Response.status(404) : ReplacementServer.Response.json(
                    new JSONObject().put("png-url", "http://icon-service.example/icons/" + host + ".png").toString());
        }));
        server.handle(null, "/icons/", json(r -> ReplacementServer.Response.bytes("image/png",
                png(r.path.substring(r.path.lastIndexOf('/') + 1)))));
        server.handle("promotion.example", "/promotions", json(r -> {
            JSONArray list = new JSONArray();
            @SuppressWarnings("unchecked")
            List<String> stored = (List<String>) server.state.getOrDefault("home.promotions", new ArrayList<String>());
            for (String text : stored) {
                JSONObject p = new JSONObject(text);
                if (!p.has("lang") || p.getString("lang").equals(r.param("lang"))) {
                    list.put(p);
                }
            }
            return ReplacementServer.Response.json(new JSONObject().put("promotions", list).toString());
        }));
        server.handle("carousel.example", "/carousel", json(r -> {
            server.state.put("home.carousel.idlist", r.param("idlist"));
            @SuppressWarnings("unchecked")
            Map<Integer, String> carousels = (Map<Integer, String>) server.state.computeIfAbsent("home.carousels",
                    k -> new ConcurrentHashMap<Integer, String>());
            JSONArray sent = new JSONArray(r.param("idlist"));
            JSONArray answer = new JSONArray();
            for (int i = 0; i < sent.length(); i++) {
                JSONObject id = sent.getJSONObject(i);
                String stored = carousels.get(id.getInt("id"));
                if (stored == null || new JSONObject(stored).getInt("ver") <= id.optInt("version")) {
                    continue;
                }
                JSONObject carousel = new JSONObject(stored);
                JSONArray info = new JSONArray();
                for (int j = 0; j < carousel.getJSONArray("info").length(); j++) {
                    info.put(carousel.getJSONArray("info").getJSONObject(j).toString());
                }
                answer.put(new JSONObject().put("id", id.getInt("id")).put("ver", carousel.getInt("ver"))
                        .put("info", info).toString());
            }
            return ReplacementServer.Response.json(answer.toString());
        }));
    }

    /** A handler whose JSON work may throw: a JSON error answers 500. */
    interface JsonHandler {
        ReplacementServer.Response handle(ReplacementServer.Request r) throws IOException, org.json.JSONException;
    }

    static ReplacementServer.Handler json(JsonHandler h) {
        return r -> {
            try {
                return h.handle(r);
            } catch (org.json.JSONException e) {
                throw new IOException(e);
            }
        };
    }

    @SuppressWarnings("unchecked")
    static List<String[]> sites(ReplacementServer server) {
        return (List<String[]>) server.state.computeIfAbsent("home.sites", k -> {
            List<String[]> list = new ArrayList<>();
            for (String name : new String[] { "News", "Mail", "Maps", "Video", "Shop", "Weather" }) {
                list.add(new String[] { "Example " + name, "http://" + name.toLowerCase() + ".example/" });
            }
            return java.util.Collections.synchronizedList(list);
        });
    }

    static String host(String url) {
        try {
            return URI.create(url).getHost();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xffffff;
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
