// Stand-in for the app's server, which can't be had here: its data, loaded from seed.json and kept in memory.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * Tables by name, each a JsonArray of row objects. Rows are live: change a row's fields and the change stays.
 * Ids are strings. Requests are handled one at a time, holding this object's lock.
 */
public final class Data {
    public static final int PAGE_SIZE = 10;

    private final JsonObject tables;

    private Data(JsonObject tables) {
        this.tables = tables;
    }

    public static Data load(File seed) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            return new Data(JsonParser.parseReader(in).getAsJsonObject());
        }
    }

    /** The table, created empty if the seed has none. */
    public JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    /** All rows of a table, as a new list of the live rows. */
    public List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public List<JsonObject> filter(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Rows whose field, read as a string, equals value. */
    public List<JsonObject> filter(String table, String field, String value) {
        return filter(table, row -> str(row, field).equals(value));
    }

    /** The first row whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        List<JsonObject> found = filter(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public JsonObject byId(String table, String id) {
        return find(table, "id", id);
    }

    /** One more than the largest numeric id in the table. */
    public String newId(String table) {
        long max = 0;
        for (JsonObject row : rows(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(row, "id")));
            } catch (NumberFormatException ignored) {
                // a non-numeric id takes no part
            }
        }
        return String.valueOf(max + 1);
    }

    /** Adds the row with a new id (replacing any id it has) and returns it. */
    public JsonObject add(String table, JsonObject row) {
        row.addProperty("id", newId(table));
        table(table).add(row);
        return row;
    }

    public boolean remove(String table, String id) {
        return removeIf(table, row -> str(row, "id").equals(id)) > 0;
    }

    /** Removes the matching rows; returns how many. */
    public int removeIf(String table, Predicate<JsonObject> test) {
        JsonArray rows = table(table);
        int removed = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (test.test(rows.get(i).getAsJsonObject())) {
                rows.remove(i);
                removed++;
            }
        }
        return removed;
    }

    // ---- helpers on rows ----

    /** A field as a string: "" when missing or null, the JSON text for arrays and objects. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Page n (from 0) of the rows, size rows to a page. */
    public static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(page, 0) * size; i < rows.size() && out.size() < size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    public static JsonArray page(List<JsonObject> rows, int page) {
        return page(rows, page, PAGE_SIZE);
    }

    /** Sorts in place by a field, numerically when both values are numbers, and returns the list. */
    public static List<JsonObject> sort(List<JsonObject> rows, String field, boolean descending) {
        Comparator<JsonObject> c = (a, b) -> compare(str(a, field), str(b, field));
        rows.sort(descending ? c.reversed() : c);
        return rows;
    }

    private static int compare(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    public static JsonArray array(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    /** A new object with the named fields of the row (as they are; missing fields as ""). */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            JsonElement e = row.get(f);
            if (e == null || e.isJsonNull()) {
                out.addProperty(f, "");
            } else {
                out.add(f, e.deepCopy());
            }
        }
        return out;
    }

    /** The sum of a money or count field over the rows; blanks count as 0. */
    public static BigDecimal sum(List<JsonObject> rows, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject row : rows) {
            String v = str(row, field);
            if (!v.isEmpty()) {
                total = total.add(new BigDecimal(v));
            }
        }
        return total;
    }

    /** Two decimals, e.g. "12.50". */
    public static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The time now as "yyyy-MM-dd HH:mm:ss"; today's date is its first 10 characters. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
