// Stand-in for the app's server, which can't be had here: the codes of the Home area.
package stub.server;

final class HomeApi {
    static void register(ShopServer s) {
    }
}
