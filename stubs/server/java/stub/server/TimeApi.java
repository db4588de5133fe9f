// Stand-in for the app's server, which can't be had here: the codes of the Time area.
package stub.server;

final class TimeApi {
    static void register(ShopServer s) {
    }
}
