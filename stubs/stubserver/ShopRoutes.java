// Stand-in server calls of the native goods list and goods detail (see StubServer): the shop list
// and the goods, a page of one shop's goods or one goods item.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class ShopRoutes {
    static void register(StubServer server) {
        // GET -> {shop_list}
        server.route("GET", "/api/shops", call -> {
            JsonObject reply = new JsonObject();
            reply.add("shop_list", server.data().getAsJsonArray("shops"));
            return StubServer.Reply.json(reply);
        });
        // GET ?goods_id= -> that goods item (404 if unknown);
        // GET ?page=&size=&shop_id= -> {goods_list}: page (from 0) of the shop's goods (no shop: the first)
        server.route("GET", "/api/goods", call -> {
            JsonObject all = server.data().getAsJsonObject("goods");
            String goodsId = call.param("goods_id");
            if (!goodsId.isEmpty()) {
                JsonElement goods = all.get(goodsId);
                return goods == null ? StubServer.Reply.error(404, "unknown goods") : StubServer.Reply.json(goods);
            }
            String shopId = call.param("shop_id");
            if (shopId.isEmpty()) {
                shopId = server.data().getAsJsonArray("shops").get(0).getAsJsonObject().get("shop_id").getAsString();
            }
            JsonArray shopGoods = new JsonArray();
            for (Map.Entry<String, JsonElement> goods : all.entrySet()) {
                JsonElement goodsShop = goods.getValue().getAsJsonObject().get("shop_id");
                if (goodsShop != null && goodsShop.getAsString().equals(shopId)) {
                    shopGoods.add(goods.getValue());
                }
            }
            int size = Integer.parseInt(call.param("size"));
            int from = Integer.parseInt(call.param("page")) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(from + size, shopGoods.size()); i++) {
                page.add(shopGoods.get(i));
            }
            JsonObject reply = new JsonObject();
            reply.add("goods_list", page);
            return StubServer.Reply.json(reply);
        });
    }
}
