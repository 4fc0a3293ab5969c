// Stand-in for the app's servers (shop backend, SMS service, WeChat web API), which cannot be had
// here: one JDK HTTP server on 127.0.0.1 whose in-memory state is seeded from seed.json. Each area
// adds its calls in its own small *Routes class, registered by one line in routes().
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    private void routes() {
        AppRoutes.register(this);
        ShopRoutes.register(this);
        OrderRoutes.register(this);
        MyOrderRoutes.register(this);
        PageRoutes.register(this);
        LoginRoutes.register(this);
        WebRoutes.register(this);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with fresh state from seed.json. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The server's state: the seed's top-level objects, changed by the calls. */
    public JsonObject data() {
        return data;
    }

    /** Serves method + path; a path ending in "/*" serves everything below it (Call.rest()). */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    public static class Call {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> query;
        public final Map<String, String> headers = new HashMap<>();
        String rest = "";

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = parse(ex.getRequestURI().getRawQuery());
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        }

        /** The part of the path below a "/*" route. */
        public String rest() {
            return rest;
        }

        /** A value from the query, a form body or a JSON body, in that order. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (body.startsWith("{")) {
                JsonObject json = json();
                return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
            }
            return parse(body).get(name);
        }

        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        static Map<String, String> parse(String s) {
            Map<String, String> map = new HashMap<>();
            if (s != null && !s.isEmpty()) {
                for (String kv : s.split("&")) {
                    int i = kv.indexOf('=');
                    String k = i < 0 ? kv : kv.substring(0, i);
                    String v = i < 0 ? "" : kv.substring(i + 1);
                    map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            return map;
        }
    }

    public static class Reply {
        final int status;
        final String body;
        public final Map<String, String> headers = new HashMap<>();
        String type = "application/json; charset=utf-8";

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Reply html(String page) {
            Reply reply = new Reply(200, page);
            reply.type = "text/html; charset=utf-8";
            return reply;
        }

        public static Reply json(Object value) {
            return json(200, value);
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, new Gson().toJson(value));
        }

        public static Reply error(int status, String message) {
            JsonObject json = new JsonObject();
            json.addProperty("error", message);
            return json(status, json);
        }
    }

    private Route find(Call call) {
        String request = call.method + " " + call.path;
        if (routes.containsKey(request)) {
            return routes.get(request);
        }
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            String base = key.substring(0, key.length() - 1);
            if (key.endsWith("/*") && request.startsWith(base)) {
                call.rest = request.substring(base.length());
                return e.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex);
            Route route = find(call);
            reply = route == null ? Reply.error(404, "no such call") : route.handle(call);
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach(ex.getResponseHeaders()::set);
        ex.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
