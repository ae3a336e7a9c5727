/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * MerchantHandlers: the merchants tab and a shop's pages, as a visitor sees them:
 *   get_wyshops_classify          shop categories (data.json "shop_classify")
 *   get_shops_lists               shops, filtered, sorted and paged
 *   get_shops_info (api5, api1)   one shop
 *   get_shops_info_goods          its goods, by goods category (or a flat page by goods type)
 *   get_shops_info_posts          its posts
 *   get_goods_info                one goods item with its shop
 *   followed, unfollow            a user follows / stops following a shop
 * State: Shops (written by the console, ConsoleHandlers: goods {gid, classify_id, title, describe,
 * price, sale_price, type, thumb, picture_details}, goodsClassify {id, name, sort}, notices {id,
 * type 1 惠 / 2 福 / 3 特, content, createtime}, photos {photo}, more: hours_start, hours_end,
 * profile, industry_classify, disid), Posts (a post with sid is the shop's), Follows (SHOP).
 * Shop.more "type" is the shop type the tab asks for ("1" when absent). Numbers the talrolor models
 * read as int, long or float are sent as numbers (the velderel models take them as strings); a
 * phone that is no number (MerchantDetailInfo reads a long) is left out.
 */
package stub.server;

import static stub.server.Reply.obj;
import static stub.server.Reply.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MerchantHandlers implements Area {

    private static final String API = "/index.php/api5/woyao/";

    @Override
    public void register(BackendServer s) {
        // (uid, token, which change nothing) -> [{id, name, file, second_level [{id, name}]}].
        s.on(API + "get_wyshops_classify", r -> ok(r.data().json("shop_classify")));

        // FragmentMerchant: lat, lon (the viewer, for range and "nearest"), type, area_name,
        // area_id (the located city or county), county ("-1" all), district_id (商圈, "-1" all),
        // first_classify / second_classify ("-1" all), fans_nums ("0" nearest, "-1" most fans),
        // pagesize, pageindex. The talrolor lists: lat, lon, uid, word (name contains), mod_act
        // ("1": the shops uid follows; needs token), token, pagesize, pageindex.
        s.on(API + "get_shops_lists", r -> {
            Store.User viewer = r.store().viewer(r);
            Follows follows = r.store().state(Follows.class);
            List<Integer> followed = null;
            if ("1".equals(r.p("mod_act"))) {
                followed = follows.following(r.store().userFor(r).id, Follows.SHOP);
            }
            String area = r.p("area_id", "");
            if (area.isEmpty() && r.has("area_name")) {
                Data.Region region = r.data().cityOrCounty(r.p("area_name"));
                area = region == null ? "" : region.id;
            }
            final double[] at = point(r);
            List<Shops.Shop> found = new ArrayList<Shops.Shop>();
            for (Shops.Shop shop : shops(r).all) {
                if (followed != null && !followed.contains(shop.sid)
                        || r.has("type") && !r.p("type").trim().equals(str(shop.more.get("type"), "1"))
                        || !area.isEmpty() && !inArea(r, shop.countyId, area)
                        || !all(r, "county") && !r.p("county").trim().equals(shop.countyId)
                        || !all(r, "district_id") && !r.p("district_id").trim().equals(shop.more.get("disid"))
                        || !all(r, "first_classify") && !r.p("first_classify").trim().equals(firstClassify(r, shop.classify))
                        || !all(r, "second_classify") && !r.p("second_classify").trim().equals(shop.classify)
                        || r.has("word") && !shop.name.contains(r.p("word").trim())) {
                    continue;
                }
                found.add(shop);
            }
            if ("-1".equals(r.p("fans_nums"))) {
                found.sort(Comparator.comparingInt((Shops.Shop x) -> -follows.fans(Follows.SHOP, x.sid).size()));
            } else if (at != null) {
                found.sort(Comparator.comparingDouble((Shops.Shop x) -> meters(at, x)));
            }
            List<Object> out = new ArrayList<Object>();
            for (Shops.Shop shop : page(found, r)) {
                out.add(shopJson(r, shop, viewer, at));
            }
            return ok(out);
        });

        // uid (the viewer, may be blank), sid -> the shop (MerchantModel / MerchantDetailInfo).
        Handler info = r -> ok(shopJson(r, shop(r, r.need("sid")), r.store().viewer(r), point(r)));
        s.on(API + "get_shops_info", info);
        s.on("/index.php/api1/woyao/get_shops_info", info);

        // sid -> its goods categories in order, each with its goods: [{id, name, goods_arr [{gid,
        // title, price, sale_price, type, thumb}]}]. With type (MerchantGoodsFragment: "100" all,
        // else goods of that type), pagesize and pageindex -> a flat page of goods instead.
        s.on(API + "get_shops_info_goods", r -> {
            Shops.Shop shop = shop(r, r.need("sid"));
            if (r.has("type")) {
                List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> g : shop.goods) {
                    if (r.p("type").trim().equals("100") || r.p("type").trim().equals(g.get("type"))) {
                        goods.add(goodsJson(g));
                    }
                }
                return ok(page(goods, r));
            }
            List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>(shop.goodsClassify);
            classes.sort(Comparator.comparingDouble((Map<String, Object> c) -> number(str(c.get("sort"), "0"))));
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> c : classes) {
                List<Object> goods = new ArrayList<Object>();
                for (Map<String, Object> g : shop.goods) {
                    if (c.get("id").equals(g.get("classify_id"))) {
                        goods.add(goodsJson(g));
                    }
                }
                out.add(obj("id", c.get("id"), "name", c.get("name"), "goods_arr", goods));
            }
            return ok(out);
        });

        // uid (viewer), sid, optional classify ("100" all), pagesize, pageindex -> the shop's
        // posts, newest first (PostModel / TrendsList).
        s.on(API + "get_shops_info_posts", r -> {
            Shops.Shop shop = shop(r, r.need("sid"));
            Store.User viewer = r.store().viewer(r);
            List<Posts.Post> posts = new ArrayList<Posts.Post>();
            List<Posts.Post> all = r.store().state(Posts.class).all;
            for (int i = all.size() - 1; i >= 0; i--) {
                Posts.Post p = all.get(i);
                if (p.sid == shop.sid && (all(r, "classify") || r.p("classify").trim().equals("100")
                        || r.p("classify").trim().equals(p.classify))) {
                    posts.add(p);
                }
            }
            List<Object> out = new ArrayList<Object>();
            for (Posts.Post p : page(posts, r)) {
                out.add(postJson(r, p, viewer));
            }
            return ok(out);
        });

        // gid -> the goods item with its shop's sid, name, address, phone and coordinates
        // (GoodsModel).
        s.on(API + "get_goods_info", r -> {
            String gid = r.need("gid");
            for (Shops.Shop shop : shops(r).all) {
                for (Map<String, Object> g : shop.goods) {
                    if (gid.equals(g.get("gid"))) {
                        Map<String, Object> m = new java.util.LinkedHashMap<String, Object>(g);
                        m.put("sid", String.valueOf(shop.sid));
                        m.put("shops_name", shop.name);
                        m.put("shops_address", shop.address);
                        m.put("tellphone", shop.tellphone);
                        m.put("xpoint", String.valueOf(shop.xpoint));
                        m.put("ypoint", String.valueOf(shop.ypoint));
                        return ok(m);
                    }
                }
            }
            throw Fail.refused("商品不存在");
        });

        // uid, token, sid.
        s.on(API + "followed", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = shop(r, r.need("sid"));
            if (!r.store().state(Follows.class).follow(u.id, Follows.SHOP, shop.sid)) {
                throw Fail.refused("已关注该商家");
            }
            return ok("关注成功", null);
        });
        s.on(API + "unfollow", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = shop(r, r.need("sid"));
            if (!r.store().state(Follows.class).unfollow(u.id, Follows.SHOP, shop.sid)) {
                throw Fail.refused("未关注该商家");
            }
            return ok("取消关注成功", null);
        });
    }

    private static Shops shops(Req r) {
        return r.store().state(Shops.class);
    }

    private static Shops.Shop shop(Req r, String sid) {
        Shops.Shop shop = null;
        try {
            shop = shops(r).get(Integer.parseInt(sid.trim()));
        } catch (NumberFormatException e) {
            // no such shop
        }
        if (shop == null) {
            throw Fail.refused("商家不存在");
        }
        return shop;
    }

    /** The shop as MerchantModel, MerchantInfo and MerchantDetailInfo read it. */
    private static Map<String, Object> shopJson(Req r, Shops.Shop shop, Store.User viewer, double[] at) {
        Follows follows = r.store().state(Follows.class);
        List<String> atlas = new ArrayList<String>();
        for (Map<String, Object> p : shop.photos) {
            atlas.add(str(p.get("photo"), ""));
        }
        List<Object> notices = new ArrayList<Object>();
        Map<String, Object> m = obj("sid", shop.sid, "userid", shop.uid, "shops_name", shop.name,
                "shops_address", shop.address, "tellphone", shop.tellphone.matches("\\d{1,18}") ? Long.valueOf(shop.tellphone) : null,
                "xpoint", shop.xpoint, "ypoint", shop.ypoint, "range", at == null ? "" : distance(meters(at, shop)),
                "hours_start", str(shop.more.get("hours_start"), ""), "hours_end", str(shop.more.get("hours_end"), ""),
                "profile", str(shop.more.get("profile"), ""), "profile_mv", str(shop.more.get("profile_mv"), ""),
                "thumb", shop.thumb, "atlas", atlas, "photo_count", atlas.size(),
                "fans_nums", follows.fans(Follows.SHOP, shop.sid).size(),
                "isAttention", viewer != null && follows.isFollowing(viewer.id, Follows.SHOP, shop.sid) ? 1 : 0,
                "cats", cats(r, shop), "notice", notices, "is_open", 1);
        m.put("coupon", CouponHandlers.offered(r, 1, shop.sid, viewer));
        String[] kinds = { null, "hui_voucher", "fu_voucher", "te_voucher" };
        for (Map<String, Object> n : shop.notices) {
            notices.add(obj("id", n.get("id"), "createtime", n.get("createtime"), "content", n.get("content")));
            m.put(kinds[(int) number(str(n.get("type"), "0")) % 4], n.get("content"));
        }
        m.remove(null);
        return m;
    }

    /** The shop's tags: its industries when the console set them, else its category names. */
    private static List<String> cats(Req r, Shops.Shop shop) {
        List<String> out = new ArrayList<String>();
        String industries = str(shop.more.get("industry_classify"), "");
        if (!industries.trim().isEmpty()) {
            for (String c : industries.split(",")) {
                if (!c.trim().isEmpty()) {
                    out.add(c.trim());
                }
            }
            return out;
        }
        for (JsonElement e : r.data().json("shop_classify").getAsJsonArray()) {
            JsonObject first = e.getAsJsonObject();
            if (first.get("id").getAsString().equals(shop.classify)) {
                out.add(first.get("name").getAsString());
            }
            if (first.has("second_level")) {
                for (JsonElement s : first.get("second_level").getAsJsonArray()) {
                    if (s.getAsJsonObject().get("id").getAsString().equals(shop.classify)) {
                        out.add(first.get("name").getAsString());
                        out.add(s.getAsJsonObject().get("name").getAsString());
                    }
                }
            }
        }
        return out;
    }

    /** The first-level category of a category id (itself when it is one), or "". */
    private static String firstClassify(Req r, String classify) {
        for (JsonElement e : r.data().json("shop_classify").getAsJsonArray()) {
            JsonObject first = e.getAsJsonObject();
            String id = first.get("id").getAsString();
            if (id.equals(classify)) {
                return id;
            }
            if (first.has("second_level")) {
                for (JsonElement s : first.get("second_level").getAsJsonArray()) {
                    if (s.getAsJsonObject().get("id").getAsString().equals(classify)) {
                        return id;
                    }
                }
            }
        }
        return "";
    }

    /** True when the county is the area or lies in it (the area a city). */
    private static boolean inArea(Req r, String countyId, String area) {
        Data.Region county = r.data().region(countyId);
        return countyId.equals(area) || county != null && county.parent != null && county.parent.id.equals(area);
    }

    private static Map<String, Object> goodsJson(Map<String, Object> g) {
        return obj("gid", (int) number(str(g.get("gid"), "0")), "title", g.get("title"), "price", g.get("price"),
                "sale_price", g.get("sale_price"), "type", g.get("type"), "thumb", g.get("thumb"));
    }

    /** A post as PostModel and TrendsList read it. */
    private static Map<String, Object> postJson(Req r, Posts.Post p, Store.User viewer) {
        Store.User author = r.store().user(p.uid);
        Map<String, Object> m = obj("fid", p.fid, "uid", p.uid, "nickname", author == null ? "" : author.nickname,
                "avatar", author == null ? "" : author.avatar, "gender", author == null ? "0" : author.gender,
                "title", str(p.more.get("title"), ""), "content", p.content, "createtime", Store.date(p.createTime),
                "atlas", p.atlas, "classify", p.classify, "is_video", p.videoUrl.isEmpty() ? 0 : 1,
                "video_url", p.videoUrl, "video_thumb", p.videoThumb, "like_num", p.likes.size(),
                "comment_num", p.comments.size(), "isPraise", viewer != null && p.likes.contains(viewer.id) ? 1 : 0,
                "isCollect", viewer != null && p.collects.contains(viewer.id) ? 1 : 0,
                "is_hot", str(p.more.get("is_hot"), "0"), "type_shangjia", str(p.more.get("type_shangjia"), ""),
                "type_geren", str(p.more.get("type_geren"), ""));
        if (author != null && author.ages.matches("\\d+")) {
            m.put("ages", Integer.valueOf(author.ages));
        }
        return m;
    }

    /** A filter parameter that is absent, blank or "-1" asks for everything. */
    private static boolean all(Req r, String name) {
        return !r.has(name) || r.p(name).trim().equals("-1");
    }

    /** The viewer's {lat, lon} from "lat" and "lon", or null. */
    private static double[] point(Req r) {
        try {
            return r.has("lat") && r.has("lon") ? new double[] { Double.parseDouble(r.p("lat").trim()), Double.parseDouble(r.p("lon").trim()) } : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Metres from the point to the shop (ypoint latitude, xpoint longitude). */
    private static double meters(double[] at, Shops.Shop shop) {
        double dLat = Math.toRadians(shop.ypoint - at[0]);
        double dLon = Math.toRadians(shop.xpoint - at[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(at[0]))
                * Math.cos(Math.toRadians(shop.ypoint)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String distance(double m) {
        return m < 1000 ? Math.round(m) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", m / 1000);
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int size = r.pInt("pagesize", 0);
        if (size <= 0) {
            return all;
        }
        int from = (Math.max(1, r.pInt("pageindex", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static String str(Object v, String def) {
        return v == null ? def : String.valueOf(v);
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
