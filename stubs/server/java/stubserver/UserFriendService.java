// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import org.json.JSONObject;

/**
 * UserFriend.asmx: follows (table userFriends {id, userId = follower, attentId = followed, createTime}). The
 * following list joins the followed user as v_friend*, the fans list joins the follower and tells whether the
 * user follows the fan back (isMutualAttent "1").
 */
public final class UserFriendService extends Service {
    static final String FIELDS = "id,userId,attentId,v_friendName,v_friendNickName,v_friendPic,createTime";

    public UserFriendService(Store store) {
        super("UserFriend", store);
        op("Add", r -> {
            String userId = r.str("userId"), friendId = r.str("friendId");
            if (store.user(userId) == null || store.user(friendId) == null || Store.same(userId, friendId)) {
                return ok("false");
            }
            if (follows(store, userId, friendId)) {
                return ok("isAttent");
            }
            store.insert("userFriends", obj("userId", Store.str(store.user(userId), "id"),
                    "attentId", Store.str(store.user(friendId), "id")));
            return okTrue();
        });
        op("Delete", r -> {
            store.deleteIds("userFriends", r.str("ids"));
            return okTrue();
        });
        op("GetList_Page_ByUser", r -> ok(Rows.page(Rows.newestFirst(store.where("userFriends",
                f -> Store.same(Store.str(f, "userId"), r.str("userId")))), r, f -> row(f, "attentId"))));
        op("GetFSList_Page_ByUser", r -> ok(Rows.page(Rows.newestFirst(store.where("userFriends",
                f -> Store.same(Store.str(f, "attentId"), r.str("userId")))), r, f -> Rows.set(row(f, "userId"),
                "isMutualAttent", follows(store, r.str("userId"), Store.str(f, "userId")) ? "1" : "0"))));
    }

    /** Whether userId follows friendId. */
    static boolean follows(Store store, String userId, String friendId) {
        return store.count("userFriends", f -> Store.same(Store.str(f, "userId"), userId)
                && Store.same(Store.str(f, "attentId"), friendId)) > 0;
    }

    /** The row with the user named by whoField joined in as v_friendName / v_friendNickName / v_friendPic. */
    private JSONObject row(JSONObject f, String whoField) {
        JSONObject u = store.user(Store.str(f, whoField));
        JSONObject out = Store.copy(f);
        Rows.set(out, "v_friendName", Store.str(u, "userName"));
        Rows.set(out, "v_friendNickName", Store.str(u, "userNickName"));
        Rows.set(out, "v_friendPic", Store.str(u, "picture"));
        return Rows.pick(out, FIELDS);
    }
}
