/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * PeopleHandlers: the skills tab, people's pages, follows between users and the fans lists.
 *   get_skill_list       the skill tags (data.json "skill_tags": {id, name, file, second_level})
 *   city_skill_people    the people with skills (more "is_open_skills" 1). The skills tab sends
 *                        area_id, county, first_classify, second_classify (skill tag ids, matched
 *                        by the tag names among the person's skills), gender, type ("1" 个人,
 *                        "2" 机构 = merchant-certified, more "type_shangjia" "1"), fans_nums ("-1":
 *                        most fans first, else newest first); the expert list sends lat, lon,
 *                        word (in nickname or skills), mod_act ("1" the ones uid follows, "2"
 *                        certified). Both page with pagesize/pageindex.
 *   get_home_info        userid's page as uid sees it: profile, skills, photos (more "atlas",
 *                        "thumb"), shop, fans, isAttention, and their posts paged
 *   followed_user, unfollow_user   uid, token, userid
 *   get_my_attention     uid, token, type (1 people, 2 shops), act (1 whom I follow, 2 my fans:
 *                        type 1 the fans of me, type 2 the fans of my shop)
 *   get_home_fans        uid, token: the fans of me as a person
 * State: Follows (USER), read: Store.User.more (skills as a list, skills_profile, tellphone,
 * is_open_skills, is_open_shops, type_geren, type_shangjia, city_id, county, lat, lon, atlas,
 * thumb), Posts, Shops. The skills themselves are saved by the console area (save_member_home).
 * A place filter (area_id, county) matches the person's county (more "county") or its city
 * (more "city_id"), as the profile screen sets them.
 */
package stub.server;

import static stub.server.Reply.obj;
import static stub.server.Reply.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Registers handlers that list members who have opened their skills, build one member's page, and
 * add, remove and list follows and fans, all read from the shared store. The skills list keeps a
 * member only if every filter sent passes: place, county, gender, type, skill tag, word, followed
 * or certified. Absent, blank or "-1" filters pass everything. Matches come newest first, or by
 * fan count when fans_nums is "-1", before paging. A pagesize of zero or less returns the whole
 * list.
 */
public class PeopleHandlers implements Area {

    private static final String API = "/index.php/api5/woyao/";

