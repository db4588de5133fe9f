// Stand-in for the app's server, which can't be had here: the codes of the Works area.
package stub.server;

final class WorksApi {
    static void register(ShopServer s) {
    }
}
