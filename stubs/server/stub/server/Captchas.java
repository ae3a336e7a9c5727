/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * Captchas: SMS codes. No SMS service exists here, so a code is made at random (6 digits,
 * SecureRandom) per (mobile, purpose), printed to stdout ("captcha for <mobile> (<purpose>): <code>")
 * and kept until it is used once or expires (10 minutes). A new request replaces the older code.
 * Purposes are free strings chosen by the handlers, e.g. "register", "reset", "bind".
 */
package stub.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Captchas {
    private static final long TTL_MILLIS = 10 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Long> issuedAt = new HashMap<String, Long>();
    /** The last code issued per (mobile, purpose), kept after use: tests read it here. */
    private final Map<String, String> last = new HashMap<String, String>();

    private static String key(String mobile, String purpose) {
        return purpose + "|" + mobile;
    }

    /** Makes, stores and prints a new code for this mobile and purpose; returns it. */
    public synchronized String issue(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        String k = key(mobile, purpose);
        codes.put(k, code);
        issuedAt.put(k, System.currentTimeMillis());
        last.put(k, code);
        System.out.println("captcha for " + mobile + " (" + purpose + "): " + code);
        return code;
    }

    /** True (and the code is used up) when code is the live code for this mobile and purpose. */
    public synchronized boolean check(String mobile, String purpose, String code) {
        String k = key(mobile, purpose);
        String live = codes.get(k);
        if (live == null || code == null) {
            return false;
        }
        if (System.currentTimeMillis() - issuedAt.get(k) > TTL_MILLIS) {
            codes.remove(k);
            issuedAt.remove(k);
            return false;
        }
        if (!live.equals(code.trim())) {
            return false;
        }
        codes.remove(k);
        issuedAt.remove(k);
        return true;
    }

    /** check(), failing with "40000" "验证码错误" when it does not pass. */
    public void need(String mobile, String purpose, String code) {
        if (!check(mobile, purpose, code)) {
            throw new Fail(Reply.REFUSED, "验证码错误");
        }
    }

    /** The last code issued for this mobile and purpose (even if used), or null. For tests. */
    public synchronized String lastIssued(String mobile, String purpose) {
        return last.get(key(mobile, purpose));
    }

    public synchronized void clear() {
        codes.clear();
        issuedAt.clear();
        last.clear();
    }
}
