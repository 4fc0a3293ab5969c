// Stand-in server calls that the hybrid pages make through the bridge (JSNetwork.request): a
// session whose id comes back in the "sid" cookie, and values kept per session.
package stubserver;

import com.google.gson.JsonObject;

import java.util.UUID;

class PageRoutes {
    static void register(StubServer server) {
        JsonObject sessions = new JsonObject();
        server.data().add("page_sessions", sessions);
        // POST {user} (JSON only) -> a new session, its id set as the "sid" cookie
        server.route("POST", "/api/page/session", call -> {
            if (!String.valueOf(call.headers.get("content-type")).startsWith("application/json")) {
                return StubServer.Reply.error(415, "JSON expected");
            }
            JsonObject session = new JsonObject();
            session.addProperty("user", call.json().get("user").getAsString());
            session.add("values", new JsonObject());
            String sid = UUID.randomUUID().toString();
            sessions.add(sid, session);
            StubServer.Reply reply = StubServer.Reply.json(session);
            reply.headers.put("Set-Cookie", "sid=" + sid + "; domain=127.0.0.1; path=/; HttpOnly");
            return reply;
        });
        // GET or PUT (the body) the value <key> of the cookie's session -> {key, value}; DELETE it -> no content
        StubServer.Route values = call -> {
            JsonObject session = null;
            for (String cookie : String.valueOf(call.headers.get("cookie")).split("; ")) {
                if (cookie.startsWith("sid=")) {
                    session = sessions.getAsJsonObject(cookie.substring(4));
                }
            }
            if (session == null) {
                return StubServer.Reply.error(401, "no session");
            }
            JsonObject stored = session.getAsJsonObject("values");
            String key = call.rest();
            if (call.method.equals("PUT")) {
                stored.addProperty(key, call.body);
            }
            if (!stored.has(key)) {
                return StubServer.Reply.error(404, "no value " + key);
            }
            if (call.method.equals("DELETE")) {
                stored.remove(key);
                return new StubServer.Reply(200, "");
            }
            JsonObject value = new JsonObject();
            value.addProperty("key", key);
            value.add("value", stored.get(key));
            return StubServer.Reply.json(value);
        };
        server.route("GET", "/api/page/values/*", values);
        server.route("PUT", "/api/page/values/*", values);
        server.route("DELETE", "/api/page/values/*", values);
    }
}
