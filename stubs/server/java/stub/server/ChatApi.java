// Stand-in for the app's server, which can't be had here: the codes of the Chat area.
package stub.server;

final class ChatApi {
    static void register(ShopServer s) {
    }
}