    @Override
    public void register(BackendServer s) {
        s.on(API + "get_skill_list", r -> ok(r.data().json("skill_tags")));

        s.on(API + "city_skill_people", r -> {
            Store.User viewer = r.store().viewer(r);
            Follows follows = r.store().state(Follows.class);
            List<Store.User> found = new ArrayList<Store.User>();
            for (Store.User u : r.store().allUsers()) {
                if (flag(u, "is_open_skills") != 1
                        || !inPlace(r, u, r.p("area_id", ""))
                        || !all(r, "county") && !r.p("county").trim().equals(str(u.more.get("county")))
                        || !all(r, "gender") && !r.p("gender").trim().equals(gender(u))
                        || r.has("type") && r.p("type").trim().equals("2") != "1".equals(str(u.more.get("type_shangjia")))
                        || !hasTag(r, u)
                        || r.has("word") && !(u.nickname.contains(r.p("word").trim()) || skills(u).toString().contains(r.p("word").trim()))
                        || "1".equals(r.p("mod_act", "")) && (viewer == null || !follows.isFollowing(viewer.id, Follows.USER, u.id))
                        || "2".equals(r.p("mod_act", "")) && !"1".equals(str(u.more.get("type_geren"))) && !"1".equals(str(u.more.get("type_shangjia")))) {
                    continue;
                }
                found.add(u);
            }
            Collections.reverse(found);
            if ("-1".equals(r.p("fans_nums", ""))) {
                found.sort((a, b) -> follows.fans(Follows.USER, b.id).size() - follows.fans(Follows.USER, a.id).size());
            }
            List<Object> out = new ArrayList<Object>();
            for (Store.User u : page(r, found)) {
                out.add(obj("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "gender", gender(u), "ages", ages(u),
                        "tellphone", str(u.more.get("tellphone")), "skills", String.join(",", skills(u)), "cats", skills(u),
                        "user_fans_nums", follows.fans(Follows.USER, u.id).size(), "range", range(r, u)));
            }
            return ok(out);
        });

        s.on(API + "get_home_info", r -> {
            Store.User u = r.store().user(r.need("userid"));
            if (u == null) {
                throw Fail.refused("用户不存在");
            }
            Store.User viewer = r.store().viewer(r);
            Follows follows = r.store().state(Follows.class);
            List<String> atlas = list(u.more.get("atlas"));
            Map<String, Object> m = obj("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "thumb", str(u.more.get("thumb")),
                    "gender", gender(u), "ages", ages(u), "tellphone", str(u.more.get("tellphone")),
                    "is_open_skills", flag(u, "is_open_skills"), "is_open_shops", flag(u, "is_open_shops"),
                    "user_fans_nums", follows.fans(Follows.USER, u.id).size(), "skills", skills(u),
                    "skills_profile", str(u.more.get("skills_profile")), "atlas", atlas, "photo_count", atlas.size(),
                    "isAttention", viewer != null && follows.isFollowing(viewer.id, Follows.USER, u.id) ? 1 : 0);
            Shops.Shop shop = r.store().state(Shops.class).ofUser(u.id);
            if (shop != null) {
                m.put("sid", shop.sid);
                m.put("shops_name", shop.name);
                m.put("shops_info", shopInfo(r, shop));
            }
            List<Object> posts = new ArrayList<Object>();
            for (Posts.Post p : page(r, r.store().state(Posts.class).byUser(u.id))) {
                posts.add(post(r, p, u, viewer));
            }
            m.put("posts_list", posts);
            m.put("coupon", CouponHandlers.offered(r, 2, u.id, viewer));
            return ok(m);
        });

        s.on(API + "followed_user", r -> {
            Store.User u = r.store().userFor(r);
            Store.User target = r.store().user(r.need("userid"));
            if (target == null) {
                throw Fail.refused("用户不存在");
            }
            if (target.id == u.id) {
                throw Fail.refused("不能关注自己");
            }
            if (!r.store().state(Follows.class).follow(u.id, Follows.USER, target.id)) {
                throw Fail.refused("已关注该用户");
            }
            return ok("关注成功", null);
        });

        s.on(API + "unfollow_user", r -> {
            Store.User u = r.store().userFor(r);
            Store.User target = r.store().user(r.need("userid"));
            if (target == null || !r.store().state(Follows.class).unfollow(u.id, Follows.USER, target.id)) {
                throw Fail.refused("未关注该用户");
            }
            return ok("取消关注成功", null);
        });

        s.on(API + "get_my_attention", r -> {
            Store.User u = r.store().userFor(r);
            Follows follows = r.store().state(Follows.class);
            boolean shops = "2".equals(r.p("type", "1").trim());
            List<Object> out = new ArrayList<Object>();
            if ("2".equals(r.p("act", "1").trim())) {
                Shops.Shop mine = r.store().state(Shops.class).ofUser(u.id);
                List<Integer> fans = !shops ? follows.fans(Follows.USER, u.id)
                        : mine == null ? new ArrayList<Integer>() : follows.fans(Follows.SHOP, mine.sid);
                for (int id : page(r, fans)) {
                    out.add(fan(r.store().user(id)));
                }
                return ok(out);
            }
            for (Follows.Follow f : page(r, followsOf(follows, u.id, shops ? Follows.SHOP : Follows.USER))) {
                int fresh = 0;
                for (Posts.Post p : r.store().state(Posts.class).all) {
                    if ((shops ? p.sid : p.uid) == f.targetId && p.createTime > f.time) {
                        fresh++;
                    }
                }
                if (shops) {
                    Shops.Shop shop = r.store().state(Shops.class).get(f.targetId);
                    out.add(obj("id", f.targetId, "sid", f.targetId, "shops_name", shop == null ? "" : shop.name,
                            "thumb", shop == null ? "" : shop.thumb, "attention_nums", fresh));
                } else {
                    Map<String, Object> m = fan(r.store().user(f.targetId));
                    m.put("attention_nums", fresh);
                    out.add(m);
                }
            }
            return ok(out);
        });

        s.on(API + "get_home_fans", r -> {
            Store.User u = r.store().userFor(r);
            List<Object> out = new ArrayList<Object>();
            for (int id : page(r, r.store().state(Follows.class).fans(Follows.USER, u.id))) {
                out.add(fan(r.store().user(id)));
            }
            return ok(out);
        });
    }

    /** A member in the follow and fans lists (MyFansInfo, MyFocus, ShopFans). */
    private static Map<String, Object> fan(Store.User u) {
        return obj("id", u.id, "uid", u.id, "nickname", u.nickname, "avatar", u.avatar);
    }

    /** uid's follows of that kind, newest first. */
    private static List<Follows.Follow> followsOf(Follows follows, int uid, String type) {
        List<Follows.Follow> out = new ArrayList<Follows.Follow>();
        for (int i = follows.all.size() - 1; i >= 0; i--) {
            Follows.Follow f = follows.all.get(i);
            if (f.uid == uid && f.type.equals(type)) {
                out.add(f);
            }
        }
        return out;
    }

    /** The shop block of a person's page (MerchantInfo.ResultCode). */
    private static Map<String, Object> shopInfo(Req r, Shops.Shop shop) {
        List<String> cats = new ArrayList<String>();
        for (String c : str(shop.more.get("industry_classify")).split(",")) {
            if (!c.trim().isEmpty()) {
                cats.add(c.trim());
            }
        }
        if (cats.isEmpty()) {
            for (JsonElement e : r.data().json("shop_classify").getAsJsonArray()) {
                JsonObject first = e.getAsJsonObject();
                if (first.get("id").getAsString().equals(shop.classify)) {
                    cats.add(first.get("name").getAsString());
                }
            }
        }
        Map<String, Object> m = obj("sid", shop.sid, "shops_name", shop.name, "thumb", shop.thumb, "cats", cats,
                "fans_nums", r.store().state(Follows.class).fans(Follows.SHOP, shop.sid).size());
        String[] kinds = { null, "hui_voucher", "fu_voucher", "te_voucher" };
        for (Map<String, Object> n : shop.notices) {
            int type = str(n.get("type")).matches("[123]") ? Integer.parseInt(str(n.get("type"))) : 0;
            if (type > 0) {
                m.put(kinds[type], str(n.get("content")));
            }
        }
        return m;
    }

