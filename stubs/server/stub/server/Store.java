/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * Store: the stand-in's data in memory, one per server, emptied by reset() (tests call it before
 * each test) down to the backend's own shops (data.json "shops"), loaded at start and after each
 * reset. It holds what every area needs: users, their login tokens, captchas, uploaded files
 * and id counters. An area keeps its own collections in its own plain class, fetched with
 * state(MyAreaState.class): created on first use (no-argument constructor), dropped by reset().
 * Every handler runs while holding this store's lock (BackendServer serialises them), so handlers
 * need no locking of their own; code outside a handler (a test) should use the synchronized
 * methods or synchronize on the store.
 */
package stub.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class Store {

    /** A member. Fields the app sends or reads; areas put anything else in `more`. */
    public static class User {
        public int id;
        /** The login name (a phone number); null for a third-party account not yet bound. */
        public String mobile;
        /** As the app sends it (the app does not hash it). */
        public String password;
        public String nickname = "";
        /** A relative URL ("Uploads/avatar/3.jpg") or a full one (third-party sign-in). */
        public String avatar = "";
        /** "0" male, "1" female (velderel model User). */
        public String gender = "0";
        public String ages = "";
        /** Third-party sign-in: open id and where from ("weixin", "qq", ...). */
        public String openId;
        public String from;
        /** Seconds since the epoch. */
        public long createTime = System.currentTimeMillis() / 1000;
        /** Per-area extras (is_open_shops, skills, ...), as the owning area decides. */
        public final Map<String, Object> more = new LinkedHashMap<String, Object>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Data data;

    /** Users by id, in creation order. */
    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    /** The live login token of each user id (one per user: a new login replaces it). */
    public final Map<Integer, String> tokens = new HashMap<Integer, String>();
    public final Captchas captchas = new Captchas();
    /** Uploaded files by relative URL path ("Uploads/post/12.jpg"); BackendServer serves them. */
    public final Map<String, Reply.Raw> uploads = new HashMap<String, Reply.Raw>();

    private final Map<String, Integer> counters = new HashMap<String, Integer>();
    private final Map<Class<?>, Object> states = new HashMap<Class<?>, Object>();

    Store(Data data) {
        this.data = data;
        seedShops();
    }

    /** Empties everything (users, tokens, captchas, uploads, counters, area states) but the seeded shops. */
    public synchronized void reset() {
        users.clear();
        tokens.clear();
        captchas.clear();
        uploads.clear();
        counters.clear();
        states.clear();
        seedShops();
    }

    /** Loads the backend's own shops; shops opened later get the ids after theirs. */
    private void seedShops() {
        Shops shops = state(Shops.class);
        for (JsonElement e : data.json("shops").getAsJsonArray()) {
            Shops.Shop shop = new Gson().fromJson(e, Shops.Shop.class);
            shops.all.add(shop);
            counters.put("shop", Math.max(shop.sid, counters.getOrDefault("shop", 0)));
        }
    }

    /** The next id of a kind ("user", "post", "goods", ...): 1, 2, 3... per kind. */
    public synchronized int nextId(String kind) {
        Integer n = counters.get(kind);
        int next = n == null ? 1 : n + 1;
        counters.put(kind, next);
        return next;
    }

    /** An area's own state object (one per class per store; reset() drops it). */
    public synchronized <T> T state(Class<T> cls) {
        Object s = states.get(cls);
        if (s == null) {
            try {
                s = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(cls + " needs a no-argument constructor", e);
            }
            states.put(cls, s);
        }
        return cls.cast(s);
    }

    // ---- users ----

    /** Creates a user with the next id. */
    public synchronized User addUser(String mobile, String password, String nickname) {
        User u = new User();
        u.id = nextId("user");
        u.mobile = mobile;
        u.password = password;
        u.nickname = nickname == null ? "" : nickname;
        users.put(u.id, u);
        return u;
    }

    public synchronized User user(int id) {
        return users.get(id);
    }

    /** The user with that id (a decimal string), or null (also for a malformed or blank id). */
    public synchronized User user(String id) {
        if (id == null) {
            return null;
        }
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<User> allUsers() {
        return new ArrayList<User>(users.values());
    }

    // ---- login tokens ----

    /** Makes a new token for the user (replacing the old one, which then stops working). */
    public synchronized String issueToken(User u) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        String token = sb.toString();
        tokens.put(u.id, token);
        return token;
    }

    /** Logs the user out: the token stops working. */
    public synchronized void dropToken(User u) {
        tokens.remove(u.id);
    }

    /**
     * The signed-in caller: params "uid" and "token" must name a user and that user's live token.
     * (The app sends the pair under these two names on every call that needs a login; "userid"
     * is another user, the subject of the call, and "token_app" is only a reply field.)
     * Otherwise fails with "30000" "登录状态已失效", which the app treats as "sign in again".
     */
    public synchronized User userFor(Req r) {
        User u = user(r.p("uid"));
        String token = r.p("token");
        if (u == null || token == null || token.isEmpty() || !token.equals(tokens.get(u.id))) {
            throw new Fail(Reply.LOGIN_EXPIRED, "登录状态已失效");
        }
        return u;
    }

    /**
     * The viewer named by "uid", without a token check, or null: for public lists that mark what
     * the viewer liked or follows (the app sends "uid" alone there, or "" when signed out).
     */
    public synchronized User viewer(Req r) {
        return user(r.p("uid"));
    }

    // ---- uploads ----

    /**
     * Keeps an uploaded file and returns its relative URL path ("Uploads/<dir>/<n>.<ext>"), the
     * form the app prefixes with its server address. The server then serves it by that path.
     */
    public synchronized String saveUpload(String dir, Req.Part part) {
        String ext = "";
        String fn = part.filename == null ? "" : part.filename;
        int dot = fn.lastIndexOf('.');
        if (dot >= 0 && dot < fn.length() - 1) {
            ext = fn.substring(dot).toLowerCase(Locale.ROOT);
        }
        String path = "Uploads/" + dir + "/" + nextId("upload") + ext;
        String type = part.contentType != null ? part.contentType : guessType(ext);
        uploads.put(path, new Reply.Raw(type, part.bytes));
        return path;
    }

    static String guessType(String ext) {
        if (ext.equals(".png")) {
            return "image/png";
        }
        if (ext.equals(".jpg") || ext.equals(".jpeg")) {
            return "image/jpeg";
        }
        if (ext.equals(".gif")) {
            return "image/gif";
        }
        if (ext.equals(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    /** "yyyy-MM-dd HH:mm:ss" for a time in seconds since the epoch (the backend's date form). */
    public static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
