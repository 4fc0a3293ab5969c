// Stand-in server calls of my group buys (see StubServer): the signed-in user's orders, by pay,
// shipping and order state, and the orders of the groups the user is in, a page at a time. The
// order detail, confirm receipt and refund calls are OrderRoutes'.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MyOrderRoutes {
    static void register(StubServer server) {
        // GET ?page=&size=&pay_status=&shipping_status=&order_status= (-1 or none: any)
        // -> {"list": [row]}
        server.route("GET", "/api/orders", call -> page(server, call, false));
        // GET ?status=&page=&size= -> {"list": [row]} of the user's orders in a group, by the
        // group's status ("" any)
        server.route("GET", "/api/group_orders", call -> page(server, call, true));
    }

    private static StubServer.Reply page(StubServer server, StubServer.Call call, boolean groups) {
        JsonObject user = OrderRoutes.user(server, call);
        JsonObject groupOrders = server.data().getAsJsonObject("group_orders");
        JsonArray rows = new JsonArray();
        for (JsonElement o : server.data().getAsJsonObject("orders").asMap().values()) {
            JsonObject order = o.getAsJsonObject();
            String groupId = OrderRoutes.str(order, "group_order_id");
            boolean wanted = OrderRoutes.str(order, "user_id").equals(OrderRoutes.str(user, "user_id"))
                    && (groups ? groupOrders.has(groupId) && matches(call.param("status"), groupOrders.get(groupId), "status")
                    : matches(call.param("pay_status"), order, "pay_status")
                    && matches(call.param("shipping_status"), order, "shipping_status")
                    && matches(call.param("order_status"), order, "order_status"));
            if (wanted) {
                rows.add(row(order));
            }
        }
        int size = Integer.parseInt(call.param("size"));
        int from = Integer.parseInt(call.param("page")) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(from + size, rows.size()); i++) {
            list.add(rows.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return StubServer.Reply.json(reply);
    }

    private static boolean matches(String wanted, JsonElement json, String key) {
        return wanted == null || wanted.isEmpty() || "-1".equals(wanted) || wanted.equals(OrderRoutes.str(json, key));
    }

    /** An order as a list row (MyPinTuanInfo): its state and its first goods. */
    private static JsonObject row(JsonObject order) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"order_id", "order_sn", "group_order_id", "order_amount", "order_status", "pay_status", "shipping_status"}) {
            row.add(key, order.get(key));
        }
        JsonObject goods = order.getAsJsonArray("order_goods").get(0).getAsJsonObject();
        row.add("goods_name", goods.get("goods_name"));
        row.add("thumb_url", goods.get("thumb_url"));
        return row;
    }
}
