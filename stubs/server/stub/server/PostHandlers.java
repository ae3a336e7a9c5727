/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * PostHandlers: the city bar (同城吧) and its posts: publish, list, open, comment, like, collect.
 *   add_posts                 publish (text, photos atlas0.., video) in a county and category;
 *                             a shop owner's post belongs to the shop (sid)
 *   posts_city_bar            the posts of a city or county, by category, newest (or most liked)
 *   get_carousel              the city bar's header pictures (type 1)
 *   get_posts_info            one post
 *   get_posts_comment         its comments, oldest first
 *   add_posts_comment         comment on a post (type 1) or answer a comment (type 2, pid)
 *   praise_act                like / unlike (act 1 / 2) a post (type 1) or a comment (type 2, pid)
 *   forum_praise_user         who liked a post
 *   add_posts_collect, del_posts_collect   collect / drop a collection (by fid or by ftid)
 *   member_posts_act          my posts (act 1) or my collected posts (act 2)
 *   member_posts_my           my posts (velderel lists)
 *   member_posts_reply_my     my comments
 *   member_collect_my         my collections (velderel list, with ftid)
 *   del_my_posts              delete my post
 *   get_forum_news            news about my posts: likes (news_type 1) and comments (2)
 * State: Posts (posts with likes, collects and comments; the merchant, people, search and home
 * areas read it) and Marks below (when each like and collection was made, the collections' ids,
 * the likes of comments). Post.more keeps what the publishing screens send besides text and
 * files: title, typeid, expiredate, second_classify, area_id.
 * Lists carry both models' names: the talrolor TrendsList (ints, gender "男"/"女") and the velderel
 * PostModel (which takes the same numbers as strings).
 */
package stub.server;

import static stub.server.Reply.fail;
import static stub.server.Reply.list;
import static stub.server.Reply.obj;
import static stub.server.Reply.ok;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Registers handlers that publish, list, open, comment on, like and collect city-bar posts in the
 * shared Posts state. When each like and collection was made is kept in Marks, keyed "fid:uid",
 * along with the collections' ids and the likes of comments. Area and category filters are applied
 * newest first, and the result is paged last. Deleting a post removes it from Posts only, so its
 * Marks entries stay behind.
 */
public class PostHandlers implements Area {

    private static final String API = "/index.php/api5/woyao/";

    /** When likes and collections were made, the collections' ids (ftid), comments' likes. */
    public static class Marks {
        /** "fid:uid" -> seconds. */
        public final Map<String, Long> likeTimes = new HashMap<String, Long>();
        /** "fid:uid" -> the collection's id, counted by store.nextId("collect"). */
        public final Map<String, Integer> collectIds = new HashMap<String, Integer>();
        /** "fid:uid" -> seconds. */
        public final Map<String, Long> collectTimes = new HashMap<String, Long>();
        /** Comment id -> the users who liked it. */
        public final Map<Integer, Set<Integer>> commentLikes = new HashMap<Integer, Set<Integer>>();
    }

