package replacement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the reader's server (hosts intl.reader.example and cn.reader.example; not the
 * real service), worked out from two data sets:
 * - state "reader.sections" (List of String[] {id, parent, title, icon}; parent "0" = category;
 *   a small catalogue when unset): /sections answers
 *   {"sections":[{id, parent, title, description, icon, sort}]};
 * - state "reader.articles" (Map section id -> List of String[] {id, title, from}; a channel
 *   gets three articles the first time it is asked for): /articles?section_id=S&id=N&length=L
 *   answers {"items":[{id, title, info, creator, from, type, brief, updated, top}]} with the
 *   articles of S newer than N, newest first, at most L.
 * While state "reader.down" is set, both answer 503.
 */
public final class ReaderEndpoints implements ReplacementServer.Endpoints {

    @Override
    public void register(final ReplacementServer server) {
        for (String host : new String[] { "intl.reader.example", "cn.reader.example" }) {
            server.handle(host, "/sections", HomeEndpoints.json(r -> {
                if (server.state.containsKey("reader.down")) {
                    return ReplacementServer.Response.status(503);
                }
                JSONArray list = new JSONArray();
                List<String[]> sections = sections(server);
                for (int i = 0; i < sections.size(); i++) {
                    String[] s = sections.get(i);
                    list.put(new JSONObject().put("id", s[0]).put("parent", s[1]).put("title", s[2])
                            .put("description", s[2] + " (" + r.param("lang") + ")").put("icon", s[3]).put("sort", i));
                }
                return ReplacementServer.Response.json(new JSONObject().put("sections", list).toString());
            }));
            server.handle(host, "/articles", HomeEndpoints.json(r -> {
                String section = r.param("section_id");
                if (server.state.containsKey("reader.down") || section == null) {
                    return ReplacementServer.Response.status(server.state.containsKey("reader.down") ? 503 : 400);
                }
                int after = r.param("id") == null ? 0 : Integer.parseInt(r.param("id"));
                int length = r.param("length") == null ? 20 : Integer.parseInt(r.param("length"));
                List<String[]> articles = new ArrayList<>(articles(server, section));
                articles.sort((a, b) -> Integer.parseInt(b[0]) - Integer.parseInt(a[0]));
                JSONArray items = new JSONArray();
                for (String[] a : articles) {
                    if (Integer.parseInt(a[0]) > after && items.length() < length) {
                        items.put(new JSONObject().put("id", Integer.parseInt(a[0])).put("title", a[1]).put("from", a[2])
                                .put("info", a[1]).put("brief", a[1]).put("creator", host).put("type", "1")
                                .put("updated", System.currentTimeMillis()).put("top", items.length() == 0 ? 1 : 0));
                    }
                }
                return ReplacementServer.Response.json(new JSONObject().put("items", items).toString());
            }));
        }
    }

    @SuppressWarnings("unchecked")
    static List<String[]> sections(ReplacementServer server) {
        return (List<String[]>) server.state.computeIfAbsent("reader.sections", k -> {
            List<String[]> list = new ArrayList<>();
            String[][] catalogue = { { "news", "News", "World", "Local" }, { "tech", "Tech", "Mobile", "Web" },
                    { "sports", "Sports", "Football", "Tennis" } };
            for (String[] c : catalogue) {
                list.add(new String[] { c[0], "0", c[1], "rss_" + c[0] });
                for (int i = 2; i < c.length; i++) {
                    list.add(new String[] { c[0] + "_" + c[i].toLowerCase(), c[0], c[i], null });
                }
            }
            return Collections.synchronizedList(list);
        });
    }

    @SuppressWarnings("unchecked")
    public static List<String[]> articles(ReplacementServer server, String section) {
        Map<String, List<String[]>> all = (Map<String, List<String[]>>) server.state.computeIfAbsent("reader.articles",
                k -> new ConcurrentHashMap<String, List<String[]>>());
        return all.computeIfAbsent(section, k -> {
            List<String[]> list = Collections.synchronizedList(new ArrayList<String[]>());
            for (String[] s : sections(server)) {
                if (s[0].equals(section) && !"0".equals(s[1])) {
                    for (int i = 1; i <= 3; i++) {
                        list.add(new String[] { "" + i, s[2] + " story " + i, "http://" + section + ".news.example/" + i });
                    }
                }
            }
            return list;
        });
    }
}
