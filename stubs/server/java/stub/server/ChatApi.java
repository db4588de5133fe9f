// Stand-in for the app's server, which can't be had here: the codes of the Chat area.
package stub.server;

import com.google.gson.JsonObject;

final class ChatApi {
    static void register(ShopServer s) {
        s.register("1068", ChatApi::chatUser);
    }

    /** 1068: the customer whose chat id is sslId: that id, the customer's name and icon. */
    private static Object chatUser(Request r) {
        JsonObject c = r.data().find("customers", "ry_id", r.str("sslId"));
        if (r.str("sslId").isEmpty() || c == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", Data.str(c, "ry_id"));
        out.addProperty("nickname", Data.str(c, "nickname"));
        out.addProperty("head_img", r.url(Data.str(c, "user_icon")));
        return out;
    }
}
