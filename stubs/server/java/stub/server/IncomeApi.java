// Stand-in for the app's server, which can't be had here: the codes of the Income area.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * income_records hold the owner's money in (type "1") and out (type "2"); a withdrawal adds a
 * withdrawals row (state "0" pending, "1" paid) and an expense row, so the balance is in minus out.
 */
final class IncomeApi {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    static void register(ShopServer s) {
        s.register("1023", IncomeApi::summary);
        s.register("1021", IncomeApi::history);
        s.register("1046", IncomeApi::accounts);
        s.register("1045", IncomeApi::addAccount);
        s.register("1047", IncomeApi::editAccount);
        s.register("1048", IncomeApi::deleteAccount);
        s.register("1058", IncomeApi::withdraw);
    }

    private static BigDecimal total(Data d, String owner, String type) {
        return Data.sum(d.filter("income_records",
                x -> Data.str(x, "owner_id").equals(owner) && Data.str(x, "type").equals(type)), "price");
    }

    private static BigDecimal balance(Data d, String owner) {
        return total(d, owner, "1").subtract(total(d, owner, "2"));
    }

    private static String withdrawn(Data d, String owner, String state) {
        return Data.money(Data.sum(d.filter("withdrawals",
                x -> Data.str(x, "owner_id").equals(owner) && Data.str(x, "state").equals(state)), "price"));
    }

    /** 1023: balance, paid-out withdrawals, pending withdrawals. */
    private static Object summary(Request r) {
        String owner = r.owner();
        JsonObject out = new JsonObject();
        out.addProperty("balance", Data.money(balance(r.data(), owner)));
        out.addProperty("withdraw", withdrawn(r.data(), owner, "1"));
        out.addProperty("freeze", withdrawn(r.data(), owner, "0"));
        return out;
    }

    /** 1021: the owner's records, newest first, a page at a time. */
    private static Object history(Request r) throws ParseException {
        List<JsonObject> rows = Data.sort(r.data().filter("income_records", "owner_id", r.owner()), "add_time", true);
        List<JsonObject> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        for (JsonElement e : Data.page(rows, r.page())) {
            JsonObject row = Data.pick(e.getAsJsonObject(), "id", "info", "price", "de_type", "type");
            String time = Data.str(e.getAsJsonObject(), "add_time");
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time));
            row.addProperty("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
            row.addProperty("add_time", time.substring(5, 10));
            row.addProperty("icon", r.url(Data.str(e.getAsJsonObject(), "icon")));
            out.add(row);
        }
        return Data.array(out);
    }

    /** 1046: the owner's payee accounts. */
    private static Object accounts(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : r.data().filter("accounts", "owner_id", r.owner())) {
            out.add(Data.pick(a, "id", "alipay", "name"));
        }
        return Data.array(out);
    }

    private static void checkAccount(Request r) {
        if (r.str("alipay").isEmpty() || r.str("name").isEmpty()) {
            throw Reply.fail("账号或者真实姓名为空");
        }
    }

    /** 1045: a new account for the owner. */
    private static Object addAccount(Request r) {
        checkAccount(r);
        if (r.data().byId("shop", r.owner()) == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject a = new JsonObject();
        a.addProperty("owner_id", r.owner());
        a.addProperty("alipay", r.str("alipay"));
        a.addProperty("name", r.str("name"));
        r.data().add("accounts", a);
        return Reply.ok("添加成功", "");
    }

    /** 1047: changes an account. */
    private static Object editAccount(Request r) {
        checkAccount(r);
        JsonObject a = r.data().byId("accounts", r.str("Id"));
        if (a == null) {
            return Reply.fail("账户不存在");
        }
        a.addProperty("alipay", r.str("alipay"));
        a.addProperty("name", r.str("name"));
        return Reply.ok("修改成功", "");
    }

    /** 1048: removes an account. */
    private static Object deleteAccount(Request r) {
        return r.data().remove("accounts", r.str("Id")) ? Reply.ok("删除成功", "") : Reply.fail("账户不存在");
    }

    /** 1058: a withdrawal of price to the owner's account cash_acc (its Alipay account). */
    private static Object withdraw(Request r) {
        String owner = r.owner();
        BigDecimal price;
        try {
            price = new BigDecimal(r.str("price"));
        } catch (NumberFormatException e) {
            return Reply.fail("提现金额错误");
        }
        if (price.signum() <= 0) {
            return Reply.fail("提现金额应大于零元");
        }
        if (price.compareTo(balance(r.data(), owner)) > 0) {
            return Reply.fail("金额已超过可提现金额");
        }
        if (r.data().filter("accounts", x -> Data.str(x, "owner_id").equals(owner)
                && Data.str(x, "alipay").equals(r.str("cash_acc"))).isEmpty()) {
            return Reply.fail("提现账户不存在");
        }
        JsonObject w = new JsonObject();
        w.addProperty("owner_id", owner);
        w.addProperty("price", Data.money(price));
        w.addProperty("cash_acc", r.str("cash_acc"));
        w.addProperty("state", "0");
        w.addProperty("add_time", Data.now());
        r.data().add("withdrawals", w);
        JsonObject out = new JsonObject();
        out.addProperty("owner_id", owner);
        out.addProperty("type", "2");
        out.addProperty("de_type", "2");
        out.addProperty("price", Data.money(price));
        out.addProperty("info", "提现到支付宝 " + r.str("cash_acc"));
        out.addProperty("icon", "/img/withdraw.png");
        out.addProperty("add_time", Data.now());
        r.data().add("income_records", out);
        return Reply.ok("申请提现成功", "");
    }
}
