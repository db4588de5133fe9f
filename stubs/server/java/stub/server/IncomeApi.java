// Stand-in for the app's server, which can't be had here: the codes of the Income area.
package stub.server;

final class IncomeApi {
    static void register(ShopServer s) {
    }
}
