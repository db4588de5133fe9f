// Stand-in for the app's server, which can't be had here: the codes of the Time area.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Codes the first commit lacks, picked for TimeQuantumActivity: 1093 loads a day, 1094 saves it. */
final class TimeApi {
    private static final Pattern TIME = Pattern.compile("\\b\\d{2}:\\d{2}\\b");
    /** Order states that still hold their booked times: unpaid, paid, in service. */
    private static final List<String> BOOKING = Arrays.asList("1", "2", "3");

    static void register(ShopServer s) {
        s.register("1093", TimeApi::load);
        s.register("1094", TimeApi::save);
    }

    /** The owner's row for the day (time_slots: craft_id, today, merchant_time); else a copy of the "default" one. */
    private static JsonObject day(Request r) {
        String owner = r.owner();
        String date = r.str("date");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw Reply.fail("日期错误");
        }
        List<JsonObject> rows = r.data().filter("time_slots",
                row -> Data.str(row, "craft_id").equals(owner) && Data.str(row, "today").equals(date));
        if (!rows.isEmpty()) {
            return rows.get(0);
        }
        JsonObject usual = r.data().filter("time_slots", row -> Data.str(row, "craft_id").equals(owner)
                && Data.str(row, "today").equals("default")).stream().findFirst().orElse(null);
        JsonObject row = new JsonObject();
        row.addProperty("id", "");
        row.addProperty("craft_id", owner);
        row.addProperty("today", date);
        row.add("merchant_time", usual == null ? new JsonArray() : usual.getAsJsonArray("merchant_time").deepCopy());
        return row;
    }

    /** 1093: the day's offered times, and the times the owner's orders of that day (order_time) have booked. */
    private static Object load(Request r) {
        JsonObject out = day(r).deepCopy();
        JsonArray booked = new JsonArray();
        for (JsonObject order : r.data().filter("orders", o -> Data.str(o, "craft_id").equals(r.owner())
                && Data.str(o, "order_time").startsWith(r.str("date"))
                && BOOKING.contains(Data.str(o, "order_state")))) {
            Matcher m = TIME.matcher(Data.str(order, "order_time"));
            while (m.find()) {
                booked.add(m.group());
            }
        }
        out.add("user_time", booked);
        return out;
    }

    /** 1094: replaces the day's offered times with merchant_time (a list of "HH:mm"). */
    private static Object save(Request r) {
        JsonObject row = day(r);
        JsonArray times = JsonParser.parseString(r.str("merchant_time")).getAsJsonArray();
        for (int i = 0; i < times.size(); i++) {
            if (!TIME.matcher(times.get(i).getAsString()).matches()) {
                return Reply.fail("时间格式错误");
            }
        }
        row.add("merchant_time", times);
        if (Data.str(row, "id").isEmpty()) {
            r.data().add("time_slots", row);
        }
        return Reply.ok("保存成功", "");
    }
}
