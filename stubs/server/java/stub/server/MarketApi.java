// Stand-in for the app's server, which can't be had here: the codes of the Market area.
package stub.server;

final class MarketApi {
    static void register(ShopServer s) {
    }
}
