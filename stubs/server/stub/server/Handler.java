/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * Handler: the work behind one path. It gets the parsed request and returns the reply: usually
 * Reply.ok(...) / Reply.fail(...) (a Map serialised as JSON), or a Reply.Raw sent as is. Throwing
 * Fail answers with that failure envelope; any other exception answers HTTP 500 (and is printed).
 */
package stub.server;

public interface Handler {
    Object handle(Req r) throws Exception;
}
