/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * Reply: the envelope the app reads, {"code":"10000","message":...,"resultCode":<data>}, and small
 * builders for handler results. Use with `import static stub.server.Reply.*;`.
 * Codes: "10000" ok, "20000" bad request, "30000" login expired (uid/token don't match),
 * "40000" not found / business failure.
 * Data is serialised with Gson: return Maps (obj(...)), Lists, POJOs with public fields, or Gson
 * JsonElements. Null values are left out. Field names must be those the app's models read.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {
    public static final String OK = "10000";
    public static final String BAD_REQUEST = "20000";
    public static final String LOGIN_EXPIRED = "30000";
    public static final String REFUSED = "40000";

    private Reply() {
    }

    /** Success envelope with the default message. */
    public static Map<String, Object> ok(Object resultCode) {
        return ok("请求成功", resultCode);
    }

    /** Success envelope. */
    public static Map<String, Object> ok(String message, Object resultCode) {
        return obj("code", OK, "message", message, "resultCode", resultCode);
    }

    /** Failure envelope (to return; to abort from deep inside, throw new Fail(code, message)). */
    public static Map<String, Object> fail(String code, String message) {
        return obj("code", code, "message", message);
    }

    /** An ordered map from key/value pairs: obj("id", 1, "name", "x"). Null values are kept out. */
    public static Map<String, Object> obj(Object... kv) {
        if (kv.length % 2 != 0) {
            throw new IllegalArgumentException("obj() needs key/value pairs");
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put(String.valueOf(kv[i]), kv[i + 1]);
            }
        }
        return m;
    }

    /** A mutable list: list(a, b, c). */
    @SafeVarargs
    public static <T> List<T> list(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }

    /** A non-JSON answer (an HTML page, an image): returned by a handler it is sent as is. */
    public static final class Raw {
        public final String contentType;
        public final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw html(String html) {
            return new Raw("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }
}
