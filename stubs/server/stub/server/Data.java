/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * Data: the data file (stubs/server/data.json) with what no screen of the app creates: regions
 * (provinces -> cities -> counties), hot cities, post (forum) categories, shop categories, skill
 * tags. Read-only; loaded once when the server starts.
 * Where it is read from, first found wins:
 *   1. the file named by the system property stub.data;
 *   2. stubs/server/data.json under the working directory (Maven and the start command run in
 *      the project directory);
 *   3. stubs/server/data.json found by walking up from where these classes were loaded
 *      (target/test-classes -> project directory).
 * An area that needs another kind of fixed data adds a key to data.json and reads it with
 * json("key") (a copy, free to change) - no change here needed.
 * Icon paths: every "file" member holding a relative .png path is served by the server as a small
 * generated image, so the app's image loader finds something at that address.
 */
package stub.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

public class Data {

    /** A province, city or county. Provinces have cities, cities have counties. */
    public static class Region {
        public String id;
        public String name;
        public List<Region> cities;
        public List<Region> counties;
        /** Set after loading: the province of a city, the city of a county. */
        public transient Region parent;
        /** Set after loading: 1 province, 2 city, 3 county. */
        public transient int level;
    }

    public final File file;
    private final JsonObject root;
    private final List<Region> provinces;
    private final Map<String, Region> byId = new LinkedHashMap<String, Region>();

    Data(File file) {
        this.file = file;
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        List<Region> ps = new Gson().fromJson(root.get("provinces"), new TypeToken<List<Region>>() { }.getType());
        provinces = ps == null ? new ArrayList<Region>() : ps;
        for (Region p : provinces) {
            index(p, null, 1);
            for (Region c : orEmpty(p.cities)) {
                index(c, p, 2);
                for (Region k : orEmpty(c.counties)) {
                    index(k, c, 3);
                }
            }
        }
    }

    /** Finds and loads the data file (see the header for where it looks). */
    public static Data load() {
        return new Data(locate());
    }

    static File locate() {
        String prop = System.getProperty("stub.data");
        if (prop != null && !prop.isEmpty()) {
            File f = new File(prop);
            if (f.isFile()) {
                return f;
            }
            throw new IllegalStateException("stub.data names no file: " + f.getAbsolutePath());
        }
        String rel = "stubs" + File.separator + "server" + File.separator + "data.json";
        File f = new File(System.getProperty("user.dir"), rel);
        if (f.isFile()) {
            return f;
        }
        try {
            File dir = new File(Data.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File g = new File(dir, rel);
                if (g.isFile()) {
                    return g;
                }
            }
        } catch (URISyntaxException | RuntimeException e) {
            // fall through to the error below
        }
        throw new IllegalStateException("data file not found: " + f.getAbsolutePath()
                + " (run from the project directory or set -Dstub.data=<path>)");
    }

    private void index(Region r, Region parent, int level) {
        r.parent = parent;
        r.level = level;
        if (byId.put(r.id, r) != null) {
            throw new IllegalStateException("data.json: region id " + r.id + " appears twice");
        }
    }

    private static <T> List<T> orEmpty(List<T> l) {
        return l == null ? Collections.<T>emptyList() : l;
    }

    /** A copy of a top-level member of the data file; fails when the key is absent. */
    public JsonElement json(String key) {
        JsonElement e = root.get(key);
        if (e == null) {
            throw new IllegalStateException("data.json has no \"" + key + "\"");
        }
        return e.deepCopy();
    }

    // ---- regions ----

    public List<Region> provinces() {
        return Collections.unmodifiableList(provinces);
    }

    /** All cities, province by province. */
    public List<Region> cities() {
        List<Region> out = new ArrayList<Region>();
        for (Region p : provinces) {
            out.addAll(orEmpty(p.cities));
        }
        return out;
    }

    /** The counties of a city (empty when the id is no city). */
    public List<Region> counties(String cityId) {
        Region c = byId.get(cityId);
        return c == null || c.level != 2 ? Collections.<Region>emptyList() : orEmpty(c.counties);
    }

    /** The region (any level) with that id, or null. */
    public Region region(String id) {
        return id == null ? null : byId.get(id.trim());
    }

    /** The hot cities, in the order of "hot_cities" (a list of city ids). */
    public List<Region> hotCities() {
        List<Region> out = new ArrayList<Region>();
        JsonElement hot = root.get("hot_cities");
        if (hot != null) {
            for (JsonElement e : hot.getAsJsonArray()) {
                Region r = byId.get(e.getAsString());
                if (r == null || r.level != 2) {
                    throw new IllegalStateException("data.json: hot city " + e + " is no city");
                }
                out.add(r);
            }
        }
        return out;
    }

    /**
     * The city, else the county, with that name, or null. A name matches with or without its
     * last character when that is an administrative suffix (郑州市 / 郑州, 金水区 / 金水).
     */
    public Region cityOrCounty(String name) {
        if (name == null) {
            return null;
        }
        String want = bare(name.trim());
        if (want.isEmpty()) {
            return null;
        }
        for (int level = 2; level <= 3; level++) {
            for (Region r : byId.values()) {
                if (r.level == level && bare(r.name).equals(want)) {
                    return r;
                }
            }
        }
        return null;
    }

    private static String bare(String n) {
        if (n.length() > 2 && "省市区县".indexOf(n.charAt(n.length() - 1)) >= 0) {
            return n.substring(0, n.length() - 1);
        }
        return n;
    }

    /** The business districts (商圈, data.json "shop_districts") of a county: {disid, county_id, district_name}. */
    public List<JsonObject> districts(String countyId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : json("shop_districts").getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("county_id").getAsString().equals(countyId)) {
                out.add(d);
            }
        }
        return out;
    }

    // ---- icons ----

    /** Relative .png paths named by "file" members anywhere in the data, each as a small image. */
    Map<String, Reply.Raw> icons() {
        Map<String, Reply.Raw> out = new LinkedHashMap<String, Reply.Raw>();
        collectIcons(root, out);
        return out;
    }

    private static void collectIcons(JsonElement e, Map<String, Reply.Raw> out) {
        if (e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                collectIcons(x, out);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement v = m.getValue();
                if (m.getKey().equals("file") && v.isJsonPrimitive()) {
                    String p = v.getAsString();
                    if (!p.contains("://") && p.endsWith(".png")) {
                        p = p.startsWith("/") ? p.substring(1) : p;
                        out.put(p, new Reply.Raw("image/png", png(p)));
                    }
                } else {
                    collectIcons(v, out);
                }
            }
        }
    }

    /** A 64x64 one-colour PNG, its colour taken from the path. */
    static byte[] png(String seed) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        float hue = (seed.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, 0.5f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