    @Override
    public void register(BackendServer s) {
        // PublishPostActivity: uid, token, first_classify, content, area_id (city), county_id,
        // atlas0..atlas8 (photos), is_video + video_url + video_thumb (files).
        // PublishEventPActivity: typeid 2, classify (1 促销 / 2 招聘), title, content, expiredate,
        // area_id, photos and video as above.
        s.on(API + "add_posts", r -> {
            Store.User u = r.store().userFor(r);
            String content = r.p("content", "").trim();
            if (content.isEmpty()) {
                return fail(Reply.BAD_REQUEST, "内容不能为空");
            }
            Posts.Post p = new Posts.Post();
            p.fid = r.store().nextId("post");
            p.uid = u.id;
            Shops.Shop shop = r.store().state(Shops.class).ofUser(u.id);
            p.sid = shop == null ? 0 : shop.sid;
            p.content = content;
            p.classify = r.p("first_classify", r.p("classify", "")).trim();
            p.countyId = r.p("county_id", r.p("area_id", "")).trim();
            for (String key : new String[] { "title", "typeid", "expiredate", "second_classify", "area_id" }) {
                if (r.has(key)) {
                    p.more.put(key, r.p(key).trim());
                }
            }
            for (int i = 0; r.file("atlas" + i) != null; i++) {
                p.atlas.add(r.store().saveUpload("post", r.file("atlas" + i)));
            }
            if ("1".equals(r.p("is_video")) && r.file("video_url") != null) {
                p.videoUrl = r.store().saveUpload("video", r.file("video_url"));
                if (r.file("video_thumb") != null) {
                    p.videoThumb = r.store().saveUpload("video", r.file("video_thumb"));
                }
            }
            r.store().state(Posts.class).all.add(p);
            return ok("发布成功", String.valueOf(p.fid));
        });

        // TrendsList(2)Frament: uid, county_id, first_classify ("-1" all), pagesize, pageindex.
        // FragmentBar: uid, area_id, county ("-1" the whole area), type ("2" most liked first),
        // first_classify, second_classify ("-1" all), pagesize, pageindex.
        s.on(API + "posts_city_bar", r -> {
            Store.User viewer = r.store().viewer(r);
            String area = r.has("county") && !"-1".equals(r.p("county").trim()) ? r.p("county")
                    : r.p("county_id", r.p("area_id", ""));
            List<Posts.Post> found = new ArrayList<Posts.Post>();
            for (Posts.Post p : newestFirst(r)) {
                if (inArea(r, p, area.trim()) && matches(r, "first_classify", p.classify)
                        && matches(r, "second_classify", p.more.get("second_classify"))) {
                    found.add(p);
                }
            }
            if ("2".equals(r.p("type"))) {
                found.sort(Comparator.comparingInt((Posts.Post p) -> -p.likes.size()));
            }
            List<Object> out = list();
            for (Posts.Post p : page(r, found)) {
                out.add(item(r, p, viewer));
            }
            return ok(out);
        });

        // county_id, type. Type 1 (the city bar): the county's posts with photos, most liked
        // first: up to five in the carousel (top), the next two beside it (left, right), each
        // {fid, file}; with fewer than three such posts there is nothing to show. Other types
        // belong to the merchant and skill lists, which show no carousel of posts.
        s.on(API + "get_carousel", r -> {
            if (!"1".equals(r.p("type", "").trim())) {
                return ok("暂无轮播", null);
            }
            List<Posts.Post> picks = new ArrayList<Posts.Post>();
            for (Posts.Post p : newestFirst(r)) {
                if (!p.atlas.isEmpty() && inArea(r, p, r.p("county_id", "").trim())) {
                    picks.add(p);
                }
            }
            if (picks.size() < 3) {
                return ok("暂无轮播", null);
            }
            picks.sort(Comparator.comparingInt((Posts.Post p) -> -p.likes.size()));
            int k = Math.min(5, picks.size() - 2);
            List<Object> top = list();
            for (Posts.Post p : picks.subList(0, k)) {
                top.add(picture(p));
            }
            return ok(obj("top", top, "left", picture(picks.get(k)), "right", picture(picks.get(k + 1))));
        });

        // uid (the viewer, may be blank), fid -> the post, its photos as {img, width, height}.
        s.on(API + "get_posts_info", r -> {
            Posts.Post p = post(r);
            Map<String, Object> m = item(r, p, r.store().viewer(r));
            List<Object> atlas = list();
            for (String img : p.atlas) {
                Map<String, Object> a = obj("img", img);
                int[] size = size(r, img);
                if (size != null) {
                    a.put("width", size[0]);
                    a.put("height", size[1]);
                }
                atlas.add(a);
            }
            m.put("atlas", atlas);
            return ok(m);
        });

        // uid (the viewer), fid -> the comments, oldest first, each with the comment it answers.
        s.on(API + "get_posts_comment", r -> {
            Posts.Post p = post(r);
            Store.User viewer = r.store().viewer(r);
            Marks marks = r.store().state(Marks.class);
            List<Object> out = list();
            for (Posts.Comment c : p.comments) {
                Store.User who = r.store().user(c.uid);
                Set<Integer> likes = commentLikes(marks, c.id);
                Map<String, Object> m = obj("fcid", c.id, "fid", p.fid, "uid", c.uid, "pid", c.pid,
                        "nickname", who == null ? "" : who.nickname, "avatar", who == null ? "" : who.avatar,
                        "content", c.content, "createtime", Store.date(c.createTime),
                        "praise_nums", likes.size(), "isPraise", viewer != null && likes.contains(viewer.id) ? 1 : 0,
                        "isLouzhu", c.uid == p.uid ? 1 : 0);
                Posts.Comment answered = comment(p, c.pid);
                if (answered != null) {
                    Store.User to = r.store().user(answered.uid);
                    m.put("reply", obj("content", answered.content, "nickname", to == null ? "" : to.nickname,
                            "createtime", Store.date(answered.createTime)));
                }
                out.add(m);
            }
            return ok(out);
        });

        // uid, token, pid ("0", or the comment answered), fuid (who is answered), type, fid,
        // content.
        s.on(API + "add_posts_comment", r -> {
            Store.User u = r.store().userFor(r);
            Posts.Post p = post(r);
            String content = r.p("content", "").trim();
            if (content.isEmpty()) {
                return fail(Reply.BAD_REQUEST, "评论内容不能为空");
            }
            int pid = r.pInt("pid", 0);
            if (pid != 0 && comment(p, pid) == null) {
                return fail(Reply.REFUSED, "评论不存在");
            }
            Posts.Comment c = new Posts.Comment();
            c.id = r.store().nextId("comment");
            c.uid = u.id;
            c.pid = pid;
            c.content = content;
            p.comments.add(c);
            return ok("评论成功", String.valueOf(c.id));
        });

        // uid, token, pid (the comment, type 2), fuid, type (1 the post, 2 a comment), fid,
        // act (1 like, 2 unlike) -> the number of likes now.
        s.on(API + "praise_act", r -> {
            Store.User u = r.store().userFor(r);
            Posts.Post p = post(r);
            boolean like = !"2".equals(r.p("act", "1").trim());
            Marks marks = r.store().state(Marks.class);
            Set<Integer> likes;
            if ("2".equals(r.p("type", "1").trim())) {
                Posts.Comment c = comment(p, r.pInt("pid", 0));
                if (c == null) {
                    return fail(Reply.REFUSED, "评论不存在");
                }
                likes = commentLikes(marks, c.id);
            } else {
                likes = p.likes;
            }
            if (like && !likes.add(u.id)) {
                return fail(Reply.REFUSED, "您已经赞过了");
            }
            if (!like && !likes.remove(u.id)) {
                return fail(Reply.REFUSED, "您还没有赞过");
            }
            if (likes == p.likes) {
                if (like) {
                    marks.likeTimes.put(key(p, u), Store.now());
                } else {
                    marks.likeTimes.remove(key(p, u));
                }
            }
            return ok(like ? "点赞成功" : "取消点赞成功", String.valueOf(likes.size()));
        });

        // fid, pagesize, pageindex -> who liked the post, latest first, with when.
        s.on(API + "forum_praise_user", r -> {
            Posts.Post p = post(r);
            Marks marks = r.store().state(Marks.class);
            List<Integer> likers = new ArrayList<Integer>(p.likes);
            List<Object> out = list();
            for (int i = likers.size() - 1; i >= 0; i--) {
                Store.User who = r.store().user(likers.get(i));
                if (who != null) {
                    Map<String, Object> m = person(who);
                    Long at = marks.likeTimes.get(p.fid + ":" + who.id);
                    m.put("createtime", Store.date(at == null ? p.createTime : at));
                    out.add(m);
                }
            }
            return ok(page(r, out));
        });

        // uid, token, fid, fuid (the author).
        s.on(API + "add_posts_collect", r -> {
            Store.User u = r.store().userFor(r);
            Posts.Post p = post(r);
            if (!p.collects.add(u.id)) {
                return fail(Reply.REFUSED, "您已收藏过该帖子");
            }
            Marks marks = r.store().state(Marks.class);
            marks.collectIds.put(key(p, u), r.store().nextId("collect"));
            marks.collectTimes.put(key(p, u), Store.now());
            return ok("收藏成功", null);
        });

        // uid, token, and fid (the city bar) or ftid (the collection, MyCollectionActivity).
        s.on(API + "del_posts_collect", r -> {
            Store.User u = r.store().userFor(r);
            Marks marks = r.store().state(Marks.class);
            Posts.Post p = null;
            if (r.has("ftid")) {
                int ftid = r.needInt("ftid");
                for (Posts.Post q : r.store().state(Posts.class).all) {
                    if (Integer.valueOf(ftid).equals(marks.collectIds.get(key(q, u)))) {
                        p = q;
                    }
                }
            } else {
                p = post(r);
            }
            if (p == null || !p.collects.remove(u.id)) {
                return fail(Reply.REFUSED, "您没有收藏该帖子");
            }
            marks.collectIds.remove(key(p, u));
            marks.collectTimes.remove(key(p, u));
            return ok("取消收藏成功", null);
        });

        // uid, token, act (1 my posts, 2 the posts I collected, latest collection first),
        // pagesize, pageindex.
        s.on(API + "member_posts_act", r -> {
            Store.User u = r.store().userFor(r);
            List<Posts.Post> found = "2".equals(r.p("act", "1").trim()) ? collected(r, u)
                    : r.store().state(Posts.class).byUser(u.id);
            List<Object> out = list();
            for (Posts.Post p : page(r, found)) {
                out.add(item(r, p, u));
            }
            return ok(out);
        });

        // uid, token, type (the kind of post, typeid: 1 city bar, 2 event; absent all),
        // pagesize, pageindex -> {fid, atlas, nickname, avatar, title, content, createtime}.
        s.on(API + "member_posts_my", r -> {
            Store.User u = r.store().userFor(r);
            List<Object> out = list();
            for (Posts.Post p : r.store().state(Posts.class).byUser(u.id)) {
                if (!r.has("type") || r.p("type").trim().equals(p.more.getOrDefault("typeid", "1"))) {
                    out.add(item(r, p, u));
                }
            }
            return ok(page(r, out));
        });

        // uid, token, pagesize, pageindex -> my comments, latest first: what I wrote (u_nickname,
        // content, f_createtime) under the post (ur_nickname its author, title, fc_createtime).
        s.on(API + "member_posts_reply_my", r -> {
            Store.User u = r.store().userFor(r);
            List<Object[]> found = new ArrayList<Object[]>();
            for (Posts.Post p : r.store().state(Posts.class).all) {
                for (Posts.Comment c : p.comments) {
                    if (c.uid == u.id) {
                        found.add(new Object[] { p, c });
                    }
                }
            }
            found.sort(Comparator.comparingInt((Object[] a) -> -((Posts.Comment) a[1]).id));
            List<Object> out = list();
            for (Object[] a : page(r, found)) {
                Posts.Post p = (Posts.Post) a[0];
                Posts.Comment c = (Posts.Comment) a[1];
                Store.User author = r.store().user(p.uid);
                out.add(obj("fid", p.fid, "avatar", u.avatar, "u_nickname", u.nickname, "content", c.content,
                        "f_createtime", Store.date(c.createTime), "ur_nickname", author == null ? "" : author.nickname,
                        "title", p.more.getOrDefault("title", p.content), "fc_createtime", Store.date(p.createTime)));
            }
            return ok(out);
        });

        // uid, token, pagesize, pageindex -> {ftid, fid, nickname (the author), title, createtime
        // (when collected)}, latest first.
        s.on(API + "member_collect_my", r -> {
            Store.User u = r.store().userFor(r);
            Marks marks = r.store().state(Marks.class);
            List<Object> out = list();
            for (Posts.Post p : page(r, collected(r, u))) {
                Store.User author = r.store().user(p.uid);
                out.add(obj("ftid", marks.collectIds.get(key(p, u)), "fid", p.fid,
                        "nickname", author == null ? "" : author.nickname,
                        "title", p.more.getOrDefault("title", p.content),
                        "createtime", Store.date(marks.collectTimes.get(key(p, u)))));
            }
            return ok(out);
        });

        // uid, token, fid: the author deletes the post (with its comments, likes, collections).
        s.on(API + "del_my_posts", r -> {
            Store.User u = r.store().userFor(r);
            Posts.Post p = post(r);
            if (p.uid != u.id) {
                return fail(Reply.REFUSED, "只能删除自己的帖子");
            }
            r.store().state(Posts.class).all.remove(p);
            return ok("删除成功", null);
        });

        // uid, token, pagesize, pageindex -> what others did to my posts, latest first: likes
        // (news_type 1) and comments (news_type 2, content), with the post's text (f_contents),
        // first photo (atlas) and video thumb.
        s.on(API + "get_forum_news", r -> {
            Store.User u = r.store().userFor(r);
            Marks marks = r.store().state(Marks.class);
            List<Object[]> news = new ArrayList<Object[]>();
            for (Posts.Post p : r.store().state(Posts.class).byUser(u.id)) {
                for (Integer liker : p.likes) {
                    Long at = marks.likeTimes.get(p.fid + ":" + liker);
                    if (liker != u.id) {
                        news.add(new Object[] { p, liker, at == null ? p.createTime : at, null });
                    }
                }
                for (Posts.Comment c : p.comments) {
                    if (c.uid != u.id) {
                        news.add(new Object[] { p, c.uid, c.createTime, c });
                    }
                }
            }
            news.sort(Comparator.comparingLong((Object[] a) -> -(Long) a[2]));
            List<Object> out = list();
            for (Object[] a : page(r, news)) {
                Posts.Post p = (Posts.Post) a[0];
                Posts.Comment c = (Posts.Comment) a[3];
                Store.User who = r.store().user((Integer) a[1]);
                if (who == null) {
                    continue;
                }
                Map<String, Object> m = person(who);
                m.put("fid", p.fid);
                m.put("news_type", c == null ? 1 : 2);
                m.put("content", c == null ? "" : c.content);
                m.put("createtime", Store.date((Long) a[2]));
                m.put("f_contents", p.content);
                m.put("atlas", p.atlas.isEmpty() ? "" : p.atlas.get(0));
                m.put("is_video", p.videoUrl.isEmpty() ? 0 : 1);
                m.put("video_thumb", p.videoThumb);
                out.add(m);
            }
            return ok(out);
        });
    }

