// Stand-in for the app's server, which can't be had here: the {resCode, resMsg, resData} reply.
package stub.server;

/** A full reply. Handlers may return it, or throw it to stop with another resCode. */
public final class Reply extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final String code;
    final String msg;
    final Object data;

    private Reply(String code, String msg, Object data) {
        super(code + " " + msg, null, false, false);
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return new Reply("1", "操作成功", data);
    }

    public static Reply ok(String msg, Object data) {
        return new Reply("1", msg, data);
    }

    /** resCode "0" with the given resMsg and an empty resData. */
    public static Reply fail(String msg) {
        return new Reply("0", msg, "");
    }

    public static Reply of(String code, String msg, Object data) {
        return new Reply(code, msg, data);
    }
}
