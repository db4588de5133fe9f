// Stand-in for the app's server, which can't be had here: the codes of the Mine area (profile, notice,
// feedback, password, shop show, business circles, system messages).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MineApi {
    static void register(ShopServer s) {
        s.register("1003", MineApi::notice);
        s.register("1004", MineApi::feedback);
        s.register("1007", MineApi::saveShow);
        s.register("1016", MineApi::profile);
        s.register("1017", MineApi::saveProfile);
        s.register("1026", MineApi::changePassword);
        s.register("1028", MineApi::messages);
        s.register("1029", MineApi::readMessage);
        s.register("1044", MineApi::areas);
        s.register("1049", MineApi::upload);
        s.register("1050", MineApi::circles);
        s.register("1051", r -> saveCircle(r, new JsonObject()));
        s.register("1052", r -> saveCircle(r, row(r, "business_circles", r.str("Id"))));
        s.register("1053", MineApi::deleteCircle);
        s.register("1055", MineApi::deleteMessage);
    }

    private static JsonObject row(Request r, String table, String id) {
        JsonObject row = r.data().byId(table, id);
        if (row == null || id.isEmpty()) {
            throw Reply.fail("记录不存在");
        }
        return row;
    }

    private static JsonObject shop(Request r) {
        return row(r, "shop", r.owner());
    }

    private static JsonArray strings(List<String> values) {
        JsonArray out = new JsonArray();
        values.forEach(out::add);
        return out;
    }

    /** 1003: the shop notice. */
    private static Object notice(Request r) {
        if (r.str("notice").trim().isEmpty()) {
            return Reply.fail("公告不能为空");
        }
        shop(r).addProperty("notice", r.str("notice").trim());
        return Reply.ok("发布成功", "");
    }

    /** 1004: feedback with a phone number to answer on. */
    private static Object feedback(Request r) {
        if (r.str("content").trim().isEmpty() || !r.str("phone").matches("1\\d{10}")) {
            return Reply.fail("内容或电话有误");
        }
        JsonObject row = Data.pick(r.json(), "content", "phone");
        row.addProperty("owner_id", Data.str(shop(r), "id"));
        row.addProperty("add_time", Data.now());
        r.data().add("feedbacks", row);
        return Reply.ok("感谢您的反馈", "");
    }

    /** 1007: the shop show pictures (paths relative to the host) with their captions, replacing the old. */
    private static Object saveShow(Request r) {
        List<String> img = r.list("show_img");
        List<String> content = r.list("show_content");
        if (img.size() != content.size() || img.contains("") || content.contains("")) {
            return Reply.fail("图片和文字不能为空");
        }
        JsonObject shop = shop(r);
        shop.add("show_img", strings(img));
        shop.add("show_content", strings(content));
        return Reply.ok("保存成功", "");
    }

    /** 1016: the profile; icon and photos as URLs on the asked host, shop show paths as stored. */
    private static Object profile(Request r) {
        JsonObject shop = shop(r);
        JsonObject out = Data.pick(shop, "id", "nickname", "sex", "mobile", "notice", "province_id", "city_id",
                "constellation", "hobby", "content", "native", "show_img", "show_content");
        out.addProperty("icon", r.url(Data.str(shop, "icon")));
        JsonArray img = new JsonArray();
        shop.getAsJsonArray("img").forEach(e -> img.add(r.url(e.getAsString())));
        out.add("img", img);
        return out;
    }

    /** 1017: saves the profile; the native place is named from the areas table. */
    private static Object saveProfile(Request r) {
        if (r.str("nickname").trim().isEmpty()) {
            return Reply.fail("昵称不能为空");
        }
        JsonObject shop = shop(r);
        for (String key : new String[]{"icon", "nickname", "sex", "province_id", "city_id", "hobby", "constellation", "content"}) {
            shop.addProperty(key, r.str(key));
        }
        JsonObject province = r.data().byId("areas", r.str("province_id"));
        JsonObject city = r.data().byId("areas", r.str("city_id"));
        shop.addProperty("native", province == null || city == null ? "" : Data.str(province, "name") + Data.str(city, "name"));
        shop.add("img", strings(r.list("img")));
        JsonObject out = Data.pick(shop, "nickname");
        out.addProperty("icon", r.url(Data.str(shop, "icon")));
        return Reply.ok("保存成功", out);
    }

    /** 1026: a new password (md5) when the old one matches. */
    private static Object changePassword(Request r) {
        JsonObject shop = shop(r);
        if (!Data.str(shop, "password").equalsIgnoreCase(r.str("old_password"))) {
            return Reply.fail("原始密码错误");
        }
        shop.addProperty("password", r.str("new_password"));
        return Reply.ok("密码修改成功", "");
    }

    /** 1028: the owner's system messages, newest first, a page at a time. */
    private static Object messages(Request r) {
        String owner = Data.str(shop(r), "id");
        List<JsonObject> rows = Data.sort(r.data().filter("messages", "owner_id", owner), "add_time", true);
        JsonArray out = new JsonArray();
        Data.page(rows, r.page()).forEach(e -> out.add(Data.pick(e.getAsJsonObject(), "id", "content", "type", "read", "add_time")));
        return out;
    }

    /** 1029: marks a message read ("2"). */
    private static Object readMessage(Request r) {
        row(r, "messages", r.str("Id")).addProperty("read", "2");
        return Reply.ok("", "");
    }

    /** 1055: deletes a message. */
    private static Object deleteMessage(Request r) {
        row(r, "messages", r.str("Id"));
        r.data().remove("messages", r.str("Id"));
        return Reply.ok("删除成功", "");
    }

    /** 1044: the areas under pid; provinces (0) and cities (1) as a list, districts (2) as parent, circles (3) as next. */
    private static Object areas(Request r) {
        JsonArray children = new JsonArray();
        r.data().filter("areas", "pid", r.str("pid")).forEach(a -> children.add(Data.pick(a, "id", "name")));
        String type = r.str("type");
        if (type.equals("0") || type.equals("1")) {
            return children;
        }
        JsonObject out = new JsonObject();
        out.add(type.equals("2") ? "parent" : "next", children);
        return out;
    }

    /** 1049: stores the uploaded picture; its path on the server. */
    private static Object upload(Request r) {
        Request.Upload img = r.file("img");
        if (img == null || img.file.length() == 0) {
            return Reply.fail("上传失败");
        }
        return Reply.ok("上传成功", img.path);
    }

    private static String name(Request r, String id) {
        return Data.str(r.data().byId("areas", id), "name");
    }

    /** 1050: the owner's business circles with the area's names and the circles' names. */
    private static Object circles(Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : r.data().filter("business_circles", "owner_id", Data.str(shop(r), "id"))) {
            JsonObject item = Data.pick(c, "id");
            item.addProperty("address", name(r, Data.str(c, "province_id")) + " " + name(r, Data.str(c, "city_id"))
                    + " " + name(r, Data.str(c, "area_id")));
            JsonArray trade = new JsonArray();
            c.getAsJsonArray("addr_ids").forEach(e -> trade.add(name(r, e.getAsString())));
            item.add("trade", trade);
            out.add(item);
        }
        return out;
    }

    /** 1051 (new row) and 1052 (the row of Id): a district of a city of a province, and circles of that district. */
    private static Object saveCircle(Request r, JsonObject row) {
        String province = r.str("province_Id");
        String city = r.str("city_Id");
        String area = r.str("area_Id");
        List<String> addr = new ArrayList<>();
        for (String id : r.str("addr_Id").split(",")) {
            if (!id.trim().isEmpty()) {
                addr.add(id.trim());
            }
        }
        boolean ok = !addr.isEmpty() && isChild(r, province, "0") && isChild(r, city, province) && isChild(r, area, city);
        for (String id : addr) {
            ok &= isChild(r, id, area);
        }
        if (!ok) {
            return Reply.fail("商圈信息有误");
        }
        row.addProperty("province_id", province);
        row.addProperty("city_id", city);
        row.addProperty("area_id", area);
        row.add("addr_ids", strings(addr));
        if (!row.has("id")) {
            row.addProperty("owner_id", Data.str(shop(r), "id"));
            r.data().add("business_circles", row);
        }
        return Reply.ok("保存成功", "");
    }

    private static boolean isChild(Request r, String id, String pid) {
        JsonObject a = r.data().byId("areas", id);
        return a != null && Data.str(a, "pid").equals(pid);
    }

    /** 1053: deletes a business circle. */
    private static Object deleteCircle(Request r) {
        row(r, "business_circles", r.str("Id"));
        r.data().remove("business_circles", r.str("Id"));
        return Reply.ok("删除成功", "");
    }
}