    /** A post on a person's page (velderel PostModel, talrolor TrendsList.ResultCode). */
    private static Map<String, Object> post(Req r, Posts.Post p, Store.User author, Store.User viewer) {
        return obj("fid", p.fid, "uid", p.uid, "nickname", author.nickname, "avatar", author.avatar,
                "gender", gender(author), "ages", ages(author), "title", p.more.getOrDefault("title", ""),
                "content", p.content, "classify", p.classify, "createtime", Store.date(p.createTime), "atlas", p.atlas,
                "is_video", p.videoUrl.isEmpty() ? 0 : 1, "video_url", p.videoUrl, "video_thumb", p.videoThumb,
                "share_url", "http://203.0.113.10:8080/index.php/apps/share/post?fid=" + p.fid,
                "like_num", p.likes.size(), "comment_num", p.comments.size(),
                "isPraise", viewer != null && p.likes.contains(viewer.id) ? 1 : 0,
                "isCollect", viewer != null && p.collects.contains(viewer.id) ? 1 : 0,
                "is_hot", p.likes.size() >= 10 ? 1 : 0, "type_shangjia", str(author.more.get("type_shangjia")),
                "type_geren", str(author.more.get("type_geren")),
                "is_open_skills", flag(author, "is_open_skills"), "is_open_shops", flag(author, "is_open_shops"));
    }

    /** True when no skill tag was asked for, or one of the person's skills is that tag (or under it). */
    private static boolean hasTag(Req r, Store.User u) {
        if (all(r, "first_classify") && all(r, "second_classify")) {
            return true;
        }
        List<String> mine = skills(u);
        for (JsonElement e : r.data().json("skill_tags").getAsJsonArray()) {
            JsonObject first = e.getAsJsonObject();
            boolean firstOk = all(r, "first_classify") || r.p("first_classify").trim().equals(first.get("id").getAsString());
            if (!firstOk || !first.has("second_level")) {
                continue;
            }
            for (JsonElement t : first.get("second_level").getAsJsonArray()) {
                JsonObject tag = t.getAsJsonObject();
                if ((all(r, "second_classify") || r.p("second_classify").trim().equals(tag.get("id").getAsString()))
                        && mine.contains(tag.get("name").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when no place was asked for, or the person's county is it or lies in it. */
    private static boolean inPlace(Req r, Store.User u, String area) {
        area = area.trim();
        Data.Region county = r.data().region(str(u.more.get("county")));
        return area.isEmpty() || area.equals("-1") || area.equals(str(u.more.get("county")))
                || area.equals(str(u.more.get("city_id"))) || county != null && county.parent != null && area.equals(county.parent.id);
    }

    /** The distance from the sent lat/lon to the person's (more lat, lon), "350m" / "1.2km"; "" unknown. */
    private static String range(Req r, Store.User u) {
        try {
            double lat1 = Double.parseDouble(r.p("lat", "").trim());
            double lon1 = Double.parseDouble(r.p("lon", "").trim());
            double lat2 = Double.parseDouble(str(u.more.get("lat")));
            double lon2 = Double.parseDouble(str(u.more.get("lon")));
            double dLat = Math.toRadians(lat2 - lat1);
            double dLon = Math.toRadians(lon2 - lon1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                    * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            double m = 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** A filter parameter that is absent, blank or "-1" asks for everything. */
    private static boolean all(Req r, String name) {
        return !r.has(name) || r.p(name).trim().equals("-1");
    }

    /** The person's skills (more "skills", a list, or "a,b" as sent). */
    private static List<String> skills(Store.User u) {
        Object v = u.more.get("skills");
        if (v instanceof List) {
            return list(v);
        }
        List<String> out = new ArrayList<String>();
        for (String k : str(v).split(",")) {
            if (!k.trim().isEmpty()) {
                out.add(k.trim());
            }
        }
        return out;
    }

    private static List<String> list(Object v) {
        List<String> out = new ArrayList<String>();
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    /** "男" / "女", as the screens compare it (the app sends these; "0" / "1" also read). */
    private static String gender(Store.User u) {
        return "1".equals(u.gender) || "女".equals(u.gender) ? "女" : "0".equals(u.gender) || "男".equals(u.gender) ? "男" : "";
    }

    private static int ages(Store.User u) {
        return u.ages.matches("\\d+") ? Integer.parseInt(u.ages) : 0;
    }

    private static int flag(Store.User u, String key) {
        return "1".equals(str(u.more.get(key))) ? 1 : 0;
    }

    private static String str(Object v) {
        return v == null ? "" : String.valueOf(v);
    }

    private static <T> List<T> page(Req r, List<T> all) {
        int size = r.pInt("pagesize", 0);
        if (size <= 0) {
            return all;
        }
        int index = Math.max(1, r.pInt("pageindex", 1));
        int from = Math.min(all.size(), (index - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
