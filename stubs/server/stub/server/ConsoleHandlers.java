/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * ConsoleHandlers: the paid consoles of the "me" tab, 我的生意 (the user's shop) and 我的技能 (the
 * user's skills), and the screens they open:
 *   get_my_shops_info                 the user's shop record with the payment gate fields
 *   save_shops_act                    open the shop / change its name, phone, address, industries
 *   save_my_shops                     change one part of the shop (hours, name, profile, phone,
 *                                     business district), by "act"
 *   get_member_district               the business districts of the shop's county
 *   goods_classify_add, goods_classify_act    goods categories (list, edit, delete)
 *   add_new_goods, edit_new_goods, del_new_goods, get_my_goods    the shop's goods
 *   get_my_shops_photos, add_my_shops_photos, del_my_shops_photos, set_shops_thumb
 *                                     the shop's photos and cover (type "1": the user's own photos)
 *   shops_server_act, get_notice_list the shop's notices (惠 / 福 / 特)
 *   save_member_home                  the skills console: phone, skills, skills description
 *   get_pays_info                     what opening costs and for how long (type 1 shop, 2 skills)
 *   /index.php/api5/alipay/pay, /index.php/api5/weixin/pay    billing: answer unpaid, always
 *   read_qrcode_after                 a scanned coupon is checked and used up
 * State: Shops (shop, goods, categories, photos, notices), Store.User.more ("payment",
 * "is_open_shops", "is_open_skills", "tellphone", "skills", "skills_profile", "atlas", "thumb"), Coupons.
 */
package stub.server;

