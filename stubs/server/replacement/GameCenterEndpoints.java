/*
 * Every list, banner and detail is built on demand from the two fixed tables. find and game turn a
 * table row into the app's game JSON. gameList keeps the rows carrying the asked category word
 * and, for a name ending in "top", sorts them by players; bannerList tags rows with their locale.
 * page then cuts either list into the page-th run of offset items and reports whether the version
 * the app holds is current. Images are solid squares whose hue comes from the path's hash, and
 * usage data is appended as received to a shared synchronized list.
 */
package replacement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement (stand-in) for the game-center servers: the game lists (all games, by category,
 * rankings), the banner list, the per-language game detail data, the icons and images, the H5
 * game pages and the usage-record sink. The lists are cut from a small data set of games, one
 * or more of each engine type, by the parameters asked (nav, page, offset, version). State
 * kept: "gamecenter.ueip" (the decoded usage records, as JSON text); "gamecenter.version"
 * (Integer, the lists' version, default 2).
 */
public final class GameCenterEndpoints implements ReplacementServer.Endpoints {

    static final String HOST = "gamecenter.example";
    static final String BASE = "http://" + HOST;
    /** The stamp that the image URLs and the detail pages carry. */
    static final String STAMP = "20261201000000";

    /**
     * id, English name, Chinese name, players, rating, categories, resource type (the engine: 1
     * Cocos2d-x, 2 CocoonJS, 3 H5, 4 Egret, 5 CocosPlay, 7 Laya), orientation.
     */
    private static final Object[][] GAMES = {
        {"blocks.puzzle", "Block Puzzle", "方块拼图", 52000, "4", "casual", "1", "portrait"},
        {"space.racer", "Space Racer", "太空赛车", 31000, "5", "hardcore new console", "3", "landscape"},
        {"word.garden", "Word Garden", "单词花园", 12000, "3", "casual new", "7", "portrait"},
        {"tower.siege", "Tower Siege", "塔防围城", 88000, "4", "online hardcore", "4", "landscape"},
        {"star.jumper", "Star Jumper", "星星跳跃", 23000, "4", "casual console", "2", "portrait"},
        {"card.duel", "Card Duel", "卡牌对决", 41000, "3", "online new", "5", "landscape"},
    };
    /** Banners: game id and locale ("1" the main list, "2" the category banners). */
    private static final String[][] BANNERS = {{"tower.siege", "1"}, {"blocks.puzzle", "1"}, {"word.garden", "2"}};

    @Override
    public void register(final ReplacementServer server) {
        server.handle(HOST, "/gamelist", r -> ReplacementServer.Response.json(gameList(server, r)));
        server.handle(HOST, "/banner", r -> ReplacementServer.Response.json(bannerList(server, r)));
        server.handle(HOST, "/detail/", r -> {
            String[] parts = r.path.split("/");
            JSONObject game = parts.length == 4 ? find(parts[3]) : null;
            return game == null ? ReplacementServer.Response.status(404)
                    : ReplacementServer.Response.json(detail(parts[2], game).toString());
        });
        server.handle(HOST, "/img/", r -> {
            String[] parts = r.path.split("/");
            return parts.length == 4 && find(parts[2]) != null
                    ? ReplacementServer.Response.bytes("image/png", png(r.path, parts[3].startsWith("icon") ? 32 : 64))
                    : ReplacementServer.Response.status(404);
        });
        server.handle(HOST, "/play/", r -> {
            JSONObject game = find(r.path.split("/").length > 2 ? r.path.split("/")[2] : "");
            return game == null ? ReplacementServer.Response.status(404) : new ReplacementServer.Response(200,
                    "text/html; charset=utf-8", ("<!DOCTYPE html><html><body><h1>" + game.optString("en_name")
                    + "</h1></body></html>").getBytes("UTF-8"));
        });
        server.handle("ueip.wge.example", "/ueip", r -> {
            String data = r.param("data");
            if (data == null) {
                return ReplacementServer.Response.status(400);
            }
            records(server).add(data);
            return ReplacementServer.Response.text("ok");
        });
    }

    @SuppressWarnings("unchecked")
    static List<String> records(ReplacementServer server) {
        return (List<String>) server.state.computeIfAbsent("gamecenter.ueip",
                k -> Collections.synchronizedList(new ArrayList<String>()));
    }

    private static int listVersion(ReplacementServer server) {
        Object v = server.state.get("gamecenter.version");
        return v == null ? 2 : (Integer) v;
    }

    /** nav: a category, or "<category>top" for its ranking by players; none: every game. */
    private static String gameList(ReplacementServer server, ReplacementServer.Request r) throws IOException {
        String nav = r.param("nav");
        List<JSONObject> games = new ArrayList<>();
        for (Object[] g : GAMES) {
            String categories = " " + g[5] + " ";
            if (nav == null || categories.contains(" " + nav.replaceFirst("top$", "") + " ")) {
                games.add(game(g));
            }
        }
        if (nav != null && nav.endsWith("top")) {
            games.sort((a, b) -> b.optInt("player_num") - a.optInt("player_num"));
        }
        return page(server, r, games);
    }

    private static String bannerList(ReplacementServer server, ReplacementServer.Request r) throws IOException {
        List<JSONObject> banners = new ArrayList<>();
        for (String[] b : BANNERS) {
            try {
                banners.add(find(b[0]).put("locale", b[1]));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        return page(server, r, banners);
    }

    /** The page-th run of offset entries; lastversion is true when the app already holds this version. */
    private static String page(ReplacementServer server, ReplacementServer.Request r, List<JSONObject> items) throws IOException {
        int offset = intParam(r, "offset", items.size());
        int page = Math.max(1, intParam(r, "page", 1));
        int version = listVersion(server);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * offset; i < Math.min(items.size(), page * offset); i++) {
            list.put(items.get(i));
        }
        try {
            return new JSONObject().put("version", String.valueOf(version))
                    .put("lastversion", String.valueOf(intParam(r, "version", 0) >= version))
                    .put("gamelists", list).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static int intParam(ReplacementServer.Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static JSONObject find(String id) {
        for (Object[] g : GAMES) {
            if (g[0].equals(id)) {
                return game(g);
            }
        }
        return null;
    }

    private static JSONObject game(Object[] g) {
        String id = (String) g[0];
        String img = BASE + "/img/" + id + "/";
        JSONObject o = new JSONObject();
        try {
            o.put("package_id", id).put("en_name", g[1]).put("zh_name", g[2]).put("version", "1.0")
                    .put("rating", g[4]).put("md5", "").put("support_sdk", "1.0.3").put("size", "0")
                    // a Cocos2d-x game runs from its package (GameLaunchEndpoints), the others online
                    .put("download_url", "1".equals(g[6]) ? "http://packages.example/games/" + id + ".zip" : "")
                    .put("online_url", BASE + "/play/" + id + "/")
                    .put("icon_url", img + "icon.png").put("orientation", g[7]).put("packtool_id", "0")
                    .put("resource_type", g[6]).put("SystemTime", STAMP).put("player_num", String.valueOf(g[3]))
                    .put("appid", String.valueOf(Math.abs(id.hashCode() % 100000)))
                    .put("description", g[1] + ": " + g[5] + " game");
            for (String lang : Arrays.asList("en", "zh")) {
                o.put(lang + "_index", BASE + "/detail/" + lang + "/" + id).put(lang + "_index_update", STAMP);
            }
            for (String key : Arrays.asList("master_img", "slave_img", "portrait_img", "landscape_img")) {
                o.put(key, img + key.replace("_img", "") + "_" + STAMP + ".png");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static JSONObject detail(String lang, JSONObject game) throws IOException {
        String id = game.optString("package_id");
        try {
            JSONObject d = new JSONObject().put("rating", game.optString("rating"))
                    .put("description", game.optString(lang + "_name") + " (" + lang + "), "
                            + game.optString("player_num") + " players")
                    .put("ts", STAMP);
            for (int i = 1; i <= 3; i++) {
                d.put("pic" + i + "_path", BASE + "/img/" + id + "/pic" + i + ".png");
            }
            return d;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A one-colour square whose colour comes from the path, so each image tells itself apart. */
    private static byte[] png(String path, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
