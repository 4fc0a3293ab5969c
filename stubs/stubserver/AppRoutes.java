// Stand-in server calls of the app shell (see StubServer): the meta info that PHHApi.updateAppinfo
// loads, and the push device tokens JPushUtils.sendDeviceToken posts.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AppRoutes {
    static void register(StubServer server) {
        // GET ?app_id= -> the app's meta info, 404 for an unknown app
        server.route("GET", "/api/app/meta", call -> {
            JsonElement meta = server.data().getAsJsonObject("apps").get(call.param("app_id"));
            return meta == null ? StubServer.Reply.error(404, "unknown app") : StubServer.Reply.json(meta);
        });
        // POST {app_id, device_token, platform} -> stored under the token
        server.route("POST", "/api/device_token", call -> {
            JsonObject device = call.json();
            server.data().getAsJsonObject("device_tokens").add(device.get("device_token").getAsString(), device);
            JsonObject ok = new JsonObject();
            ok.addProperty("error_code", 0);
            return StubServer.Reply.json(ok);
        });
    }
}
