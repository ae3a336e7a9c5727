/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * CouponHandlers: coupons (type 1 优惠券, a discount: 满 min_amount 减 type_money) and vouchers
 * (type 2 代金券, worth type_money), published by a shop (items_act 1) or a skilled person
 * (items_act 2), and claimed by other members:
 *   add_coupon               publish one: dates, notes, how many (amount), the amounts; it takes
 *                            that many from what the publisher may still issue
 *   get_coupon_list          the caller's own coupons of one kind and type (the consoles' managers)
 *   coupon_del               the caller deletes one of them (the unclaimed ones go back to the quota)
 *   get_coupons_lists        the coupons on offer nearby, by kind and type, with a search word
 *   receive_coupon           a member claims one: one each, while any are left and it is valid
 *   get_rest_packnums        how many the caller may still issue
 *   get_package_list         that number and the packages that would raise it (data.json
 *                            "coupon_packs")
 *   /index.php/apipays_package/alipay/pay   billing: answers unpaid, always
 * The shop page (get_shops_info) and a person's page (get_home_info) list what they offer through
 * offered(). Review: the site's staff review coupons; the stand-in has none, so a published coupon
 * passes (status 1). Publishing takes the publisher's shop (items_act 1) or a paid account (2).
 * State: Coupons (published, received: the claims, which the consoles' QR scan uses up, packnums).
 */
package stub.server;

import static stub.server.Reply.obj;
import static stub.server.Reply.ok;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CouponHandlers implements Area {

    private static final String API = "/index.php/api5/woyao/";

    @Override
    public void register(BackendServer s) {
        // uid, token, items_act, coupon_type, stime, etime ("2016-3-5 " as the date picker writes
        // it), coupon_info, coupon_notice, amount (how many), type_money, min_amount (a voucher
        // sends "0").
        s.on(API + "add_coupon", r -> {
            Store.User u = r.store().userFor(r);
            Coupons.Coupon c = new Coupons.Coupon();
            c.itemsAct = r.needInt("items_act");
            if (c.itemsAct == 1) {
                Shops.Shop shop = r.store().state(Shops.class).ofUser(u.id);
                if (shop == null) {
                    throw Fail.refused("请先开通店铺");
                }
                c.sid = shop.sid;
            } else if (c.itemsAct != 2) {
                throw Fail.badRequest("参数格式错误 items_act");
            } else if (ConsoleHandlers.intOf(u.more.get("payment")) != 1) {
                throw Fail.refused("请先支付开通达人");
            }
            c.couponType = r.needInt("coupon_type");
            if (c.couponType != 1 && c.couponType != 2) {
                throw Fail.badRequest("参数格式错误 coupon_type");
            }
            LocalDate start = date(r, "stime");
            LocalDate end = date(r, "etime");
            if (end.isBefore(start)) {
                throw Fail.refused("结束时间不能早于开始时间");
            }
            if (end.isBefore(LocalDate.now())) {
                throw Fail.refused("结束时间已过");
            }
            c.stime = start.toString();
            c.etime = end.toString();
            c.info = r.need("coupon_info");
            c.notice = r.need("coupon_notice");
            c.amount = r.needInt("amount");
            c.typeMoney = money(r, "type_money");
            c.minAmount = c.couponType == 1 ? money(r, "min_amount") : 0;
            if (c.amount <= 0 || c.typeMoney <= 0) {
                throw Fail.refused("数量和金额须大于0");
            }
            if (c.couponType == 1 && c.minAmount <= c.typeMoney) {
                throw Fail.refused("优惠金额不能大于面值");
            }
            int rest = restPacknums(r, u);
            if (c.amount > rest) {
                throw Fail.refused("剩余可发布数量不足(剩余" + rest + ")，请购买发行量");
            }
            coupons(r).packnums.put(u.id, rest - c.amount);
            c.id = r.store().nextId("coupon");
            c.uid = u.id;
            c.rest = c.amount;
            coupons(r).published.add(c);
            return ok("发布成功", null);
        });

        // uid, token, items_act, coupon_type, pagesize, pageindex -> the caller's coupons of that
        // kind and type, newest first, with their review state (status).
        s.on(API + "get_coupon_list", r -> {
            Store.User u = r.store().userFor(r);
            int itemsAct = r.needInt("items_act");
            int type = r.needInt("coupon_type");
            List<Object> out = new ArrayList<Object>();
            List<Coupons.Coupon> mine = new ArrayList<Coupons.Coupon>();
            for (Coupons.Coupon c : coupons(r).published) {
                if (c.uid == u.id && c.itemsAct == itemsAct && c.couponType == type) {
                    mine.add(0, c);
                }
            }
            for (Coupons.Coupon c : page(mine, r)) {
                out.add(record(r, c, c.status, null));
            }
            return ok(out);
        });

        // uid, token, cpid: one of the caller's coupons.
        s.on(API + "coupon_del", r -> {
            Store.User u = r.store().userFor(r);
            Coupons.Coupon c = coupons(r).get(r.needInt("cpid"));
            if (c == null || c.uid != u.id) {
                throw Fail.refused("优惠券不存在");
            }
            coupons(r).published.remove(c);
            coupons(r).packnums.put(u.id, restPacknums(r, u) + c.rest);
            return ok("删除成功", null);
        });

        // uid (the viewer, may be blank), lat, lon, items_act, coupon_type, word, pagesize,
        // pageindex -> the valid coupons on offer of that kind and type whose publisher's name or
        // notes hold the word, nearest first; status 3 the viewer has one, 4 not yet.
        s.on(API + "get_coupons_lists", r -> {
            Store.User viewer = r.store().viewer(r);
            int itemsAct = r.needInt("items_act");
            int type = r.needInt("coupon_type");
            String word = r.p("word", "").trim();
            double[] at = point(r);
            List<Coupons.Coupon> found = new ArrayList<Coupons.Coupon>();
            for (Coupons.Coupon c : coupons(r).published) {
                if (onOffer(c) && c.itemsAct == itemsAct && c.couponType == type
                        && (word.isEmpty() || name(r, c).contains(word) || c.info.contains(word))) {
                    found.add(c);
                }
            }
            if (at != null) {
                found.sort(Comparator.comparingDouble((Coupons.Coupon c) -> {
                    double[] p = where(r, c);
                    return p == null ? Double.MAX_VALUE : km(at, p);
                }));
            }
            List<Object> out = new ArrayList<Object>();
            for (Coupons.Coupon c : page(found, r)) {
                out.add(record(r, c, viewerStatus(c, viewer), at));
            }
            return ok(out);
        });

        // uid, token, cpid: the caller claims one.
        s.on(API + "receive_coupon", r -> {
            Store.User u = r.store().userFor(r);
            Coupons.Coupon c = coupons(r).get(r.needInt("cpid"));
            if (c == null || c.status != 1) {
                throw Fail.refused("优惠券不存在");
            }
            if (c.uid == u.id) {
                throw Fail.refused("不能领取自己发布的优惠券");
            }
            if (LocalDate.parse(c.etime).isBefore(LocalDate.now())) {
                throw Fail.refused("优惠券已过期");
            }
            if (c.claimedBy.contains(u.id)) {
                throw Fail.refused("您已领取过该优惠券");
            }
            if (c.rest <= 0) {
                throw Fail.refused("优惠券已领完");
            }
            c.rest--;
            c.claimedBy.add(u.id);
            Map<String, Object> got = record(r, c, 0, null);
            got.put("id", r.store().nextId("received"));
            got.put("cpid", c.id);
            got.put("ruid", u.id);
            got.put("createtime", Store.now());
            coupons(r).received.add(got);
            return ok("领取成功", null);
        });

        // uid, token -> {packnums}: how many the caller may still issue.
        s.on(API + "get_rest_packnums", r -> {
            Store.User u = r.store().userFor(r);
            return ok(obj("packnums", restPacknums(r, u)));
        });

        // uid, token -> {rest_packnums, lists: [{id, packmoney, packnums}]}.
        s.on(API + "get_package_list", r -> {
            Store.User u = r.store().userFor(r);
            return ok(obj("rest_packnums", restPacknums(r, u), "lists", r.data().json("coupon_packs").getAsJsonObject().get("packages")));
        });

        // uid, token, paid (the package id). Billing can't be had here: no payment ever completes,
        // the quota stays as it is.
        s.on("/index.php/apipays_package/alipay/pay", r -> {
            r.store().userFor(r);
            if (pack(r, r.needInt("paid")) == null) {
                throw Fail.refused("套餐不存在");
            }
            throw Fail.refused("支付未完成");
        });
    }

    /**
     * The valid coupons a shop (itemsAct 1, id its sid) or a person (2, id the user id) offers, as
     * the shop page and the person's page list them ("coupon"), with the viewer's status: 3 the
     * viewer has one, 4 not yet.
     */
    public static List<Map<String, Object>> offered(Req r, int itemsAct, int id, Store.User viewer) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Coupons.Coupon c : coupons(r).published) {
            if (onOffer(c) && c.itemsAct == itemsAct && (itemsAct == 1 ? c.sid : c.uid) == id) {
                out.add(record(r, c, viewerStatus(c, viewer), null));
            }
        }
        return out;
    }

    // ---- records ----

    private static Coupons coupons(Req r) {
        return r.store().state(Coupons.class);
    }

    /** The DiscountList.ResultCode record; range only for a viewer's point. */
    private static Map<String, Object> record(Req r, Coupons.Coupon c, int status, double[] at) {
        Follows follows = r.store().state(Follows.class);
        double[] p = at == null ? null : where(r, c);
        Shops.Shop shop = c.itemsAct == 1 ? r.store().state(Shops.class).get(c.sid) : null;
        Store.User owner = r.store().user(c.uid);
        return obj("id", c.id, "uid", c.uid, "sid", c.sid, "items_act", c.itemsAct, "coupon_type", c.couponType,
                "toid", c.itemsAct == 1 ? c.sid : c.uid, "names", name(r, c),
                "avatar", shop != null ? shop.thumb : owner == null ? "" : owner.avatar,
                "fans", c.itemsAct == 1 ? follows.fans(Follows.SHOP, c.sid).size() : follows.fans(Follows.USER, c.uid).size(),
                "range", p == null ? "" : String.format(java.util.Locale.ROOT, "%.2f", km(at, p)),
                "type_money", c.typeMoney, "min_amount", c.minAmount, "amount", c.amount, "rest_amount", c.rest,
                "use_stime", c.stime, "use_etime", c.etime, "coupon_info", c.info, "coupon_notice", c.notice,
                "status", status, "createtime", c.createtime);
    }

    /** The publisher's name: the shop's, or the person's nickname. */
    private static String name(Req r, Coupons.Coupon c) {
        if (c.itemsAct == 1) {
            Shops.Shop shop = r.store().state(Shops.class).get(c.sid);
            return shop == null ? "" : shop.name;
        }
        Store.User u = r.store().user(c.uid);
        return u == null ? "" : u.nickname;
    }

    /** Passed review and not past its last day. */
    private static boolean onOffer(Coupons.Coupon c) {
        return c.status == 1 && !LocalDate.parse(c.etime).isBefore(LocalDate.now());
    }

    private static int viewerStatus(Coupons.Coupon c, Store.User viewer) {
        return viewer != null && c.claimedBy.contains(viewer.id) ? 3 : 4;
    }

    // ---- quota ----

    private static int restPacknums(Req r, Store.User u) {
        Integer n = coupons(r).packnums.get(u.id);
        return n != null ? n : r.data().json("coupon_packs").getAsJsonObject().get("free").getAsInt();
    }

    private static JsonObject pack(Req r, int id) {
        for (JsonElement e : r.data().json("coupon_packs").getAsJsonObject().getAsJsonArray("packages")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- little helpers ----

    /** A date as the app's picker writes it ("2016-3-5 "); "20000" when it is none. */
    private static LocalDate date(Req r, String name) {
        String[] ymd = r.need(name).split("-");
        try {
            return LocalDate.of(Integer.parseInt(ymd[0].trim()), Integer.parseInt(ymd[1].trim()), Integer.parseInt(ymd[2].trim()));
        } catch (RuntimeException e) {
            throw Fail.badRequest("日期格式错误 " + name);
        }
    }

    private static double money(Req r, String name) {
        try {
            return Double.parseDouble(r.need(name));
        } catch (NumberFormatException e) {
            throw Fail.badRequest("参数格式错误 " + name);
        }
    }

    /** The viewer's {lat, lon}, or null. */
    private static double[] point(Req r) {
        try {
            return r.has("lat") && r.has("lon") ? new double[] { Double.parseDouble(r.p("lat").trim()), Double.parseDouble(r.p("lon").trim()) } : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Where the publisher is, {lat, lon}: the shop's point, the person's "lat"/"lon"; or null. */
    private static double[] where(Req r, Coupons.Coupon c) {
        if (c.itemsAct == 1) {
            Shops.Shop shop = r.store().state(Shops.class).get(c.sid);
            return shop == null ? null : new double[] { shop.ypoint, shop.xpoint };
        }
        Store.User u = r.store().user(c.uid);
        try {
            return u == null ? null : new double[] { Double.parseDouble(String.valueOf(u.more.get("lat"))), Double.parseDouble(String.valueOf(u.more.get("lon"))) };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.pInt("pagesize", 10));
        int from = (Math.max(1, r.pInt("pageindex", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
