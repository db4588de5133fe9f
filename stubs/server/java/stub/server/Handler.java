// Stand-in for the app's server, which can't be had here: one job of the app, by its code.
package stub.server;

/** Answers one code. Returns resData, or returns/throws a {@link Reply} for another resCode. */
public interface Handler {
    Object handle(Request r) throws Exception;
}
