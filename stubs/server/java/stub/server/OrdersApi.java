// Stand-in for the app's server, which can't be had here: the codes of the Orders area.
package stub.server;

final class OrdersApi {
    static void register(ShopServer s) {
    }
}
