/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * Shops: each user's shop record (opened once the user has paid) with its goods, goods categories,
 * photos and notices, and the backend's own shops (data.json "shops", owner uid 0), which Store
 * loads. The shop console area writes it; the merchant, home and search areas read it.
 * Fetched with store.state(Shops.class).
 */
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Shops {

    public static class Shop {
        /** The shop id, "sid" in the app. */
        public int sid;
        /** The owner's user id. */
        public int uid;
        public String name = "";
        /** The shop category id (get_wyshops_classify's id). */
        public String classify = "";
        public String countyId = "";
        /** Longitude and latitude, "xpoint" and "ypoint" as the app sends them. */
        public double xpoint;
        public double ypoint;
        public String tellphone = "";
        public String address = "";
        public String thumb = "";
        /** Everything else the console sends (hours, description, business district...). */
        public final Map<String, String> more = new LinkedHashMap<String, String>();
        public final List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> goodsClassify = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
        public final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
    }

    /** In opening order. */
    public final List<Shop> all = new ArrayList<Shop>();

    public Shop get(int sid) {
        for (Shop s : all) {
            if (s.sid == sid) {
                return s;
            }
        }
        return null;
    }

    /** The user's shop, or null. */
    public Shop ofUser(int uid) {
        for (Shop s : all) {
            if (s.uid == uid) {
                return s;
            }
        }
        return null;
    }
}
