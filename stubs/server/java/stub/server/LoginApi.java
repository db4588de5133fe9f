// Stand-in for the app's server, which can't be had here: the codes of logging in.
package stub.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

final class LoginApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ShopServer s) {
        s.register("1031", LoginApi::login);
        s.register("1056", LoginApi::chatToken);
        s.register("1090", LoginApi::sendCode);
        s.register("1091", LoginApi::quickLogin);
        s.register("1092", LoginApi::resetPassword);
    }

    /** 1031: account and md5 of the password; keeps device_num. */
    private static Object login(Request r) {
        String account = r.str("account");
        String password = r.str("password");
        if (account.isEmpty() || password.isEmpty()) {
            return Reply.fail("账号或密码不能为空");
        }
        JsonObject shop = r.data().find("shop", "account", account);
        if (shop == null || !Data.str(shop, "password").equalsIgnoreCase(password)) {
            return Reply.fail("账号或密码错误");
        }
        shop.addProperty("device_num", r.str("device_num"));
        JsonObject out = Data.pick(shop, "id", "nickname", "verify");
        out.addProperty("icon", r.url(Data.str(shop, "icon")));
        return Reply.ok("登录成功", out);
    }

    /** 1056: a new chat token for the owner, replacing the one handed out before. */
    private static Object chatToken(Request r) {
        JsonObject shop = r.data().byId("shop", r.str("id"));
        if (shop == null) {
            return Reply.fail("用户不存在");
        }
        String id = Data.str(shop, "id");
        r.data().removeIf("chat_tokens", t -> Data.str(t, "owner_id").equals(id));
        JsonObject token = new JsonObject();
        token.addProperty("owner_id", id);
        token.addProperty("ry_id", Data.str(shop, "ry_id"));
        // The form the chat stand-in accepts: rtk-<owner id>-<hex>.
        token.addProperty("token", "rtk-" + id + "-" + UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("add_time", Data.now());
        r.data().add("chat_tokens", token);

        JsonObject out = Data.pick(token, "token", "ry_id");
        out.addProperty("head_img", r.url(Data.str(shop, "icon")));
        out.addProperty("nickname", Data.str(shop, "nickname"));
        return out;
    }

    /** 1090: the verification code the text message would carry, kept and printed to the log. */
    private static Object sendCode(Request r) {
        String phone = r.str("phone");
        if (r.data().find("shop", "account", phone) == null) {
            return Reply.fail("该手机号未注册");
        }
        r.data().removeIf("sms_codes", c -> Data.str(c, "phone").equals(phone));
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        sms.addProperty("add_time", Data.now());
        r.data().add("sms_codes", sms);
        System.err.println("[shop] text message to " + phone + ": code " + Data.str(sms, "code"));
        return Reply.ok("验证码已发送", "");
    }

    /** The owner whose phone got this code; the code is used up. */
    private static JsonObject checkCode(Request r) {
        JsonObject sms = r.data().find("sms_codes", "phone", r.str("phone"));
        if (sms == null || r.str("code").isEmpty() || !Data.str(sms, "code").equals(r.str("code"))) {
            throw Reply.fail("验证码错误");
        }
        r.data().remove("sms_codes", Data.str(sms, "id"));
        return r.data().find("shop", "account", r.str("phone"));
    }

    /** 1091: login with the phone and its code; the same reply as 1031. */
    private static Object quickLogin(Request r) {
        JsonObject shop = checkCode(r);
        shop.addProperty("device_num", r.str("device_num"));
        JsonObject out = Data.pick(shop, "id", "nickname", "verify");
        out.addProperty("icon", r.url(Data.str(shop, "icon")));
        return Reply.ok("登录成功", out);
    }

    /** 1092: a new password (md5) for the account of the phone. */
    private static Object resetPassword(Request r) {
        JsonObject shop = checkCode(r);
        shop.addProperty("password", r.str("password"));
        return Reply.ok("密码已重置", "");
    }
}
