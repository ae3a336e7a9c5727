/*
 * Backend stand-in (the app's real PHP backend can't be had; see BackendServer's header).
 * Follows: who follows whom, shared by the merchant area (a user follows a shop) and the people
 * area (a user follows a user). Fetched with store.state(Follows.class).
 */
package stub.server;

import java.util.ArrayList;
import java.util.List;

public class Follows {

    /** What is followed. */
    public static final String USER = "user";
    public static final String SHOP = "shop";

    public static class Follow {
        public final int uid;
        public final String type;
        public final int targetId;
        public final long time = Store.now();

        Follow(int uid, String type, int targetId) {
            this.uid = uid;
            this.type = type;
            this.targetId = targetId;
        }
    }

    /** In the order they were made. */
    public final List<Follow> all = new ArrayList<Follow>();

    /** False when uid already follows it. */
    public boolean follow(int uid, String type, int targetId) {
        if (isFollowing(uid, type, targetId)) {
            return false;
        }
        all.add(new Follow(uid, type, targetId));
        return true;
    }

    /** False when uid did not follow it. */
    public boolean unfollow(int uid, String type, int targetId) {
        return all.removeIf(f -> f.uid == uid && f.type.equals(type) && f.targetId == targetId);
    }

    public boolean isFollowing(int uid, String type, int targetId) {
        return all.stream().anyMatch(f -> f.uid == uid && f.type.equals(type) && f.targetId == targetId);
    }

    /** The ids uid follows of that type, newest first. */
    public List<Integer> following(int uid, String type) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).uid == uid && all.get(i).type.equals(type)) {
                ids.add(all.get(i).targetId);
            }
        }
        return ids;
    }

    /** The user ids following that user or shop, newest first. */
    public List<Integer> fans(String type, int targetId) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).targetId == targetId && all.get(i).type.equals(type)) {
                ids.add(all.get(i).uid);
            }
        }
        return ids;
    }
}
