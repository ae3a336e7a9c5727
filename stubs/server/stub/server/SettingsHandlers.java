/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * SettingsHandlers: the settings side of the "me" tab.
 *   /index.php/api5/woyao/site_set             share text and link, newest app version and its APK
 *   /Uploads/apk/iwant.apk                     that APK (a small stand-in file, downloaded for real)
 *   /index.php/api5/woyao/get_about_us         the service phone
 *   /index.php/apps/about/index                the about page (HTML)
 *   /Phpqrcode/invite_code.png                 the invite QR image
 *   /index.php/api5/woyao/add_notes            feedback
 *   /index.php/api5/woyao/system_msg           system notices, paged
 *   /index.php/api5/woyao/about_nums           likes / comments / replies others left on my posts
 *   /index.php/api5/woyao/member_praise_my     who liked my posts
 *   /index.php/api5/woyao/member_comment_my    type 1 comments on my posts, type 2 replies to mine
 *   /index.php/api5/woyao/del_posts_comment    delete such a comment
 *   /index.php/api5/woyao/change_master_info   certification request (type 2 personal, 3 merchant)
 * (MerchantClassifyActivity's get_wyshops_classify is served by MerchantHandlers.)
 * Certification status lives on the user: more "type_geren" / "type_shangjia", "0" pending (审核中),
 * "1" certified; no key = not certified. get_user_info reports them. Nobody reviews here: a
 * request stays pending.
 */
package stub.server;

import static stub.server.Reply.fail;
import static stub.server.Reply.list;
import static stub.server.Reply.obj;
import static stub.server.Reply.ok;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SettingsHandlers implements Area {

    static final String APK_PATH = "/Uploads/apk/iwant.apk";

    /** Site settings that can change while running; unset fields come from the data file's site_set. */
    public static class Site {
        /** The newest app version announced by site_set ("Version"). */
        public String version;
    }

    /** What members sent through feedback, in arrival order. */
    public static class Feedback {
        public static class Note {
            public int uid;
            public String mobile;
            public String contents;
            public long createTime = Store.now();
        }

        public final List<Note> notes = new ArrayList<Note>();
    }

    /** Certification requests, in arrival order (the user's status is in User.more). */
    public static class Certifications {
        public static class Request {
            public int uid;
            /** "2" personal, "3" merchant. */
            public String type;
            public String realname;
            public String idCard;
            /** Relative URLs of the uploaded pictures by part name (idCard_p, idCard_s, license). */
            public final Map<String, String> files = new LinkedHashMap<String, String>();
        }

        public final List<Request> requests = new ArrayList<Request>();
    }

    @Override
    public void register(BackendServer s) {
        // SettingActivity (Version, apkURL), MyShareActivity and PostDetailActivity (site_name,
        // site_desc, webURL). No parameters.
        s.on("/index.php/api5/woyao/site_set", r -> {
            JsonObject site = r.data().json("site_set").getAsJsonObject();
            String version = r.store().state(Site.class).version;
            if (version != null) {
                site.addProperty("Version", version);
            }
            return ok(site);
        });
        s.on(APK_PATH, r -> new Reply.Raw("application/vnd.android.package-archive", apk(r)));

        s.on("/index.php/api5/woyao/get_about_us", r -> ok(obj("kefu",
                obj("phone", r.data().json("about_us").getAsJsonObject().get("phone").getAsString()))));
        s.on("/index.php/apps/about/index", r -> {
            JsonObject about = r.data().json("about_us").getAsJsonObject();
            return Reply.Raw.html("<html><head><meta charset=\"utf-8\"><title>" + about.get("title").getAsString()
                    + "</title></head><body><h3>" + about.get("title").getAsString() + "</h3><p>"
                    + about.get("text").getAsString() + "</p><p>客服电话：" + about.get("phone").getAsString()
                    + "</p></body></html>");
        });
        s.on("/Phpqrcode/invite_code.png", r -> new Reply.Raw("image/png", Data.png("invite_code")));

        // FeedBackActivity: contents, mobile, uid, token.
        s.on("/index.php/api5/woyao/add_notes", r -> {
            Store.User u = r.store().userFor(r);
            Feedback.Note n = new Feedback.Note();
            n.uid = u.id;
            n.mobile = r.p("mobile", u.mobile);
            n.contents = r.need("contents");
            r.store().state(Feedback.class).notes.add(n);
            return ok("提交成功", null);
        });

        // SystemNoticeActivity: uid, token, pagesize, pageindex -> [{id, app_title, message, createtime, type}].
        s.on("/index.php/api5/woyao/system_msg", r -> {
            r.store().userFor(r);
            List<JsonElement> all = new ArrayList<JsonElement>();
            for (JsonElement e : r.data().json("system_notices").getAsJsonArray()) {
                all.add(e);
            }
            return ok(page(r, all));
        });

        s.on("/index.php/api5/woyao/about_nums", r -> {
            Store.User me = r.store().userFor(r);
            return ok(obj("praise_nums", String.valueOf(praises(r, me).size()),
                    "comment_nums", String.valueOf(comments(r, me, "1").size()),
                    "reply_nums", String.valueOf(comments(r, me, "2").size())));
        });
        s.on("/index.php/api5/woyao/member_praise_my", r -> ok(page(r, praises(r, r.store().userFor(r)))));
        s.on("/index.php/api5/woyao/member_comment_my", r -> {
            Store.User me = r.store().userFor(r);
            return ok(page(r, comments(r, me, r.p("type", "1"))));
        });

        // AboutMeDetailActivity: fcid, uid, token. The post's author, the comment's author and the
        // author of the comment it answers may delete it.
        s.on("/index.php/api5/woyao/del_posts_comment", r -> {
            Store.User me = r.store().userFor(r);
            int fcid = r.needInt("fcid");
            for (Posts.Post p : r.store().state(Posts.class).all) {
                for (Posts.Comment c : p.comments) {
                    if (c.id == fcid) {
                        Posts.Comment answered = comment(p, c.pid);
                        if (p.uid != me.id && c.uid != me.id && (answered == null || answered.uid != me.id)) {
                            return fail(Reply.REFUSED, "无权删除该评论");
                        }
                        p.comments.remove(c);
                        return ok("删除成功", null);
                    }
                }
            }
            return fail(Reply.REFUSED, "评论不存在");
        });

        // PersonalRenZhengActivity (type 2: realname, idCard, files idCard_p, idCard_s) and
        // MerchantRenZhengActivity (type 3: realname, idCard, file license).
        s.on("/index.php/api5/woyao/change_master_info", r -> {
            Store.User u = r.store().userFor(r);
            String type = r.need("type");
            String[] parts;
            String status;
            if ("2".equals(type)) {
                parts = new String[] { "idCard_p", "idCard_s" };
                status = "type_geren";
            } else if ("3".equals(type)) {
                parts = new String[] { "license" };
                status = "type_shangjia";
            } else {
                return fail(Reply.BAD_REQUEST, "认证类型错误");
            }
            if ("1".equals(u.more.get(status))) {
                return fail(Reply.REFUSED, "您已通过认证");
            }
            Certifications.Request c = new Certifications.Request();
            c.uid = u.id;
            c.type = type;
            c.realname = r.need("realname");
            c.idCard = r.need("idCard");
            for (String part : parts) {
                Req.Part f = r.file(part);
                if (f == null || f.bytes.length == 0) {
                    return fail(Reply.BAD_REQUEST, "请上传证件照片");
                }
                c.files.put(part, r.store().saveUpload("renzheng", f));
            }
            r.store().state(Certifications.class).requests.add(c);
            u.more.put(status, "0");
            return ok("申请成功", null);
        });
    }

    /** A small file standing for the APK of the newest version. */
    private static byte[] apk(Req r) {
        String version = r.store().state(Site.class).version;
        if (version == null) {
            version = r.data().json("site_set").getAsJsonObject().get("Version").getAsString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            sb.append("iwant ").append(version).append(" apk stand-in\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Page pageindex (from 1) of pagesize items (default 10). */
    private static <T> List<T> page(Req r, List<T> all) {
        int size = Math.max(1, r.pInt("pagesize", 10));
        int index = Math.max(1, r.pInt("pageindex", 1));
        int from = Math.min(all.size(), (index - 1) * size);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Likes others gave my posts, newest post first: {nickname, avatar, msg, remind, fid}. */
    private static List<Object> praises(Req r, Store.User me) {
        List<Object> out = list();
        for (Posts.Post p : r.store().state(Posts.class).byUser(me.id)) {
            List<Integer> likers = new ArrayList<Integer>(p.likes);
            for (int i = likers.size() - 1; i >= 0; i--) {
                Store.User who = r.store().user(likers.get(i));
                if (who != null && who.id != me.id) {
                    out.add(obj("nickname", who.nickname, "avatar", who.avatar, "msg", "赞了您的帖子",
                            "remind", p.content, "fid", String.valueOf(p.fid)));
                }
            }
        }
        return out;
    }

    /**
     * Type "1": others' comments on my posts; type "2": others' replies to my comments. Newest
     * first: {fcid, fid, nickname, avatar, createtime, content / fc_content, remind}.
     */
    private static List<Object> comments(Req r, Store.User me, String type) {
        List<Posts.Comment> found = new ArrayList<Posts.Comment>();
        Map<Posts.Comment, Map<String, Object>> rows = new LinkedHashMap<Posts.Comment, Map<String, Object>>();
        for (Posts.Post p : r.store().state(Posts.class).all) {
            for (Posts.Comment c : p.comments) {
                Posts.Comment answered = comment(p, c.pid);
                Map<String, Object> row = null;
                if (c.uid == me.id) {
                    continue;
                } else if ("1".equals(type) && p.uid == me.id && c.pid == 0) {
                    row = obj("content", c.content, "remind", p.content);
                } else if ("2".equals(type) && answered != null && answered.uid == me.id) {
                    row = obj("fc_content", c.content, "fct_content", answered.content, "remind", answered.content);
                }
                if (row != null) {
                    Store.User who = r.store().user(c.uid);
                    row.put("fcid", String.valueOf(c.id));
                    row.put("fid", String.valueOf(p.fid));
                    row.put("nickname", who == null ? "" : who.nickname);
                    row.put("avatar", who == null ? "" : who.avatar);
                    row.put("createtime", Store.date(c.createTime));
                    found.add(c);
                    rows.put(c, row);
                }
            }
        }
        found.sort((a, b) -> a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime)
                : Integer.compare(b.id, a.id));
        List<Object> out = list();
        for (Posts.Comment c : found) {
            out.add(rows.get(c));
        }
        return out;
    }

    private static Posts.Comment comment(Posts.Post p, int id) {
        if (id == 0) {
            return null;
        }
        for (Posts.Comment c : p.comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }
}
