/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * Fail: thrown anywhere inside a handler to answer with a failure envelope
 * {"code":code,"message":message} (HTTP 200, as the app reads the code, not the status).
 */
package stub.server;

public class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public final String code;

    public Fail(String code, String message) {
        super(message);
        this.code = code;
    }

    /** "20000": the request lacks something or is malformed. */
    public static Fail badRequest(String message) {
        return new Fail(Reply.BAD_REQUEST, message);
    }

    /** "40000": not found / business rule refused. */
    public static Fail refused(String message) {
        return new Fail(Reply.REFUSED, message);
    }
}
