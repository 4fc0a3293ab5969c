// Stand-in server calls of the native login screens (see StubServer): the shop's login by type and
// user info, the SMS service's send call, WeChat's web API (code -> token -> user info) and the
// group-buy rules page.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

class LoginRoutes {
    static void register(StubServer server) {
        JsonObject data = server.data();
        // POST {open_id, union_id, info} to /api/login/<telephone|sina|weixin> -> {user_sn, user_id,
        // access_token}; a new open_id of a type becomes a new user, each login a new token
        server.route("POST", "/api/login/*", call -> {
            String type = call.rest();
            String openId = call.param("open_id");
            if (!type.matches("telephone|sina|weixin") || openId == null || openId.isEmpty()) {
                return StubServer.Reply.error(400, "bad login");
            }
            JsonObject users = data.getAsJsonObject("login_users");
            JsonObject user = users.getAsJsonObject(type + ":" + openId);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("user_id", String.valueOf(users.size() + 1));
                user.addProperty("user_sn", "U" + (10000 + users.size() + 1));
                users.add(type + ":" + openId, user);
            }
            user.add("info", call.json().get("info"));
            user.addProperty("access_token", UUID.randomUUID().toString());
            JsonObject answer = user.deepCopy();
            answer.remove("info");
            return StubServer.Reply.json(answer);
        });
        // GET with the cookie AccessToken=<token> -> the user's info, 401 for no such token
        server.route("GET", "/api/user", call -> {
            String cookie = String.valueOf(call.headers.get("cookie"));
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("login_users").entrySet()) {
                JsonObject user = e.getValue().getAsJsonObject();
                if (cookie.contains("AccessToken=" + user.get("access_token").getAsString())) {
                    return StubServer.Reply.json(user.get("info"));
                }
            }
            return StubServer.Reply.error(401, "not logged in");
        });
        // SMS service: GET ?mobile=&tpl_value=#code#=<code> -> the code is kept as sent to the mobile
        server.route("GET", "/sms/send", call -> {
            JsonObject answer = new JsonObject();
            String mobile = call.param("mobile");
            String text = call.param("tpl_value");
            if (mobile == null || !mobile.matches("1\\d{10}") || text == null) {
                answer.addProperty("error_code", 215702);
                answer.addProperty("reason", "错误的手机号码");
                return StubServer.Reply.json(answer);
            }
            data.getAsJsonObject("sms").addProperty(mobile, text.replace("#code#=", ""));
            answer.addProperty("error_code", 0);
            answer.addProperty("reason", "操作成功");
            return StubServer.Reply.json(answer);
        });
        // WeChat: a code that WeChat gave out (wx_codes, code -> openid) is good once for a token
        server.route("GET", "/wx/sns/oauth2/access_token", call -> {
            JsonElement openId = data.getAsJsonObject("wx_codes").remove(String.valueOf(call.param("code")));
            if (openId == null) {
                return wxError(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString();
            data.getAsJsonObject("wx_tokens").add(token, openId);
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("expires_in", 7200);
            answer.add("openid", openId);
            answer.addProperty("scope", "snsapi_userinfo");
            return StubServer.Reply.json(answer);
        });
        // WeChat: the user of a token (and its openid)
        server.route("GET", "/wx/sns/userinfo", call -> {
            JsonElement openId = data.getAsJsonObject("wx_tokens").get(String.valueOf(call.param("access_token")));
            if (openId == null || !openId.getAsString().equals(call.param("openid"))) {
                return wxError(40001, "invalid credential");
            }
            return StubServer.Reply.json(data.getAsJsonObject("wx_users").get(openId.getAsString()));
        });
        server.route("GET", "/tuan_rule.html", call -> StubServer.Reply.html(data.get("tuan_rule").getAsString()));
    }

    private static StubServer.Reply wxError(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", code);
        answer.addProperty("errmsg", message);
        return StubServer.Reply.json(answer);
    }
}
