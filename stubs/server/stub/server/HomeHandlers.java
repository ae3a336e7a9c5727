/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * HomeHandlers: the home tab's area: its adverts, the city picker's lists and the saved locations.
 *   /index.php/api5/woyao/index_adv              home adverts of an area (data.json "adverts")
 *   /index.php/api5/woyao/city_region_android    city picker: recent, hot and all cities
 *   /index.php/api5/woyao/get_county_by_areaid   the counties of a city (or of a county's city),
 *                                                with their business districts for the merchants tab
 *   /index.php/api5/woyao/get_point_list         saved locations (LocationCityFragment)
 *   /index.php/api5/woyao/add_point_info         save a location
 *   /index.php/api5/woyao/del_point_info         delete a saved location
 */
package stub.server;

import static stub.server.Reply.fail;
import static stub.server.Reply.obj;
import static stub.server.Reply.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class HomeHandlers implements Area {

    /** How many cities the picker lists as recent. */
    private static final int RECENT = 6;

    /** This area's state: cities asked about lately, saved locations. */
    public static class Home {
        /** City ids, the latest first. The app names no user on these calls: one list for all. */
        public final List<String> recentCities = new ArrayList<String>();
        public final List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
    }

    @Override
    public void register(BackendServer s) {
        // area_id (city or county, "" when none is chosen yet), pagesize, pageindex ->
        // {one_adv: [ADModel], four_adv: [ADModel] (paged)}. ADModel: id, buid (shop id), url,
        // shops_name, file. An area gets the adverts of its city (an unknown one none); no area
        // gets all of them. The carousel comes with every page (the home tab sets it again from
        // each page).
        s.on("/index.php/api5/woyao/index_adv", r -> {
            String area = r.p("area_id", "");
            Data.Region city = area.isEmpty() ? null : cityOf(r.data().region(area));
            int size = Math.max(1, r.pInt("pagesize", 10));
            int index = Math.max(1, r.pInt("pageindex", 1));
            List<JsonObject> one = new ArrayList<JsonObject>();
            List<JsonObject> four = new ArrayList<JsonObject>();
            for (JsonElement e : r.data().json("adverts").getAsJsonArray()) {
                JsonObject adv = e.getAsJsonObject();
                if (!area.isEmpty() && (city == null || !city.id.equals(adv.get("area_id").getAsString()))) {
                    continue;
                }
                adv.remove("area_id");
                String place = adv.remove("place").getAsString();
                ("one".equals(place) ? one : four).add(adv);
            }
            int from = Math.min(four.size(), (index - 1) * size);
            int to = Math.min(four.size(), from + size);
            return ok(obj("one_adv", one, "four_adv", new ArrayList<JsonObject>(four.subList(from, to))));
        });

        // No parameters -> {arr_citylog, hot_city, city_list}, each [{area_id, area_name,
        // area_parent_id}] (ChooseCityActivity's CityBean). Recent: the cities whose counties were
        // asked for lately (every city pick asks).
        s.on("/index.php/api5/woyao/city_region_android", r -> {
            Home home = r.store().state(Home.class);
            List<Map<String, Object>> recent = new ArrayList<Map<String, Object>>();
            for (String id : home.recentCities) {
                recent.add(city(r.data().region(id)));
            }
            List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>();
            for (Data.Region c : r.data().hotCities()) {
                hot.add(city(c));
            }
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
            for (Data.Region c : r.data().cities()) {
                all.add(city(c));
            }
            return ok(obj("arr_citylog", recent, "hot_city", hot, "city_list", all));
        });

        // area_id, sourceof -> [{area_id, area_name}]: the counties of a city, or of the city of a
        // county (its sister counties); with sourceof "1" (the merchants tab) each county also
        // carries its business districts (data.json "shop_districts") as second_level
        // [{district_name, disid}]. A blank id or a province answers no list (the picker then
        // takes the city itself); an unknown id is refused.
        s.on("/index.php/api5/woyao/get_county_by_areaid", r -> {
            String id = r.p("area_id", "");
            if (id.isEmpty()) {
                return ok("暂无区县", null);
            }
            Data.Region region = r.data().region(id);
            if (region == null) {
                return fail(Reply.REFUSED, "没有该地区");
            }
            Data.Region city = cityOf(region);
            if (city == null || r.data().counties(city.id).isEmpty()) {
                return ok("暂无区县", null);
            }
            Home home = r.store().state(Home.class);
            home.recentCities.remove(city.id);
            home.recentCities.add(0, city.id);
            while (home.recentCities.size() > RECENT) {
                home.recentCities.remove(RECENT);
            }
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Data.Region k : r.data().counties(city.id)) {
                Map<String, Object> county = obj("area_id", k.id, "area_name", k.name);
                if ("1".equals(r.p("sourceof", "").trim())) {
                    List<Object> districts = new ArrayList<Object>();
                    for (JsonObject d : r.data().districts(k.id)) {
                        districts.add(obj("district_name", d.get("district_name").getAsString(), "disid", d.get("disid").getAsString()));
                    }
                    county.put("second_level", districts);
                }
                out.add(county);
            }
            return ok(out);
        });

        // No parameters -> [{id, point_name, lat, lon}], the latest first.
        s.on("/index.php/api5/woyao/get_point_list", r -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(r.store().state(Home.class).points);
            java.util.Collections.reverse(out);
            return ok(out);
        });

        // uid, lat, lon, point_name, county_id -> the saved point.
        s.on("/index.php/api5/woyao/add_point_info", r -> {
            double lat;
            double lon;
            try {
                lat = Double.parseDouble(r.need("lat"));
                lon = Double.parseDouble(r.need("lon"));
            } catch (NumberFormatException e) {
                return fail(Reply.BAD_REQUEST, "坐标格式错误");
            }
            Map<String, Object> point = obj("id", r.store().nextId("point"), "uid", r.p("uid", ""),
                    "point_name", r.need("point_name"), "lat", lat, "lon", lon,
                    "county_id", r.p("county_id", ""));
            r.store().state(Home.class).points.add(point);
            return ok("保存成功", point);
        });

        // id -> removes that point.
        s.on("/index.php/api5/woyao/del_point_info", r -> {
            int id = r.needInt("id");
            boolean removed = r.store().state(Home.class).points.removeIf(p -> ((Integer) p.get("id")) == id);
            return removed ? ok("删除成功", null) : fail(Reply.REFUSED, "该位置不存在");
        });
    }

    /** The city of a city or county, else null. */
    private static Data.Region cityOf(Data.Region region) {
        if (region == null) {
            return null;
        }
        if (region.level == 2) {
            return region;
        }
        return region.level == 3 ? region.parent : null;
    }

    private static Map<String, Object> city(Data.Region c) {
        return obj("area_id", c.id, "area_name", c.name, "area_parent_id", c.parent == null ? "" : c.parent.id);
    }
}
