/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * Coupons: the coupons published by a shop or a skilled person (CouponHandlers writes them), the
 * coupons users received, each as the JSON record the app reads (Qrcodeinfo / DiscountList fields:
 * id, sid (the issuing shop, 0 for a person's), uid (the issuing user), coupon_type, coupon_info,
 * amount, type_money, min_amount, use_stime, use_etime, status 0 unused / 1 used, ...), and what
 * each member may still issue. The coupon area writes them; the consoles' QR scan
 * (read_qrcode_after) uses received ones up. Fetched with store.state(Coupons.class).
 */
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Coupons {

    /** A published coupon: type 1 a discount (满 min_amount 减 type_money), 2 a voucher (type_money). */
    public static class Coupon {
        public int id;
        /** The publisher. */
        public int uid;
        /** 1 published by the publisher's shop (sid), 2 by the person. */
        public int itemsAct;
        public int sid;
        public int couponType;
        /** "yyyy-MM-dd". */
        public String stime;
        public String etime;
        public String info = "";
        public String notice = "";
        /** How many were issued and how many are left to claim. */
        public int amount;
        public int rest;
        public double typeMoney;
        public double minAmount;
        /** The site's review: 0 not yet, 1 passed, -1 refused. */
        public int status = 1;
        public long createtime = Store.now();
        /** The user ids that claimed one. */
        public final List<Integer> claimedBy = new ArrayList<Integer>();
    }

    /** Published coupons, in publishing order. */
    public final List<Coupon> published = new ArrayList<Coupon>();

    /** Received coupons, in the order they were received. */
    public final List<Map<String, Object>> received = new ArrayList<Map<String, Object>>();

    /** How many coupons a user may still issue, once they issued any (else the free number). */
    public final Map<Integer, Integer> packnums = new HashMap<Integer, Integer>();

    public Coupon get(int id) {
        for (Coupon c : published) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }
}
