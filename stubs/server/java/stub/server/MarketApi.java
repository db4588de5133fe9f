// Stand-in for the app's server, which can't be had here: the codes of the Market area.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

final class MarketApi {
    static void register(ShopServer s) {
        s.register("1002", MarketApi::card);
        s.register("1013", MarketApi::createCoupon);
        s.register("1014", MarketApi::coupons);
        s.register("1015", MarketApi::deleteCoupon);
        s.register("1069", MarketApi::addCoupons);
        s.register("1071", MarketApi::stopStart);
        s.register("1087", MarketApi::groupProjects);
        s.register("1088", MarketApi::startGroup);
        s.register("1089", MarketApi::groupProject);
    }

    private static JsonObject shop(Request r) {
        JsonObject shop = r.data().byId("shop", r.owner());
        if (shop == null) {
            throw Reply.fail("用户不存在");
        }
        return shop;
    }

    /** 1002: the shop's QR image (served from www/img) and its name. */
    private static Object card(Request r) {
        JsonObject shop = shop(r);
        JsonObject out = new JsonObject();
        out.addProperty("qrcode", r.url("/img/qrcode_" + Data.str(shop, "id") + ".png"));
        out.addProperty("nickname", Data.str(shop, "nickname"));
        return out;
    }

    private static int count(String value, String msg) {
        try {
            int n = Integer.parseInt(value.trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw Reply.fail(msg);
    }

    /** 1013: a new coupon of the shop; type 1 has a face value, type 2 full and reduce. */
    private static Object createCoupon(Request r) {
        JsonObject shop = shop(r);
        String type = r.str("type");
        if (!type.equals("1") && !type.equals("2")) {
            return Reply.fail("请选择优惠券类别");
        }
        String begin = r.str("begin_time");
        String end = r.str("end_time");
        if (begin.isEmpty() || end.compareTo(begin) < 0) {
            return Reply.fail("结束时间不能早于开始时间");
        }
        int num = count(r.str("num"), "发布张数不正确");
        JsonObject c = new JsonObject();
        c.addProperty("store_id", Data.str(shop, "id"));
        c.addProperty("store_name", Data.str(shop, "nickname"));
        c.addProperty("type", type);
        c.addProperty("denomi", type.equals("1") ? r.str("denomi") : "");
        c.addProperty("full", type.equals("2") ? r.str("full") : "");
        c.addProperty("reduce", type.equals("2") ? r.str("reduce") : "");
        c.addProperty("num", String.valueOf(num));
        c.addProperty("limit", r.str("limit"));
        c.addProperty("receive", "0");
        c.addProperty("begin_time", begin);
        c.addProperty("end_time", end);
        c.addProperty("stop_start", "1");
        c.addProperty("add_time", Data.now());
        r.data().add("coupons", c);
        return Reply.ok("创建成功", "");
    }

    /** 1 issuing, 2 all taken, 3 ended, 4 issuing stopped. */
    private static String status(JsonObject c) {
        if (Data.str(c, "end_time").compareTo(Data.now().substring(0, 10)) < 0) {
            return "3";
        }
        if (new BigDecimal(Data.str(c, "receive")).compareTo(new BigDecimal(Data.str(c, "num"))) >= 0) {
            return "2";
        }
        return Data.str(c, "stop_start").equals("2") ? "4" : "1";
    }

    /** 1014: a page of the shop's coupons on a tab (1 all, 2 issuing, 3 all taken, 4 ended) and the tab's count. */
    private static Object coupons(Request r) {
        String owner = r.owner();
        String tab = r.str("type");
        List<JsonObject> rows = r.data().filter("coupons", c -> {
            String s = status(c);
            return Data.str(c, "store_id").equals(owner) && (tab.equals("1")
                    || tab.equals("2") && (s.equals("1") || s.equals("4"))
                    || tab.equals("3") && s.equals("2") || tab.equals("4") && s.equals("3"));
        });
        JsonArray page = Data.page(Data.sort(rows, "id", true), r.page());
        if (page.size() == 0 && r.page() > 0) {
            return Reply.fail("没有更多优惠券啦");
        }
        JsonArray info = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            JsonObject c = page.get(i).getAsJsonObject().deepCopy();
            c.addProperty("status", status(c));
            info.add(c);
        }
        JsonObject out = new JsonObject();
        out.add("info", info);
        out.addProperty("count", String.valueOf(rows.size()));
        return out;
    }

    private static JsonObject coupon(Request r) {
        JsonObject c = r.data().byId("coupons", r.str("CouponId"));
        if (c == null) {
            throw Reply.fail("优惠券不存在");
        }
        return c;
    }

    /** 1015 */
    private static Object deleteCoupon(Request r) {
        r.data().remove("coupons", Data.str(coupon(r), "id"));
        return Reply.ok("删除成功", "");
    }

    /** 1069: more coupons to issue. */
    private static Object addCoupons(Request r) {
        JsonObject c = coupon(r);
        int more = count(r.str("num"), "张数必须大于0");
        c.addProperty("num", String.valueOf(Integer.parseInt(Data.str(c, "num")) + more));
        return Reply.ok("添加成功", "");
    }

    /** 1071: stops issuing (stop_start 1 becomes 2) or starts it again; resData is the new stop_start. */
    private static Object stopStart(Request r) {
        JsonObject c = coupon(r);
        boolean stop = Data.str(c, "stop_start").equals("1");
        c.addProperty("stop_start", stop ? "2" : "1");
        return Reply.ok(stop ? "停止发放" : "开始发放", stop ? "2" : "1");
    }

    /** 1087: a page of the shop's projects that can be group-bought. */
    private static Object groupProjects(Request r) {
        List<JsonObject> rows = Data.sort(r.data().filter("group_buys", "craft_id", r.owner()), "id", false);
        JsonArray page = Data.page(rows, r.page());
        if (page.size() == 0) {
            return Reply.fail("没有更多项目");
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            JsonObject g = Data.pick(page.get(i).getAsJsonObject(), "id", "pro_id", "type_id", "craft_id", "add_time",
                    "status", "pro_name", "nickname", "state", "is_group", "group_price", "cost_price", "group_num", "img");
            g.addProperty("img", r.url(Data.str(g, "img")));
            out.add(g);
        }
        return out;
    }

    /** 1089: the project behind a group buy. */
    private static Object groupProject(Request r) {
        JsonObject g = r.data().find("group_buys", "pro_id", r.str("Project_Id"));
        if (g == null) {
            return Reply.fail("项目不存在");
        }
        JsonObject out = Data.pick(g, "cost_price", "price", "work_time");
        out.addProperty("img", r.url(Data.str(g, "img")));
        out.addProperty("title", Data.str(g, "pro_name"));
        return out;
    }

    /** 1088: opens the group with its size (2 to 10) and price; not while customers are in the open one. */
    private static Object startGroup(Request r) {
        JsonObject g = r.data().byId("group_buys", r.str("sid"));
        if (g == null) {
            return Reply.fail("项目不存在");
        }
        int num = count(r.str("num"), "请选择开团人数");
        if (num < 2 || num > 10) {
            return Reply.fail("请选择开团人数");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(r.str("price"));
        } catch (NumberFormatException e) {
            return Reply.fail("请设置开团价格");
        }
        if (price.signum() <= 0) {
            return Reply.fail("请设置开团价格");
        }
        if (Data.str(g, "is_group").equals("1") && !r.data().filter("group_members", "group_id", Data.str(g, "id")).isEmpty()) {
            return Reply.fail("该项目正在拼团中，已有人参团");
        }
        g.addProperty("is_group", "1");
        g.addProperty("group_price", Data.money(price));
        g.addProperty("group_num", String.valueOf(num));
        return Reply.ok("开团成功", "");
    }
}
