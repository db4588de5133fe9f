// Stand-in for the app's server, which can't be had here: the codes of the Orders area.
// Orders (craft_id = owner, money = the amount paid) move 1 待付款, 2 待服务 (service 0 new,
// 1 accepted, 2 refused, 3 on the way, 4 arrived), 3 进行中, 4 待评价, 5 (replied or cancelled), 6 closed.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class OrdersApi {
    static void register(ShopServer s) {
        s.register("1025", OrdersApi::list);
        s.register("1063", OrdersApi::detail);
        s.register("1081", OrdersApi::service);
        s.register("1064", r -> move(r, "2", "3", "服务已开始"));
        s.register("1073", r -> move(r, "3", "4", "服务已完成"));
        s.register("1072", OrdersApi::delete);
        s.register("1082", OrdersApi::orderPosition);
        s.register("1083", OrdersApi::travelling);
        s.register("1074", OrdersApi::ownerPosition);
        s.register("1020", OrdersApi::thread);
        s.register("1018", OrdersApi::reply);
    }

    /** 1025: the owner's orders of one state (6: all), newest first, paged. */
    private static Object list(Request r) {
        String type = r.str("type");
        return page(r, r.data().filter("orders", o -> Data.str(o, "craft_id").equals(r.owner())
                && ("6".equals(type) || Data.str(o, "order_state").equals(type))));
    }

    /** A page of orders in the list shape (1025, 1036); past the last page, "no more". */
    static Object page(Request r, List<JsonObject> orders) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Data.page(Data.sort(orders, "add_time", true), r.page())) {
            out.add(row(r, e.getAsJsonObject()));
        }
        return out.size() == 0 && r.page() > 0 ? Reply.fail("暂无更多订单") : out;
    }

    private static JsonObject row(Request r, JsonObject o) {
        JsonObject out = Data.pick(o, "id", "order_code", "order_state", "service", "pro_name", "price",
                "num", "order_time", "add_time", "address", "remark", "user_id");
        JsonObject c = customer(r, o);
        JsonObject review = review(r, Data.str(o, "id"));
        out.addProperty("real_price", Data.str(o, "money"));
        out.addProperty("pro_img", r.url(Data.str(o, "pro_img")));
        out.addProperty("is_exist", review != null && replyTo(r, review) == null ? "1" : "0");
        out.addProperty("is_num", Data.str(o, "num"));
        out.addProperty("com_id", Data.str(review, "id"));
        out.addProperty("nickname", Data.str(c, "nickname"));
        out.addProperty("user_name", Data.str(c, "nickname"));
        out.addProperty("ry_id", Data.str(c, "ry_id"));
        out.addProperty("ry_nickname", Data.str(c, "nickname"));
        out.addProperty("ry_icon", r.url(Data.str(c, "user_icon")));
        return out;
    }

    private static JsonObject customer(Request r, JsonObject order) {
        return r.data().byId("customers", Data.str(order, "user_id"));
    }

    /** The customer's review of the order, or null. */
    private static JsonObject review(Request r, String orderId) {
        for (JsonObject v : r.data().filter("reviews", "order_id", orderId)) {
            if (Data.str(v, "type").equals("1")) {
                return v;
            }
        }
        return null;
    }

    private static JsonObject replyTo(Request r, JsonObject review) {
        return r.data().find("reviews", "pid", Data.str(review, "id"));
    }

    private static JsonObject order(Request r, String id) {
        JsonObject o = r.data().byId("orders", id);
        if (o == null) {
            throw Reply.fail("订单不存在");
        }
        return o;
    }

    /** The owner's own order, from craft_Id and Id / order_Id. */
    private static JsonObject own(Request r) {
        JsonObject o = order(r, r.str("Id", "order_Id"));
        if (!Data.str(o, "craft_id").equals(r.owner())) {
            throw Reply.fail("订单不存在");
        }
        return o;
    }

    /** 1063: one order in full. */
    private static Object detail(Request r) {
        JsonObject o = order(r, r.str("orderId"));
        JsonObject c = customer(r, o);
        JsonObject shop = r.data().byId("shop", Data.str(o, "craft_id"));
        JsonObject out = Data.pick(o, "id", "add_time", "order_code", "order_time", "user_id", "order_state",
                "price", "remark", "address", "pro_name", "lat", "lng", "trip");
        out.addProperty("store_id", Data.str(o, "craft_id"));
        out.addProperty("real_price", Data.str(o, "money"));
        out.addProperty("pro_img", r.url(Data.str(o, "pro_img")));
        out.addProperty("user_icon", r.url(Data.str(c, "user_icon")));
        out.addProperty("user_name", Data.str(c, "nickname"));
        out.addProperty("phone", Data.str(c, "mobile"));
        out.addProperty("craft_name", Data.str(shop, "nickname"));
        out.addProperty("craft_icon", r.url(Data.str(shop, "icon")));
        return out;
    }

    /** 1081: accept (1) or refuse (2) a new order, depart (3) once accepted, arrive (4) once on the way. */
    private static Object service(Request r) {
        JsonObject o = own(r);
        String type = r.str("type");
        String from = type.equals("3") ? "1" : type.equals("4") ? "3" : "0";
        if (!type.matches("[1-4]") || !Data.str(o, "order_state").equals("2") || !Data.str(o, "service").equals(from)) {
            return Reply.fail("订单状态已变化，请刷新");
        }
        o.addProperty("service", type);
        return Reply.ok(new String[]{"已接单", "已拒绝接单", "已出发", "已到达"}[Integer.parseInt(type) - 1], "");
    }

    /** 1064 (start: an arrived order of state 2) and 1073 (done): the order moves on one state. */
    private static Object move(Request r, String from, String to, String msg) {
        JsonObject o = order(r, r.str("orderId"));
        if (!Data.str(o, "order_state").equals(from) || from.equals("2") && !Data.str(o, "service").equals("4")) {
            return Reply.fail("订单状态已变化，请刷新");
        }
        o.addProperty("order_state", to);
        return Reply.ok(msg, "");
    }

    /** 1072: a finished, replied or closed order (4, 5, 6) and its reviews go. */
    private static Object delete(Request r) {
        JsonObject o = order(r, r.str("orderId"));
        if (!"456".contains(Data.str(o, "order_state"))) {
            return Reply.fail("该订单不能删除");
        }
        r.data().remove("orders", Data.str(o, "id"));
        r.data().removeIf("reviews", v -> Data.str(v, "order_id").equals(Data.str(o, "id")));
        return Reply.ok("删除成功", "");
    }

    /** 1082: where the owner is, on the way to this order. */
    private static Object orderPosition(Request r) {
        JsonObject o = own(r);
        o.addProperty("craft_lng", r.str("lng"));
        o.addProperty("craft_lat", r.str("lat"));
        o.addProperty("craft_time", Data.now());
        return Reply.ok("");
    }

    /** 1083: the ids of the owner's orders on the way (state 2, service 3). */
    private static Object travelling(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject o : r.data().filter("orders", o -> Data.str(o, "craft_id").equals(r.owner())
                && Data.str(o, "order_state").equals("2") && Data.str(o, "service").equals("3"))) {
            out.add(Data.pick(o, "id"));
        }
        return out;
    }

    /** 1074: the owner's latest position, one row per owner in table locations. */
    private static Object ownerPosition(Request r) {
        if (r.owner().isEmpty()) {
            return Reply.fail("获取信息失败");
        }
        JsonObject at = r.data().find("locations", "craft_id", r.owner());
        if (at == null) {
            at = new JsonObject();
            at.addProperty("craft_id", r.owner());
            r.data().add("locations", at);
        }
        at.addProperty("longitude", r.str("longitude"));
        at.addProperty("latitude", r.str("latitude"));
        at.addProperty("add_time", Data.now());
        return Reply.ok("");
    }

    /** 1020: an order's review and the replies to it, newest first. */
    private static Object thread(Request r) {
        JsonObject o = order(r, r.str("order_Id"));
        JsonArray out = new JsonArray();
        for (JsonObject v : Data.sort(r.data().filter("reviews", "order_id", Data.str(o, "id")), "id", true)) {
            boolean mine = Data.str(v, "type").equals("2");
            JsonObject who = mine ? r.data().byId("shop", Data.str(v, "cid")) : customer(r, o);
            JsonObject item = Data.pick(v, "id", "order_id", "user_id", "project_id", "title", "content", "cid",
                    "pid", "add_time", "type", "state");
            item.addProperty("icon", r.url(Data.str(who, mine ? "icon" : "user_icon")));
            item.addProperty("nickname", Data.str(who, "nickname"));
            item.addProperty("pro_name", Data.str(o, "pro_name"));
            JsonArray img = new JsonArray();
            for (JsonElement path : v.getAsJsonArray("img")) {
                img.add(r.url(path.getAsString()));
            }
            item.add("img", img);
            out.add(item);
        }
        return out;
    }

    /** 1018: the owner's one reply to a customer's review; the order keeps its state. */
    private static Object reply(Request r) {
        JsonObject review = r.data().byId("reviews", r.str("Com_Id"));
        JsonObject o = review == null ? null : r.data().byId("orders", Data.str(review, "order_id"));
        if (o == null || !Data.str(o, "craft_id").equals(r.owner()) || !Data.str(review, "type").equals("1")) {
            return Reply.fail("评论不存在");
        }
        if (replyTo(r, review) != null) {
            return Reply.fail("您已经回复过了");
        }
        if (r.str("content").trim().isEmpty()) {
            return Reply.fail("评论不能为空");
        }
        JsonObject v = Data.pick(review, "order_id", "project_id");
        v.addProperty("user_id", "");
        v.addProperty("cid", r.owner());
        v.addProperty("title", "");
        v.addProperty("content", r.str("content"));
        v.addProperty("pid", Data.str(review, "id"));
        v.addProperty("type", "2");
        v.addProperty("state", "1");
        v.add("img", new JsonArray());
        v.addProperty("add_time", Data.now());
        r.data().add("reviews", v);
        return Reply.ok("回复成功", "");
    }
}
