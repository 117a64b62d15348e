package replacement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement file host for the HTTP helpers and downloaders (core-util): on localhost under
 * /core-util/files/NAME, a POST or PUT stores the body (with ?fail=N, the next N GETs of it answer
 * 503, as a failing server does), a GET serves what is stored, else 404.
 * State kept: "core-util.files" (name -> bytes), "core-util.failures" (name -> Integer).
 */
public final class CoreUtilEndpoints implements ReplacementServer.Endpoints {

    @Override
    public void register(final ReplacementServer server) {
        final Map<String, byte[]> files = map(server, "core-util.files");
        final Map<String, Integer> failures = map(server, "core-util.failures");
        server.handle("localhost", "/core-util/files/", r -> {
            String name = r.path.substring("/core-util/files/".length());
            if ("POST".equals(r.method) || "PUT".equals(r.method)) {
                files.put(name, r.body);
                failures.put(name, r.param("fail") == null ? 0 : Integer.parseInt(r.param("fail")));
                return ReplacementServer.Response.text("stored " + r.body.length);
            }
            if (failures.getOrDefault(name, 0) > 0) {
                failures.merge(name, -1, Integer::sum);
                return ReplacementServer.Response.status(503);
            }
            byte[] body = files.get(name);
            return body == null ? ReplacementServer.Response.status(404)
                    : ReplacementServer.Response.bytes("application/octet-stream", body);
        });
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(ReplacementServer server, String key) {
        return (Map<String, V>) server.state.computeIfAbsent(key, k -> new ConcurrentHashMap<String, V>());
    }
}
