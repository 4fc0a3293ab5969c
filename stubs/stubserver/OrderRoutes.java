// Stand-in server calls of buying (see StubServer): buy info, the user's addresses, orders with
// their payment requests, and group orders. The user is the signed-in one (login_users) whose
// access_token the request's "AccessToken=" cookie names.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class OrderRoutes {
    /** Region names by id, from the region data the app ships. */
    private static final JsonObject regionNames = new JsonObject();

    static void register(StubServer server) {
        JsonObject data = server.data();
        // GET -> {"address": the user's default address}, no "address" when there is none
        server.route("GET", "/api/buy_info", call -> {
            JsonObject user = user(server, call);
            JsonObject info = new JsonObject();
            for (JsonElement a : addresses(data, user)) {
                if (!info.has("address") || "DEFAULT".equals(str(a, "status"))) {
                    info.add("address", a);
                }
            }
            return StubServer.Reply.json(info);
        });
        // GET -> {"addresses": [...]}
        server.route("GET", "/api/address", call -> {
            JsonObject list = new JsonObject();
            list.add("addresses", addresses(data, user(server, call)));
            return StubServer.Reply.json(list);
        });
        // POST {receive_name, mobile, province, city, district, address, address_name, status}
        server.route("POST", "/api/address", call -> {
            JsonObject user = user(server, call);
            JsonObject address = new JsonObject();
            address.addProperty("address_id", "a" + Long.toString(System.nanoTime(), 36));
            address.addProperty("user_id", str(user, "user_id"));
            data.getAsJsonObject("addresses").add(str(address, "address_id"), address);
            return StubServer.Reply.json(saveAddress(data, address, call.json()));
        });
        // PUT the changed fields -> the address; DELETE -> {}
        server.route("PUT", "/api/address/*", call -> {
            JsonObject address = ownAddress(data, user(server, call), call.rest());
            return address == null ? StubServer.Reply.error(404, "no such address")
                    : StubServer.Reply.json(saveAddress(data, address, call.json()));
        });
        server.route("DELETE", "/api/address/*", call -> {
            JsonObject address = ownAddress(data, user(server, call), call.rest());
            if (address == null) {
                return StubServer.Reply.error(404, "no such address");
            }
            data.getAsJsonObject("addresses").remove(call.rest());
            return StubServer.Reply.json(new JsonObject());
        });
        // POST {address_id, group_order_id, sku_events: [{num, sku_event_id, sku_id}]}
        // -> {order_id, group_order_id}; a group event opens a group ("" id) or joins one
        server.route("POST", "/api/orders", call -> {
            JsonObject user = user(server, call);
            JsonObject body = call.json();
            JsonObject address = ownAddress(data, user, str(body, "address_id"));
            JsonObject item = body.getAsJsonArray("sku_events").get(0).getAsJsonObject();
            JsonObject goods = null;
            JsonObject event = null;
            for (Map.Entry<String, JsonElement> g : data.getAsJsonObject("goods").entrySet()) {
                for (JsonElement sku : g.getValue().getAsJsonObject().getAsJsonArray("skus")) {
                    for (JsonElement e : sku.getAsJsonObject().getAsJsonArray("events")) {
                        if (str(e, "sku_event_id").equals(str(item, "sku_event_id"))) {
                            goods = g.getValue().getAsJsonObject();
                            event = e.getAsJsonObject();
                        }
                    }
                }
            }
            if (address == null || event == null) {
                return StubServer.Reply.error(400, address == null ? "no such address" : "no such sku event");
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject order = new JsonObject();
            String orderId = "o" + (data.getAsJsonObject("orders").size() + 1);
            order.addProperty("order_id", orderId);
            order.addProperty("order_sn", "PT" + now.replaceAll("\\D", "") + orderId);
            order.addProperty("user_id", str(user, "user_id"));
            order.addProperty("order_time", now);
            order.addProperty("order_status", "0");
            order.addProperty("pay_status", "0");
            order.addProperty("shipping_status", "0");
            int num = Integer.parseInt(str(item, "num"));
            order.addProperty("order_amount", String.format("%.2f", num * Double.parseDouble(str(event, "sale_price"))));
            order.addProperty("receive_name", str(address, "receive_name"));
            order.addProperty("mobile", str(address, "mobile"));
            order.addProperty("province_name", str(address, "province_name"));
            order.addProperty("city_name", str(address, "city_name"));
            order.addProperty("district_name", str(address, "district_name"));
            order.addProperty("shipping_address", str(address, "address"));
            JsonObject line = new JsonObject();
            for (String key : new String[]{"goods_id", "goods_name", "goods_desc", "thumb_url"}) {
                line.add(key, goods.get(key));
            }
            line.addProperty("goods_number", String.valueOf(num));
            line.addProperty("goods_price", str(event, "sale_price"));
            JsonArray skuEvents = new JsonArray();
            skuEvents.add(event);
            line.add("sku_events", skuEvents);
            JsonArray lines = new JsonArray();
            lines.add(line);
            order.add("order_goods", lines);
            int require = Integer.parseInt(event.getAsJsonObject("event_template_values").get("require_num").getAsString());
            if (require > 1) {
                JsonObject group = data.getAsJsonObject("group_orders").getAsJsonObject(str(body, "group_order_id"));
                if (group == null) {
                    group = new JsonObject();
                    group.addProperty("group_order_id", "t" + (data.getAsJsonObject("group_orders").size() + 1));
                    group.addProperty("status", "0");
                    group.addProperty("require_num", String.valueOf(require));
                    group.addProperty("expire_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L)));
                    group.addProperty("owner_id", str(user, "user_id"));
                    group.addProperty("order_id", orderId);
                    group.add("users", new JsonArray());
                    data.getAsJsonObject("group_orders").add(str(group, "group_order_id"), group);
                } else if (group.getAsJsonArray("users").size() >= Integer.parseInt(str(group, "require_num"))) {
                    return StubServer.Reply.error(400, "group is full");
                }
                JsonObject member = new JsonObject();
                member.addProperty("user_id", str(user, "user_id"));
                member.add("avatar", user.getAsJsonObject("info").get("avatar"));
                group.getAsJsonArray("users").add(member);
                if (group.getAsJsonArray("users").size() == Integer.parseInt(str(group, "require_num"))) {
                    group.addProperty("status", "1");
                    group.addProperty("success_time", now);
                }
                order.addProperty("group_order_id", str(group, "group_order_id"));
            }
            data.getAsJsonObject("orders").add(orderId, order);
            JsonObject reply = new JsonObject();
            reply.addProperty("order_id", orderId);
            reply.add("group_order_id", order.get("group_order_id"));
            return StubServer.Reply.json(reply);
        });
        // GET /api/orders/{id} -> the order
        server.route("GET", "/api/orders/*", call -> {
            JsonObject order = ownOrder(data, user(server, call), call.rest());
            return order == null ? StubServer.Reply.error(404, "no such order") : StubServer.Reply.json(order);
        });
        // POST /api/orders/{id}/refund | confirm_receipt | alipay | wxpay
        server.route("POST", "/api/orders/*", call -> {
            String[] parts = call.rest().split("/");
            JsonObject order = ownOrder(data, user(server, call), parts[0]);
            if (order == null || parts.length < 2) {
                return StubServer.Reply.error(404, "no such order");
            }
            JsonObject reply = new JsonObject();
            switch (parts[1]) {
                case "refund":
                    order.addProperty("order_status", "4");
                    break;
                case "confirm_receipt":
                    order.addProperty("shipping_status", "2");
                    break;
                case "alipay":
                    reply.addProperty("order_string", "out_trade_no=\"" + str(order, "order_sn") + "\"&total_fee=\""
                            + str(order, "order_amount") + "\"");
                    break;
                case "wxpay":
                    reply.add("appid", data.get("wx_app_id"));
                    reply.addProperty("partnerid", "pintuan");
                    reply.addProperty("prepayid", "prepay-" + str(order, "order_sn"));
                    reply.addProperty("package", "Sign=WXPay");
                    reply.addProperty("noncestr", Long.toHexString(System.nanoTime()));
                    reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    reply.addProperty("sign", Integer.toHexString(reply.toString().hashCode()));
                    break;
                default:
                    return StubServer.Reply.error(404, "no such call");
            }
            return StubServer.Reply.json(reply);
        });
        // GET /api/group_orders/{id} -> the group with its members and the leader's order
        server.route("GET", "/api/group_orders/*", call -> {
            JsonObject group = data.getAsJsonObject("group_orders").getAsJsonObject(call.rest());
            if (group == null) {
                return StubServer.Reply.error(404, "no such group");
            }
            JsonObject reply = group.deepCopy();
            reply.add("order", data.getAsJsonObject("orders").get(str(group, "order_id")));
            return StubServer.Reply.json(reply);
        });
    }

    /** The signed-in user, or an exception (answered 500) when the cookie names none. */
    private static JsonObject user(StubServer server, StubServer.Call call) {
        String cookie = String.valueOf(call.headers.get("cookie"));
        for (JsonElement u : server.data().getAsJsonObject("login_users").asMap().values()) {
            if (cookie.equals("AccessToken=" + str(u, "access_token"))) {
                return u.getAsJsonObject();
            }
        }
        throw new IllegalStateException("not signed in");
    }

    private static JsonArray addresses(JsonObject data, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement a : data.getAsJsonObject("addresses").asMap().values()) {
            if (str(a, "user_id").equals(str(user, "user_id"))) {
                list.add(a);
            }
        }
        return list;
    }

    private static JsonObject ownAddress(JsonObject data, JsonObject user, String id) {
        JsonObject address = id == null ? null : data.getAsJsonObject("addresses").getAsJsonObject(id);
        return address != null && str(address, "user_id").equals(str(user, "user_id")) ? address : null;
    }

    private static JsonObject ownOrder(JsonObject data, JsonObject user, String id) {
        JsonObject order = data.getAsJsonObject("orders").getAsJsonObject(id);
        return order != null && str(order, "user_id").equals(str(user, "user_id")) ? order : null;
    }

    /** Copies the given fields (region ids under their names too); a new default ends the old one. */
    private static JsonObject saveAddress(JsonObject data, JsonObject address, JsonObject fields) throws Exception {
        for (String key : new String[]{"receive_name", "mobile", "address", "address_name", "status"}) {
            if (fields.has(key)) {
                address.add(key, fields.get(key));
            }
        }
        for (String key : new String[]{"province", "city", "district"}) {
            if (fields.has(key)) {
                address.add(key + "_id", fields.get(key));
                address.add(key + "_name", regionNames().get(str(fields, key)));
            }
        }
        if ("DEFAULT".equals(str(address, "status"))) {
            for (JsonElement a : addresses(data, address)) {
                if (a != address) {
                    a.getAsJsonObject().addProperty("status", "NORMAL");
                }
            }
        }
        return address;
    }

    private static synchronized JsonObject regionNames() throws Exception {
        if (regionNames.size() == 0) {
            try (FileReader in = new FileReader("src/main/assets/regions.json", StandardCharsets.UTF_8)) {
                addNames(JsonParser.parseReader(in).getAsJsonArray());
            }
        }
        return regionNames;
    }

    private static void addNames(JsonArray regions) {
        for (JsonElement r : regions) {
            JsonObject region = r.getAsJsonObject();
            regionNames.add(str(region, "region_id"), region.get("region_name"));
            for (String children : new String[]{"cities", "districts"}) {
                if (region.has(children)) {
                    addNames(region.getAsJsonArray(children));
                }
            }
        }
    }

    private static String str(JsonElement json, String key) {
        JsonElement value = json.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