import static stub.server.Reply.list;
import static stub.server.Reply.obj;
import static stub.server.Reply.ok;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ConsoleHandlers implements Area {

    private static final String API = "/index.php/api5/woyao/";

    /** Notice kinds by server_t: 1 惠, 2 福, 3 特 (read back as hui_, fu_, te_voucher). */
    private static final String[] NOTICE_KEYS = { null, "hui_voucher", "fu_voucher", "te_voucher" };

    @Override
    public void register(BackendServer s) {
        // uid, token -> MyMerchantInfo.ResultCode. Answers for users without a shop too: the
        // console reads payment and is_open_shops from it to unlock its rows.
        s.on(API + "get_my_shops_info", r -> {
            Store.User u = r.store().userFor(r);
            return ok(shopInfo(r, u, shops(r).ofUser(u.id)));
        });

        // uid, token, shops_name, shops_address, area_name, county_name, xpoint, ypoint,
        // tellphone, industry_classify ("a,b"; "" keeps the stored ones). The first save opens the
        // shop, which takes a paid account.
        s.on(API + "save_shops_act", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = shops(r).ofUser(u.id);
            if (shop == null) {
                if (intOf(u.more.get("payment")) != 1) {
                    throw Fail.refused("请先支付开通商家");
                }
                shop = new Shops.Shop();
                shop.sid = r.store().nextId("shop");
                shop.uid = u.id;
                shops(r).all.add(shop);
                u.more.put("is_open_shops", 1);
            }
            shop.name = r.need("shops_name");
            shop.tellphone = r.need("tellphone");
            shop.address = r.p("shops_address", shop.address);
            shop.xpoint = doubleOf(r.p("xpoint"), shop.xpoint);
            shop.ypoint = doubleOf(r.p("ypoint"), shop.ypoint);
            String county = r.p("county_name", "");
            if (!county.isEmpty()) {
                shop.more.put("county_name", county);
                shop.more.put("area_name", r.p("area_name", ""));
                Data.Region region = r.data().cityOrCounty(county);
                shop.countyId = region != null && region.level == 3 ? region.id : "";
            }
            if (r.has("industry_classify")) {
                shop.more.put("industry_classify", r.need("industry_classify"));
            }
            return ok("保存成功", null);
        });

        // uid, token, act and the part it changes: 1 hours_start + hours_end (营业时间) or
        // shops_name (店铺详情), 2 profile, 3 tellphone, 6 disid (商圈).
        s.on(API + "save_my_shops", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = myShop(r, u);
            String act = r.need("act");
            if (act.equals("1") && r.has("hours_start")) {
                String start = time(r.need("hours_start"));
                String end = time(r.need("hours_end"));
                shop.more.put("hours_start", start);
                shop.more.put("hours_end", end);
            } else if (act.equals("1")) {
                shop.name = r.need("shops_name");
            } else if (act.equals("2")) {
                shop.more.put("profile", r.need("profile"));
            } else if (act.equals("3")) {
                shop.tellphone = r.need("tellphone");
            } else if (act.equals("6")) {
                String disid = r.need("disid");
                if (district(r, shop, disid) == null) {
                    throw Fail.refused("商圈不存在");
                }
                shop.more.put("disid", disid);
            } else {
                throw Fail.badRequest("参数错误 act");
            }
            return ok("修改成功", null);
        });

        // uid, token -> [{disid, district_name, is_default}] of the shop's county (data.json
        // "shop_districts").
        s.on(API + "get_member_district", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = myShop(r, u);
            List<Object> out = new ArrayList<Object>();
            for (JsonObject d : r.data().districts(shop.countyId)) {
                String id = d.get("disid").getAsString();
                out.add(obj("disid", id, "district_name", d.get("district_name").getAsString(),
                        "is_default", id.equals(shop.more.get("disid")) ? "1" : "0"));
            }
            return ok(out);
        });

        // uid, token, name, sort -> a new goods category.
        s.on(API + "goods_classify_add", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = myShop(r, u);
            String name = r.need("name");
            if (classify(shop, name) != null) {
                throw Fail.refused("分类已存在");
            }
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("id", String.valueOf(r.store().nextId("goods_classify")));
            c.put("name", name);
            c.put("sort", r.p("sort", "0").trim());
            shop.goodsClassify.add(c);
            return ok("添加成功", null);
        });

        // uid, token, act: 1 list -> [{id, name, sort}] by sort; 2 delete cid; 4 edit cid (name,
        // sort). A category that goods still use can't be deleted.
        s.on(API + "goods_classify_act", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = myShop(r, u);
            String act = r.need("act");
            if (act.equals("1")) {
                List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(shop.goodsClassify);
                sorted.sort((a, b) -> Double.compare(doubleOf((String) a.get("sort"), 0), doubleOf((String) b.get("sort"), 0)));
                return ok(sorted);
            }
            Map<String, Object> c = byKey(shop.goodsClassify, "id", r.need("cid"));
            if (c == null) {
                throw Fail.refused("分类不存在");
            }
            if (act.equals("2")) {
                for (Map<String, Object> g : shop.goods) {
                    if (c.get("id").equals(g.get("classify_id"))) {
                        throw Fail.refused("该分类下还有商品，不能删除");
                    }
                }
                shop.goodsClassify.remove(c);
                return ok("删除成功", null);
            }
            if (act.equals("4")) {
                String name = r.need("name");
                Map<String, Object> same = classify(shop, name);
                if (same != null && same != c) {
                    throw Fail.refused("分类已存在");
                }
                c.put("name", name);
                c.put("sort", r.p("sort", "0").trim());
                for (Map<String, Object> g : shop.goods) {
                    if (c.get("id").equals(g.get("classify_id"))) {
                        g.put("classify_name", name);
                    }
                }
                return ok("修改成功", null);
            }
            throw Fail.badRequest("参数错误 act");
        });

        // Multipart: uid, token, classify_id, classify_name, title, describe, price, type
        // (1 new goods, 2 discounted: sale_price, 3 free trial), file "atlas" (main picture),
        // files "picture_details0".."picture_detailsN".
        s.on(API + "add_new_goods", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = myShop(r, u);
            Map<String, Object> g = new LinkedHashMap<String, Object>();
            g.put("gid", String.valueOf(r.store().nextId("goods")));
            g.put("sid", String.valueOf(shop.sid));
            fillGoods(r, shop, g);
            g.put("createtime", String.valueOf(Store.now()));
            shop.goods.add(0, g);
            return ok("发布成功", null);
        });

        // The same fields as add_new_goods, and gid.
        s.on(API + "edit_new_goods", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = myShop(r, u);
            Map<String, Object> g = byKey(shop.goods, "gid", r.need("gid"));
            if (g == null) {
                throw Fail.refused("商品不存在");
            }
            fillGoods(r, shop, g);
            return ok("修改成功", null);
        });

        // uid, token, gid ("3" or "3,5,8").
        s.on(API + "del_new_goods", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = myShop(r, u);
            List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
            for (String gid : r.need("gid").split(",")) {
                Map<String, Object> g = byKey(shop.goods, "gid", gid.trim());
                if (g == null) {
                    throw Fail.refused("商品不存在");
                }
                gone.add(g);
            }
            shop.goods.removeAll(gone);
            return ok("删除成功", null);
        });

        // uid, token, pagesize, pageindex -> the shop's goods, newest first, as MyPublishGoods'
        // GoodsModel (picture_details as plain paths).
        s.on(API + "get_my_goods", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = myShop(r, u);
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> g : page(shop.goods, r)) {
                Map<String, Object> m = withShop(g, shop);
                List<String> paths = new ArrayList<String>();
                for (Object p : (List<?>) g.get("picture_details")) {
                    paths.add((String) ((Map<?, ?>) p).get("img"));
                }
                m.put("picture_details", paths);
                out.add(m);
            }
            return ok(out);
        });

        // uid, token, type ("1": the user's own photos, else the shop's) -> [{photo, is_thumb}].
        s.on(API + "get_my_shops_photos", r -> {
            Store.User u = r.store().userFor(r);
            Album album = album(r, u);
            List<Object> out = new ArrayList<Object>();
            for (String p : album.photos) {
                out.add(obj("photo", p, "is_thumb", p.equals(album.cover) ? "1" : "0"));
            }
            return ok(out);
        });

        // Multipart: uid, token, type, files "atlas0".."atlas8". The first photo becomes the cover
        // when there is none.
        s.on(API + "add_my_shops_photos", r -> {
            Store.User u = r.store().userFor(r);
            Album album = album(r, u);
            List<Req.Part> parts = new ArrayList<Req.Part>();
            for (int i = 0; r.file("atlas" + i) != null; i++) {
                parts.add(r.file("atlas" + i));
            }
            if (parts.isEmpty()) {
                throw Fail.badRequest("请选择图片");
            }
            if (album.photos.size() + parts.size() > 9) {
                throw Fail.refused("最多上传9张");
            }
            for (Req.Part p : parts) {
                album.photos.add(r.store().saveUpload(album.dir, p));
            }
            if (album.cover.isEmpty()) {
                album.cover = album.photos.get(0);
            }
            album.save();
            return ok("上传成功", null);
        });

        // uid, token, type, photos_url. The cover can't be deleted.
        s.on(API + "del_my_shops_photos", r -> {
            Store.User u = r.store().userFor(r);
            Album album = album(r, u);
            String url = r.need("photos_url");
            if (!album.photos.contains(url)) {
                throw Fail.refused("照片不存在");
            }
            if (url.equals(album.cover)) {
                throw Fail.refused("封面不能删除");
            }
            album.photos.remove(url);
            r.store().uploads.remove(url);
            album.save();
            return ok("删除成功", null);
        });

        // uid, token, type, photos_url -> that photo becomes the cover (the shop's thumb).
        s.on(API + "set_shops_thumb", r -> {
            Store.User u = r.store().userFor(r);
            Album album = album(r, u);
            String url = r.need("photos_url");
            if (!album.photos.contains(url)) {
                throw Fail.refused("照片不存在");
            }
            album.cover = url;
            album.save();
            return ok("设置成功", null);
        });

        // uid, token, act: 0 -> {hui_voucher, fu_voucher, te_voucher} (MerchantNotice); 1 saves
        // content as the notice of kind server_t (1 惠, 2 福, 3 特), replacing that kind's notice;
        // 2 deletes the notice of kind server_t.
        s.on(API + "shops_server_act", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = myShop(r, u);
            String act = r.need("act");
            if (act.equals("0")) {
                return ok(vouchers(shop));
            }
            int kind = r.has("server_t") && r.need("server_t").matches("[123]") ? Integer.parseInt(r.need("server_t")) : 0;
            if (kind == 0) {
                throw Fail.badRequest("请选择公告类型");
            }
            Map<String, Object> old = byKey(shop.notices, "type", String.valueOf(kind));
            if (act.equals("1")) {
                String content = r.need("content");
                if (old == null) {
                    old = new LinkedHashMap<String, Object>();
                    old.put("id", String.valueOf(r.store().nextId("notice")));
                    old.put("type", String.valueOf(kind));
                    shop.notices.add(old);
                }
                old.put("content", content);
                old.put("createtime", Store.date(Store.now()));
                return ok("发布成功", null);
            }
            if (act.equals("2")) {
                if (old == null) {
                    throw Fail.refused("公告不存在");
                }
                shop.notices.remove(old);
                return ok("删除成功", null);
            }
            throw Fail.badRequest("参数错误 act");
        });

        // uid, token -> the shop's notices as NoticeModel [{id, createtime, content}].
        s.on(API + "get_notice_list", r -> {
            Store.User u = r.store().userFor(r);
            Shops.Shop shop = myShop(r, u);
            List<Object> out = new ArrayList<Object>();
            for (Map<String, Object> n : shop.notices) {
                out.add(obj("id", n.get("id"), "createtime", n.get("createtime"), "content", n.get("content")));
            }
            return ok(out);
        });

        // uid, token and what changes: tellphone, skills ("a,b"), skills_profile (EredarManager);
        // act 2 with skills, skills_first_cats, skills_second_cats (ChooseTag). A blank field
        // keeps what is stored. The skills console takes a paid account; a save opens the
        // person's skills page (is_open_skills 1: listed in the skills tab, followable).
        s.on(API + "save_member_home", r -> {
            Store.User u = r.store().userFor(r);
            if (intOf(u.more.get("payment")) != 1) {
                throw Fail.refused("请先支付开通达人");
            }
            u.more.put("is_open_skills", 1);
            if (r.has("tellphone")) {
                u.more.put("tellphone", r.need("tellphone"));
            }
            if (r.has("skills")) {
                List<String> skills = new ArrayList<String>();
                for (String k : r.need("skills").split(",")) {
                    if (!k.trim().isEmpty()) {
                        skills.add(k.trim());
                    }
                }
                if (skills.size() > 3) {
                    throw Fail.refused("最多添加3个技能");
                }
                u.more.put("skills", skills);
            }
            for (String key : Arrays.asList("skills_profile", "skills_first_cats", "skills_second_cats")) {
                if (r.has(key)) {
                    u.more.put(key, r.need(key));
                }
            }
            return ok("保存成功", null);
        });

        // uid, token, type (1 shop, 2 skills) -> PayPersonalInfo {avatar, nickname, mobile, money,
        // starttime, endtime}: the fee (data.json "pays") and the year it buys, from the day it
        // was paid or, unpaid, from today.
        s.on(API + "get_pays_info", r -> {
            Store.User u = r.store().userFor(r);
            JsonElement fee = r.data().json("pays").getAsJsonObject().get(r.need("type"));
            if (fee == null) {
                throw Fail.badRequest("参数错误 type");
            }
            Object paidAt = u.more.get("pay_time");
            long start = paidAt instanceof Number ? ((Number) paidAt).longValue() : Store.now();
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(start * 1000);
            end.add(Calendar.YEAR, 1);
            return ok(obj("avatar", u.avatar, "nickname", u.nickname, "mobile", u.mobile == null ? "" : u.mobile,
                    "money", fee.getAsJsonObject().get("money").getAsString(),
                    "starttime", Store.date(start).substring(0, 10),
                    "endtime", Store.date(end.getTimeInMillis() / 1000).substring(0, 10)));
        });

        // uid, token, recom_mobile, linkname, linktell, address. Billing can't be had here: no
        // payment ever completes, the account stays unpaid.
        Handler unpaid = r -> {
            r.store().userFor(r);
            throw Fail.refused("支付未完成");
        };
        s.on("/index.php/api5/alipay/pay", unpaid);
        s.on("/index.php/api5/weixin/pay", unpaid);

        // uid, token, cpid: the scanned coupon. It must be one of the scanning user's (issued by
        // the user's shop or by the user) and not used yet; it is then used up.
        s.on(API + "read_qrcode_after", r -> {
            Store.User u = r.store().userFor(r);
            Map<String, Object> c = byKey(r.store().state(Coupons.class).received, "id", r.need("cpid"));
            if (c == null) {
                throw Fail.refused("优惠券不存在");
            }
            Shops.Shop shop = shops(r).ofUser(u.id);
            boolean mine = shop != null && intOf(c.get("sid")) == shop.sid || intOf(c.get("sid")) == 0 && intOf(c.get("uid")) == u.id;
            if (!mine) {
                throw Fail.refused("不是您发放的优惠券");
            }
            if (intOf(c.get("status")) != 0) {
                throw Fail.refused("该优惠券已使用");
            }
            c.put("status", 1);
            c.put("use_time", Store.now());
            return ok("验证成功，优惠券已使用", null);
        });
    }

    // ---- shops ----

    private static Shops shops(Req r) {
        return r.store().state(Shops.class);
    }

    /** The caller's shop; "40000" when the caller has none. */
    private static Shops.Shop myShop(Req r, Store.User u) {
        Shops.Shop shop = shops(r).ofUser(u.id);
        if (shop == null) {
            throw Fail.refused("请先开通店铺");
        }
        return shop;
    }

    private static Map<String, Object> shopInfo(Req r, Store.User u, Shops.Shop shop) {
        Map<String, Object> m = obj("uid", u.id, "payment", intOf(u.more.get("payment")),
                "is_open_shops", intOf(u.more.get("is_open_shops")));
        if (shop == null) {
            m.putAll(obj("sid", 0, "shops_name", "", "shops_address", "", "tellphone", "", "area_name", "",
                    "county_name", "", "profile", "", "hours_start", "", "hours_end", "",
                    "industry_classify", list()));
            return m;
        }
        Data.Region county = r.data().region(shop.countyId);
        m.putAll(obj("sid", shop.sid, "shops_name", shop.name, "shops_address", shop.address,
                "tellphone", shop.tellphone, "xpoint", shop.xpoint, "ypoint", shop.ypoint,
                "county", county == null ? 0 : Integer.parseInt(county.id),
                "area_id", county == null ? 0 : Integer.parseInt(county.parent.id),
                "area_name", shop.more.getOrDefault("area_name", ""),
                "county_name", shop.more.getOrDefault("county_name", ""),
                "profile", shop.more.getOrDefault("profile", ""),
                "hours_start", shop.more.getOrDefault("hours_start", ""),
                "hours_end", shop.more.getOrDefault("hours_end", ""),
                "industry_classify", splitList(shop.more.get("industry_classify")),
                "fans_nums", r.store().state(Follows.class).fans(Follows.SHOP, shop.sid).size()));
        m.putAll(vouchers(shop));
        return m;
    }

    /** The shop's notices by kind: {hui_voucher, fu_voucher, te_voucher} (absent kinds left out). */
    private static Map<String, Object> vouchers(Shops.Shop shop) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (Map<String, Object> n : shop.notices) {
            m.put(NOTICE_KEYS[Integer.parseInt((String) n.get("type"))], n.get("content"));
        }
        return m;
    }

    private static JsonObject district(Req r, Shops.Shop shop, String disid) {
        for (JsonObject d : r.data().districts(shop.countyId)) {
            if (d.get("disid").getAsString().equals(disid)) {
                return d;
            }
        }
        return null;
    }

    /** "9:5" -> "09:05"; "20000" when it is no time of day. */
    private static String time(String t) {
        String[] hm = t.split(":");
        try {
            int h = Integer.parseInt(hm[0].trim());
            int m = Integer.parseInt(hm[1].trim());
            if (hm.length == 2 && h >= 0 && h < 24 && m >= 0 && m < 60) {
                return String.format("%02d:%02d", h, m);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // refused below
        }
        throw Fail.badRequest("时间格式错误 " + t);
    }

    // ---- goods ----

    private static Map<String, Object> classify(Shops.Shop shop, String name) {
        return byKey(shop.goodsClassify, "name", name);
    }

    /** Fills a goods record (GoodsModel's fields) from an add/edit request. */
    private static void fillGoods(Req r, Shops.Shop shop, Map<String, Object> g) {
        Map<String, Object> c = byKey(shop.goodsClassify, "id", r.need("classify_id"));
        if (c == null) {
            throw Fail.refused("商品分类不存在");
        }
        String type = r.p("type", "1").trim();
        if (!type.matches("[123]")) {
            throw Fail.badRequest("参数错误 type");
        }
        String price = r.need("price");
        if (!price.matches("\\d+(\\.\\d{1,2})?")) {
            throw Fail.badRequest("价格格式错误");
        }
        String sale = type.equals("2") ? r.need("sale_price") : "";
        if (!sale.isEmpty() && !sale.matches("\\d+(\\.\\d{1,2})?")) {
            throw Fail.badRequest("价格格式错误");
        }
        Req.Part main = r.file("atlas");
        if (main == null) {
            throw Fail.badRequest("请上传商品主图");
        }
        List<Req.Part> details = new ArrayList<Req.Part>();
        for (int i = 0; r.file("picture_details" + i) != null; i++) {
            details.add(r.file("picture_details" + i));
        }
        if (details.isEmpty()) {
            throw Fail.badRequest("请上传商品图片");
        }
        g.put("classify_id", c.get("id"));
        g.put("classify_name", c.get("name"));
        g.put("title", r.need("title"));
        g.put("describe", r.need("describe"));
        g.put("price", price);
        g.put("sale_price", sale);
        g.put("type", type);
        String thumb = r.store().saveUpload("goods", main);
        g.put("thumb", thumb);
        g.put("thumb_info", size(main.bytes));
        List<Object> pictures = new ArrayList<Object>();
        for (Req.Part p : details) {
            Map<String, Object> pic = size(p.bytes);
            pic.put("img", r.store().saveUpload("goods", p));
            pictures.add(pic);
        }
        g.put("picture_details", pictures);
    }

    /** {width, height} of an uploaded picture ("0" when it can't be read). */
    private static Map<String, Object> size(byte[] bytes) {
        int w = 0;
        int h = 0;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
            }
        } catch (java.io.IOException e) {
            // unreadable: no size
        }
        return obj("width", String.valueOf(w), "height", String.valueOf(h));
    }

    /** A copy of the goods record with the shop's fields GoodsModel carries. */
    private static Map<String, Object> withShop(Map<String, Object> g, Shops.Shop shop) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(g);
        m.put("shops_name", shop.name);
        m.put("shops_address", shop.address);
        m.put("tellphone", shop.tellphone);
        m.put("xpoint", String.valueOf(shop.xpoint));
        m.put("ypoint", String.valueOf(shop.ypoint));
        return m;
    }

    // ---- photos ----

    /** A photo album: the shop's (Shop.photos, Shop.thumb) or, type "1", the user's own (more "atlas", "thumb"). */
    private static final class Album {
        final List<String> photos = new ArrayList<String>();
        String cover = "";
        String dir;
        Shops.Shop shop;
        Store.User user;

        void save() {
            if (shop != null) {
                shop.photos.clear();
                for (String p : photos) {
                    shop.photos.add(obj("photo", p));
                }
                shop.thumb = cover;
            } else {
                user.more.put("atlas", new ArrayList<String>(photos));
                user.more.put("thumb", cover);
            }
        }
    }

    private static Album album(Req r, Store.User u) {
        Album a = new Album();
        if ("1".equals(r.p("type"))) {
            a.user = u;
            a.dir = "member";
            Object atlas = u.more.get("atlas");
            if (atlas instanceof List) {
                for (Object p : (List<?>) atlas) {
                    a.photos.add(String.valueOf(p));
                }
            }
            a.cover = u.more.get("thumb") == null ? "" : String.valueOf(u.more.get("thumb"));
        } else {
            a.shop = myShop(r, u);
            a.dir = "shops";
            for (Map<String, Object> p : a.shop.photos) {
                a.photos.add((String) p.get("photo"));
            }
            a.cover = a.shop.thumb;
        }
        return a;
    }

    // ---- little helpers ----

    private static Map<String, Object> byKey(List<Map<String, Object>> records, String key, String value) {
        for (Map<String, Object> m : records) {
            if (value.equals(String.valueOf(m.get(key)))) {
                return m;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.pInt("pagesize", 10));
        int index = Math.max(1, r.pInt("pageindex", 1));
        int from = Math.min(all.size(), (index - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static List<String> splitList(String joined) {
        List<String> out = new ArrayList<String>();
        if (joined != null) {
            for (Iterator<String> it = Arrays.asList(joined.split(",")).iterator(); it.hasNext();) {
                String s = it.next().trim();
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    static int intOf(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? 0 : Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double doubleOf(String v, double def) {
        try {
            return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
