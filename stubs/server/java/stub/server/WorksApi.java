// Stand-in for the app's server, which can't be had here: the codes of the Works area.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Works (table works) belong to an owner (craft_id) and to one work type (class_id) or none (""). */
final class WorksApi {
    static void register(ShopServer s) {
        s.register("1080", WorksApi::types);
        s.register("1078", WorksApi::ofType);
        s.register("1076", WorksApi::offered);
        s.register("1024", WorksApi::search);
        s.register("1077", WorksApi::choose);
        s.register("1079", WorksApi::takeOut);
        s.register("1034", WorksApi::detail);
    }

    /** 1080: every work type. */
    private static Object types(Request r) {
        return Data.array(r.data().rows("work_types"));
    }

    /** The owner's works (craft_Id; user_id in searches) that pass the test. */
    private static List<JsonObject> mine(Request r, Predicate<JsonObject> test) {
        String owner = r.str("craft_Id", "user_id");
        return r.data().filter("works", w -> Data.str(w, "craft_id").equals(owner) && test.test(w));
    }

    private static Predicate<JsonObject> inType(String type) {
        return w -> Data.str(w, "class_id").equals(type);
    }

    /** The works the picker offers for a type: those of the type and those of none. */
    private static Predicate<JsonObject> offeredFor(String type) {
        return w -> Data.str(w, "class_id").isEmpty() || Data.str(w, "class_id").equals(type);
    }

    /** A page of list rows, the first picture as the icon; with is_choose when chooseType is given. */
    private static Object page(Request r, List<JsonObject> works, String chooseType, String none) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Data.page(works, r.page())) {
            JsonObject w = e.getAsJsonObject();
            JsonObject row = Data.pick(w, "id", "title", "status", "cost_price");
            row.addProperty("img", r.url(w.getAsJsonArray("img").get(0).getAsString()));
            if (chooseType != null) {
                row.addProperty("is_choose", inType(chooseType).test(w) ? 1 : 0);
            }
            out.add(row);
        }
        if (out.size() == 0 && r.page() > 0) {
            return Reply.fail("没有更多作品啦");
        }
        return Reply.ok(out.size() == 0 ? none : "加载成功", out);
    }

    /** 1078: the owner's works of type classId. */
    private static Object ofType(Request r) {
        return page(r, mine(r, inType(r.str("classId"))), null, "该分类下暂无作品");
    }

    /** 1076: the works offered for type classId, those of the type chosen. */
    private static Object offered(Request r) {
        String type = r.str("classId");
        return page(r, mine(r, offeredFor(type)), type, "暂无可选作品");
    }

    /** 1024: works whose title holds key; type "1": among those of typeId, else among those offered for it. */
    private static Object search(Request r) {
        String type = r.str("typeId");
        String key = r.str("key").trim();
        boolean ofType = r.str("type").equals("1");
        Predicate<JsonObject> among = ofType ? inType(type) : offeredFor(type);
        List<JsonObject> found = mine(r, among.and(w -> Data.str(w, "title").contains(key)));
        return page(r, found, ofType ? null : type, "没有找到相关作品");
    }

    /** 1077: type classId then holds exactly the owner's works Id ("12, 7"); its other works leave it. */
    private static Object choose(Request r) {
        String type = r.str("classId");
        if (r.data().byId("work_types", type) == null) {
            return Reply.fail("分类不存在");
        }
        List<String> ids = new ArrayList<>();
        for (String id : r.str("Id").split(",")) {
            ids.add(id.trim());
        }
        List<JsonObject> chosen = mine(r, w -> ids.contains(Data.str(w, "id")));
        if (chosen.isEmpty()) {
            return Reply.fail("请选择作品");
        }
        for (JsonObject w : mine(r, inType(type))) {
            w.addProperty("class_id", "");
        }
        chosen.forEach(w -> w.addProperty("class_id", type));
        return Reply.ok("保存成功", "");
    }

    /** 1079: takes the owner's work Id out of its type. */
    private static Object takeOut(Request r) {
        JsonObject w = r.data().byId("works", r.str("Id"));
        if (w == null || !Data.str(w, "craft_id").equals(r.owner())) {
            return Reply.fail("作品不存在");
        }
        w.addProperty("class_id", "");
        return Reply.ok("删除成功", "");
    }

    /** 1034: a work's detail with all its pictures. */
    private static Object detail(Request r) {
        JsonObject w = r.data().byId("works", r.str("Project_Id"));
        if (w == null) {
            return Reply.fail("作品不存在");
        }
        JsonObject out = Data.pick(w, "id", "title", "cost_price", "price", "peo_buy", "content", "work_time", "collection");
        JsonArray img = new JsonArray();
        for (JsonElement e : w.getAsJsonArray("img")) {
            img.add(r.url(e.getAsString()));
        }
        out.add("img", img);
        return out;
    }
}
