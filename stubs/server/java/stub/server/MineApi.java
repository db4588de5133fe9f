// Stand-in for the app's server, which can't be had here: the codes of the Mine area.
package stub.server;

final class MineApi {
    static void register(ShopServer s) {
    }
}
