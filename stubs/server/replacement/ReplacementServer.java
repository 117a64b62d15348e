package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the servers the app talks to (stand-in, not the real services): one HTTP server
 * on this machine, port 80 of 127.0.0.1 by default. The code's host names are mapped to this
 * machine by stubs/hosts (-Djdk.net.hosts.file). Each part of the app adds its endpoints in a
 * class of this package that implements {@link Endpoints} and is listed in {@link #AREAS}; the
 * endpoints work on what the app sends and keep it in {@link #state}.
 */
public final class ReplacementServer {

    /** A part's endpoints. */
    public interface Endpoints {
        void register(ReplacementServer server);
    }

    /** Answers one request. */
    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    /** The parts whose endpoints the server has, one line each. */
    private static final String[] AREAS = {
        "GameLaunchEndpoints",
        "StatisticsEndpoints",
        "WeatherEndpoints",
        "GameCenterEndpoints",
        "CoreUtilEndpoints",
        "PageHelpersEndpoints",
        "HomeEndpoints",
        "AdsEndpoints",
        "ReaderEndpoints",
        "CloudEndpoints",
    };

    public static final class Request {
        public String method;
        public String host;
        public String path;
        public String query;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<String>> headers = new LinkedHashMap<>();
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response xml(String xml) {
            return new Response(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", new byte[0]);
        }
    }

    private static final class Route {
        final String host;
        final String prefix;
        final Handler handler;

        Route(String host, String prefix, Handler handler) {
            this.host = host;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    /** What the parts keep between requests (what they were sent, counters, data sets). */
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    /** Every request received, in order. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private RandomAccessFile lockFile;
    private FileLock lock;

    /** Starts the server with every part's endpoints. Builds on one machine take turns for the port. */
    public static ReplacementServer start() throws IOException {
        ReplacementServer s = new ReplacementServer();
        for (String area : AREAS) {
            try {
                ((Endpoints) Class.forName("replacement." + area).getDeclaredConstructor().newInstance()).register(s);
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        s.listen();
        return s;
    }

    /** Adds a route: requests to {@code host} (null: any host) whose path starts with {@code prefix}. */
    public void handle(String host, String prefix, Handler handler) {
        synchronized (routes) {
            routes.add(new Route(host, prefix, handler));
        }
    }

    private void listen() throws IOException {
        int port = Integer.getInteger("replacement.port", 80);
        lockFile = new RandomAccessFile(new File(System.getProperty("java.io.tmpdir"), "replacement-server-" + port + ".lock"), "rw");
        lock = lockFile.getChannel().lock();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        try {
            if (lock != null) {
                lock.release();
                lockFile.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        r.path = ex.getRequestURI().getPath();
        r.query = ex.getRequestURI().getRawQuery();
        r.headers.putAll(ex.getRequestHeaders());
        r.body = readAll(ex.getRequestBody());
        parseParams(r.query, r.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseParams(r.bodyText(), r.params);
        }
        received.add(r);
        Route best = null;
        synchronized (routes) {
            for (Route route : routes) {
                if ((route.host == null || route.host.equalsIgnoreCase(r.host)) && r.path.startsWith(route.prefix)
                        && (best == null || route.prefix.length() > best.prefix.length()
                        || (best.host == null && route.host != null))) {
                    best = route;
                }
            }
        }
        Response resp;
        try {
            resp = best == null ? Response.status(404) : best.handler.handle(r);
        } catch (RuntimeException e) {
            resp = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    static void parseParams(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(pair, "");
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
