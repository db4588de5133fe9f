// Stand-in for the app's server, which can't be had here: the codes of the Customers area.
package stub.server;

final class CustomersApi {
    static void register(ShopServer s) {
    }
}
