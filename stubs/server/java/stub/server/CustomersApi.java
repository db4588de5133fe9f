// Stand-in for the app's server, which can't be had here: the codes of the Customers area.
// A shop's customers are the people with an order of that shop.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

final class CustomersApi {
    static void register(ShopServer s) {
        s.register("1030", CustomersApi::list);
        s.register("1036", CustomersApi::orders);
    }

    /** 1030: the owner's customers, paged. */
    private static Object list(Request r) {
        Set<String> ids = new HashSet<>();
        for (JsonObject o : r.data().filter("orders", "craft_id", r.owner())) {
            ids.add(Data.str(o, "user_id"));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : Data.page(Data.sort(r.data().filter("customers", c -> ids.contains(Data.str(c, "id"))), "id", false), r.page())) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = Data.pick(c, "id", "nickname", "mobile", "sex", "ry_id");
            item.addProperty("user_icon", r.url(Data.str(c, "user_icon")));
            item.addProperty("ry_nickname", Data.str(c, "nickname"));
            item.addProperty("ry_icon", r.url(Data.str(c, "user_icon")));
            out.add(item);
        }
        return out.size() == 0 && r.page() > 0 ? Reply.fail("暂无更多顾客") : out;
    }

    /** 1036: one customer's orders with this owner, in the order list's shape. */
    private static Object orders(Request r) {
        String user = r.str("UserId");
        return OrdersApi.page(r, r.data().filter("orders", o -> Data.str(o, "craft_id").equals(r.owner())
                && Data.str(o, "user_id").equals(user)));
    }
}
