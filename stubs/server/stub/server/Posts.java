/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * Posts: the city bar's posts with their likes, collections and comments. The city-bar area owns
 * the handlers; the merchant, people, search and home areas read posts from here.
 * Fetched with store.state(Posts.class).
 */
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Posts {

    public static class Post {
        /** The post id, "fid" in the app's models. */
        public int fid;
        /** The author's user id. */
        public int uid;
        /** The author's shop id when the author owns a shop, else 0. */
        public int sid;
        public String countyId = "";
        /** The category id (get_forum_classify's id), "first_classify" as the app sends it. */
        public String classify = "";
        public String content = "";
        /** Relative URLs of the photos ("Uploads/post/3.jpg"). */
        public final List<String> atlas = new ArrayList<String>();
        public String videoUrl = "";
        public String videoThumb = "";
        public long createTime = Store.now();
        /** Everything else the publishing screen sends, by the name it sends it under. */
        public final Map<String, String> more = new LinkedHashMap<String, String>();
        public final Set<Integer> likes = new LinkedHashSet<Integer>();
        public final Set<Integer> collects = new LinkedHashSet<Integer>();
        public final List<Comment> comments = new ArrayList<Comment>();
    }

    public static class Comment {
        public int id;
        public int uid;
        /** The comment replied to, 0 for a comment on the post itself. */
        public int pid;
        public String content = "";
        public long createTime = Store.now();
    }

    /** In publishing order. */
    public final List<Post> all = new ArrayList<Post>();

    public Post get(int fid) {
        for (Post p : all) {
            if (p.fid == fid) {
                return p;
            }
        }
        return null;
    }

    /** A user's posts, newest first. */
    public List<Post> byUser(int uid) {
        List<Post> out = new ArrayList<Post>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).uid == uid) {
                out.add(all.get(i));
            }
        }
        return out;
    }
}
