// Stand-in for the app's server, which can't be had here: the codes of the Stats area.
package stub.server;

final class StatsApi {
    static void register(ShopServer s) {
    }
}
