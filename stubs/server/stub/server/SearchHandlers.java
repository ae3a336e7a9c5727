/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * SearchHandlers: the search area: one search over the stored goods, merchants, posts and people,
 * the log of searched words, and the browsing log.
 *   /index.php/api5/woyao/search_center     search one kind by a word (and log the word)
 *   /index.php/api5/woyao/get_search_log    the logged words of a kind
 *   /index.php/api5/woyao/clear_search_log  forget one logged word, or all of a kind
 *   /index.php/api5/woyao/get_browsing_log  the signed-in user's browsing log (Browsing state)
 * Kinds ("type"): 1 goods, 2 merchants, 3 posts, 4 people with skills.
 * The search calls name no user (no uid is sent): their word log is kept under the "uid" sent,
 * which is "" for the app, so the app's calls share one log.
 */
package stub.server;

import static stub.server.Reply.fail;
import static stub.server.Reply.obj;
import static stub.server.Reply.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchHandlers implements Area {

    /** Logged search words, by the uid sent ("" for none), the latest first. */
    public static class SearchLog {
        public final Map<String, List<Map<String, Object>>> byUser = new LinkedHashMap<String, List<Map<String, Object>>>();

        List<Map<String, Object>> of(String uid) {
            List<Map<String, Object>> l = byUser.get(uid);
            if (l == null) {
                l = new ArrayList<Map<String, Object>>();
                byUser.put(uid, l);
            }
            return l;
        }
    }

    /**
     * What each user looked at, the latest first: {id, type (1 goods, 2 shop, 3 post, 4 user),
     * word (its title), broid (its id)}. The areas whose handlers show a detail add to it with
     * add().
     */
    public static class Browsing {
        public final Map<Integer, List<Map<String, Object>>> byUser = new LinkedHashMap<Integer, List<Map<String, Object>>>();
        private int next;

        /** Notes that uid looked at that thing; a thing seen again moves to the top. */
        public void add(int uid, String type, String broid, String word) {
            List<Map<String, Object>> l = of(uid);
            l.removeIf(m -> type.equals(m.get("type")) && broid.equals(m.get("broid")));
            l.add(0, obj("id", String.valueOf(++next), "type", type, "word", word, "broid", broid));
        }

        public List<Map<String, Object>> of(int uid) {
            List<Map<String, Object>> l = byUser.get(uid);
            if (l == null) {
                l = new ArrayList<Map<String, Object>>();
                byUser.put(uid, l);
            }
            return l;
        }
    }

    @Override
    public void register(BackendServer s) {
        // type, word, area_id (city or county, may be ""), lon, lat, point_id ->
        // {nums, word, data: [Result]} with the fields each kind's row reads (SearchNewActivity's
        // SearchModel.Result). A blank word is refused, as the app's own search screens do.
        s.on("/index.php/api5/woyao/search_center", r -> {
            String type = r.need("type");
            String word = r.p("word", "").trim();
            if (word.isEmpty()) {
                return fail(Reply.BAD_REQUEST, "搜索内容不能为空");
            }
            List<Map<String, Object>> data;
            if ("1".equals(type)) {
                data = goods(r, word);
            } else if ("2".equals(type)) {
                data = shops(r, word);
            } else if ("3".equals(type)) {
                data = posts(r, word);
            } else if ("4".equals(type)) {
                data = people(r, word);
            } else {
                return fail(Reply.BAD_REQUEST, "参数格式错误 type");
            }
            logWord(r, type, word);
            return ok(obj("nums", String.valueOf(data.size()), "word", word, "data", data));
        });

        // type -> [{id, type, word}], the latest first.
        s.on("/index.php/api5/woyao/get_search_log", r -> {
            String type = r.need("type");
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : r.store().state(SearchLog.class).of(r.p("uid", ""))) {
                if (type.equals(m.get("type"))) {
                    out.add(m);
                }
            }
            return ok(out);
        });

        // type [, seid] -> forgets that word, or every word of the type.
        s.on("/index.php/api5/woyao/clear_search_log", r -> {
            String type = r.need("type");
            String seid = r.p("seid", "");
            List<Map<String, Object>> log = r.store().state(SearchLog.class).of(r.p("uid", ""));
            boolean removed = log.removeIf(m -> type.equals(m.get("type"))
                    && (seid.isEmpty() || seid.equals(m.get("id"))));
            if (!seid.isEmpty() && !removed) {
                return fail(Reply.REFUSED, "该记录不存在");
            }
            return ok("清除成功", "");
        });

        // uid, token -> the user's browsing log.
        s.on("/index.php/api5/woyao/get_browsing_log", r -> {
            Store.User u = r.store().userFor(r);
            return ok(new ArrayList<Map<String, Object>>(r.store().state(Browsing.class).of(u.id)));
        });
    }

    private static void logWord(Req r, String type, String word) {
        List<Map<String, Object>> log = r.store().state(SearchLog.class).of(r.p("uid", ""));
        log.removeIf(m -> type.equals(m.get("type")) && word.equals(m.get("word")));
        log.add(0, obj("id", String.valueOf(r.store().nextId("search_log")), "type", type, "word", word));
    }

    // ---- the kinds ----

    private static List<Map<String, Object>> goods(Req r, String word) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Shops.Shop shop : r.store().state(Shops.class).all) {
            if (!inArea(r, shop.countyId)) {
                continue;
            }
            for (Map<String, Object> g : shop.goods) {
                if (contains(str(g.get("title")), word) || contains(str(g.get("describe")), word)) {
                    out.add(obj("gid", str(g.get("gid")), "sid", String.valueOf(shop.sid),
                            "title", str(g.get("title")), "describe", str(g.get("describe")),
                            "price", str(g.get("price")), "sale_price", str(g.get("sale_price")),
                            "thumb", str(g.get("thumb")), "type", str(g.get("type")),
                            "shops_name", shop.name));
                }
            }
        }
        return out;
    }

    private static List<Map<String, Object>> shops(Req r, String word) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Follows follows = r.store().state(Follows.class);
        for (Shops.Shop shop : r.store().state(Shops.class).all) {
            if (!inArea(r, shop.countyId) || !contains(shop.name, word)) {
                continue;
            }
            out.add(obj("sid", String.valueOf(shop.sid), "shops_name", shop.name, "thumb", shop.thumb,
                    "fans_nums", String.valueOf(follows.fans(Follows.SHOP, shop.sid).size()),
                    "range", range(r, shop.ypoint, shop.xpoint),
                    "hours_start", shop.more.getOrDefault("hours_start", ""),
                    "hours_end", shop.more.getOrDefault("hours_end", "")));
        }
        return out;
    }

    private static List<Map<String, Object>> posts(Req r, String word) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        List<Posts.Post> all = r.store().state(Posts.class).all;
        for (int i = all.size() - 1; i >= 0; i--) {
            Posts.Post p = all.get(i);
            String title = p.more.getOrDefault("title", p.content);
            if (!inArea(r, p.countyId) || !(contains(title, word) || contains(p.content, word))) {
                continue;
            }
            Store.User author = r.store().user(p.uid);
            out.add(obj("fid", String.valueOf(p.fid), "title", title,
                    "nickname", author == null ? "" : author.nickname,
                    "avatar", author == null ? "" : author.avatar,
                    "createtime", String.valueOf(p.createTime)));
        }
        return out;
    }

    private static List<Map<String, Object>> people(Req r, String word) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        Follows follows = r.store().state(Follows.class);
        for (Store.User u : r.store().allUsers()) {
            String skills = str(u.more.get("skills"));
            if (!"1".equals(str(u.more.get("is_open_skills")))
                    || !(contains(u.nickname, word) || contains(skills, word))) {
                continue;
            }
            out.add(obj("id", String.valueOf(u.id), "nickname", u.nickname, "avatar", u.avatar,
                    "tellphone", str(u.more.get("tellphone")), "skills", skills,
                    "user_fans_nums", String.valueOf(follows.fans(Follows.USER, u.id).size())));
        }
        return out;
    }

    // ---- helpers ----

    /** True when no area was sent, or the thing's county is that county or lies in that city. */
    private static boolean inArea(Req r, String countyId) {
        String area = r.p("area_id", "");
        if (area.isEmpty()) {
            return true;
        }
        Data.Region county = r.data().region(countyId);
        return area.equals(countyId) || (county != null && county.parent != null && area.equals(county.parent.id));
    }

    /** The distance from the sent lat/lon, "1.2km" or "350m"; "" without a position. */
    private static String range(Req r, double lat, double lon) {
        double fromLat;
        double fromLon;
        try {
            fromLat = Double.parseDouble(r.p("lat", ""));
            fromLon = Double.parseDouble(r.p("lon", ""));
        } catch (NumberFormatException e) {
            return "";
        }
        if (lat == 0 && lon == 0) {
            return "";
        }
        double dLat = Math.toRadians(lat - fromLat);
        double dLon = Math.toRadians(lon - fromLon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(fromLat))
                * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double metres = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return metres < 1000 ? Math.round(metres) + "m" : String.format(Locale.ROOT, "%.1fkm", metres / 1000);
    }

    private static boolean contains(String text, String word) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
