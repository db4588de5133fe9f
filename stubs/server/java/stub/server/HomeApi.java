// Stand-in for the app's server, which can't be had here: the codes of the Home area.
package stub.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

final class HomeApi {
    static void register(ShopServer s) {
        s.register("1001", HomeApi::header);
        s.register("1038", HomeApi::promotions);
        s.register("1084", HomeApi::version);
    }

    /**
     * 1001: the owner's icon, name and stars; turnover: paid amount of the orders not unpaid (1) or cancelled (5);
     * customers: those with an order of the shop; today's visitors, each counted once.
     */
    private static Object header(Request r) {
        JsonObject shop = r.data().byId("shop", r.owner());
        if (shop == null) {
            return Reply.fail("用户不存在");
        }
        String id = Data.str(shop, "id");
        List<JsonObject> orders = r.data().filter("orders", "craft_id", id);
        List<JsonObject> paid = orders.stream().filter(o -> !Data.str(o, "order_state").equals("1")
                && !Data.str(o, "order_state").equals("5")).collect(Collectors.toList());
        Set<String> buyers = orders.stream().map(o -> Data.str(o, "user_id")).collect(Collectors.toSet());
        String today = Data.now().substring(0, 10);
        long visitors = r.data().filter("visits", v -> Data.str(v, "shop_id").equals(id)
                && Data.str(v, "add_time").startsWith(today))
                .stream().map(v -> Data.str(v, "user_id")).distinct().count();
        JsonObject out = Data.pick(shop, "nickname", "star_level");
        out.addProperty("icon", r.url(Data.str(shop, "icon")));
        out.addProperty("Turnover", Data.money(Data.sum(paid, "money")));
        out.addProperty("user", String.valueOf(r.data().filter("customers", c -> buyers.contains(Data.str(c, "id"))).size()));
        out.addProperty("Today_pv", String.valueOf(visitors));
        return out;
    }

    /** 1038: the promotions, newest first. */
    private static Object promotions(Request r) {
        return Data.array(Data.sort(r.data().rows("promotions"), "add_time", true).stream().map(p -> {
            JsonObject out = Data.pick(p, "title", "add_time");
            out.addProperty("url", r.url(Data.str(p, "url")));
            return out;
        }).collect(Collectors.toList()));
    }

    /** 1084: the latest version: its number, the path of its package and whether updating is optional ("0"). */
    private static Object version(Request r) {
        List<JsonObject> all = Data.sort(r.data().rows("versions"), "id", true);
        if (all.isEmpty()) {
            return Reply.fail("暂无版本信息");
        }
        return Data.pick(all.get(0), "edition", "edition_num", "whether");
    }
}