    // ---- helpers ----

    /** The post named by "fid"; "40000" when there is none. */
    private static Posts.Post post(Req r) {
        Posts.Post p = r.store().state(Posts.class).get(r.needInt("fid"));
        if (p == null) {
            throw Fail.refused("帖子不存在");
        }
        return p;
    }

    private static Posts.Comment comment(Posts.Post p, int id) {
        for (Posts.Comment c : p.comments) {
            if (id != 0 && c.id == id) {
                return c;
            }
        }
        return null;
    }

    private static String key(Posts.Post p, Store.User u) {
        return p.fid + ":" + u.id;
    }

    private static Set<Integer> commentLikes(Marks marks, int commentId) {
        Set<Integer> likes = marks.commentLikes.get(commentId);
        if (likes == null) {
            likes = new LinkedHashSet<Integer>();
            marks.commentLikes.put(commentId, likes);
        }
        return likes;
    }

    private static List<Posts.Post> newestFirst(Req r) {
        List<Posts.Post> all = r.store().state(Posts.class).all;
        List<Posts.Post> out = new ArrayList<Posts.Post>();
        for (int i = all.size() - 1; i >= 0; i--) {
            out.add(all.get(i));
        }
        return out;
    }

    /** The posts u collected, latest collection first. */
    private static List<Posts.Post> collected(Req r, Store.User u) {
        final Marks marks = r.store().state(Marks.class);
        List<Posts.Post> out = new ArrayList<Posts.Post>();
        for (Posts.Post p : r.store().state(Posts.class).all) {
            if (p.collects.contains(u.id)) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingInt((Posts.Post p) -> -marks.collectIds.getOrDefault(key(p, u), 0)));
        return out;
    }

