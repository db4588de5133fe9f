// Stand-in for the app's server, which can't be had here: the codes of the Stats area.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

final class StatsApi {
    /** Order states that are not trades (as on the home screen): unpaid, cancelled. */
    private static final List<String> UNPAID = Arrays.asList("1", "5");

    static void register(ShopServer s) {
        s.register("1008", r -> chart(r, "visits", "shop_id", false,
                rows -> BigDecimal.valueOf(rows.stream().map(v -> Data.str(v, "user_id")).distinct().count())));
        s.register("1009", r -> chart(r, "orders", "craft_id", true, rows -> Data.sum(rows, "money")));
        s.register("1043", r -> chart(r, "orders", "craft_id", false, rows -> BigDecimal.valueOf(rows.size())));
        s.register("1022", StatsApi::trains);
    }

    /**
     * Seven points over the period (type 1: the last 7 days, one a day; type 2: the last 30, each point a
     * slice of them labelled with its first day), today included: the sum of the daily figures of the
     * owner's rows (add_time): turnover or count of the paid orders, or visitors. info_num is the total.
     */
    private static Object chart(Request r, String table, String ownerField, boolean money, Function<List<JsonObject>, BigDecimal> figure) {
        int days = "2".equals(r.str("type")) ? 30 : 7;
        String owner = r.owner();
        LocalDate first = LocalDate.now().minusDays(days - 1);
        BigDecimal total = BigDecimal.ZERO;
        JsonArray info = new JsonArray();
        for (int p = 0; p < 7; p++) {
            int start = p * days / 7;
            BigDecimal value = BigDecimal.ZERO;
            for (int i = start; i < (p + 1) * days / 7; i++) {
                String day = first.plusDays(i).toString();
                value = value.add(figure.apply(r.data().filter(table, row -> Data.str(row, ownerField).equals(owner)
                        && Data.str(row, "add_time").startsWith(day)
                        && (!table.equals("orders") || !UNPAID.contains(Data.str(row, "order_state"))))));
            }
            total = total.add(value);
            JsonObject point = new JsonObject();
            point.addProperty("num", value.intValue());
            point.addProperty("time", first.plusDays(start).toString());
            info.add(point);
        }
        JsonObject out = new JsonObject();
        out.addProperty("begin_time", first.toString());
        out.addProperty("info_num", money ? Data.money(total) : total.toPlainString());
        out.add("info", info);
        return out;
    }

    /** 1022: a page of the training articles, newest first. */
    private static Object trains(Request r) {
        JsonArray page = Data.page(Data.sort(r.data().rows("trains"), "add_time", true), r.page());
        if (page.size() == 0) {
            return Reply.fail("没有更多内容啦");
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < page.size(); i++) {
            JsonObject row = Data.pick(page.get(i).getAsJsonObject(), "id", "img", "content", "add_time", "url");
            row.addProperty("img", r.url(Data.str(row, "img")));
            row.addProperty("url", r.url(Data.str(row, "url")));
            out.add(row);
        }
        return out;
    }
}