    /**
     * A blank area asks for every post; a city takes the posts of its counties and those published
     * for the city itself; a county (or any other id) its own.
     */
    private static boolean inArea(Req r, Posts.Post p, String area) {
        if (area.isEmpty() || area.equals(p.countyId)) {
            return true;
        }
        Data.Region region = r.data().region(area);
        if (region == null || region.level != 2) {
            return false;
        }
        Data.Region county = r.data().region(p.countyId);
        return county != null && county.parent == region || area.equals(p.more.get("area_id"));
    }

    /** A category filter: absent, blank, "-1" or "0" takes all. */
    private static boolean matches(Req r, String name, String value) {
        String want = r.p(name, "").trim();
        return want.isEmpty() || want.equals("-1") || want.equals("0") || want.equals(value);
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

    /** A member as the lists show them: uid, nickname, avatar, gender "男"/"女", ages. */
    private static Map<String, Object> person(Store.User u) {
        return obj("uid", u.id, "nickname", u.nickname, "avatar", u.avatar, "gender", "1".equals(u.gender) ? "女" : "男",
                "ages", u.ages.matches("\\d+") ? Integer.parseInt(u.ages) : 0);
    }

    /** A post in a list, as the viewer sees it. */
    private static Map<String, Object> item(Req r, Posts.Post p, Store.User viewer) {
        Store.User author = r.store().user(p.uid);
        Map<String, Object> m = author == null ? obj("uid", p.uid, "nickname", "", "avatar", "") : person(author);
        m.put("fid", p.fid);
        m.put("title", p.more.getOrDefault("title", ""));
        m.put("content", p.content);
        m.put("classify", p.classify);
        m.put("createtime", Store.date(p.createTime));
        m.put("atlas", p.atlas);
        m.put("is_video", p.videoUrl.isEmpty() ? 0 : 1);
        m.put("video_url", p.videoUrl);
        m.put("video_thumb", p.videoThumb);
        m.put("share_url", "http://203.0.113.10:8080/index.php/apps/share/post?fid=" + p.fid);
        m.put("like_num", p.likes.size());
        m.put("comment_num", p.comments.size());
        m.put("isPraise", viewer != null && p.likes.contains(viewer.id) ? 1 : 0);
        m.put("isCollect", viewer != null && p.collects.contains(viewer.id) ? 1 : 0);
        m.put("is_hot", p.likes.size() >= 10 ? 1 : 0);
        m.put("is_open_skills", flag(author, "is_open_skills"));
        m.put("is_open_shops", flag(author, "is_open_shops"));
        return m;
    }

    private static int flag(Store.User u, String key) {
        return u != null && "1".equals(String.valueOf(u.more.get(key))) ? 1 : 0;
    }

    /** A carousel picture: the post and its first photo ("/Uploads/..", as the header joins it). */
    private static Map<String, Object> picture(Posts.Post p) {
        return obj("fid", p.fid, "file", "/" + p.atlas.get(0));
    }

    /** {width, height} of an uploaded picture, or null when it is no picture the JDK can read. */
    private static int[] size(Req r, String path) {
        Reply.Raw raw = r.store().uploads.get(path);
        if (raw == null) {
            return null;
        }
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(raw.body));
            return img == null ? null : new int[] { img.getWidth(), img.getHeight() };
        } catch (IOException e) {
            return null;
        }
    }
}
