// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.List;

import org.json.JSONObject;

/**
 * Feel.asmx: the feel wall (table feels {id, userId, visitorName, pback, showImg, content, createTime}); a user's own
 * feels, posting (by a user, or a visitor by name) and deleting.
 */
public final class FeelService extends Service {
    public FeelService(Store store) {
        super("Feel", store);
        op("GetList_Page", r -> ok(Rows.page(newest(), r, this::row)));
        op("GetList_Page_ByUser", r -> ok(Rows.page(Rows.filter(newest(),
                f -> Store.same(Store.str(f, "userId"), r.str("userId"))), r, this::row)));
        op("Add", r -> {
            if (r.str("content").isBlank() || store.user(r.str("userId")) == null && r.str("visitorName").isBlank()) {
                return ok("false");
            }
            store.insert("feels", Counts.copyParams(obj("userId", "", "visitorName", "", "pback", "pback1", "showImg", ""),
                    r, "userId,visitorName,pback,showImg,content"));
            return okTrue();
        });
        op("Delete", r -> {
            store.deleteIds("feels", r.str("ids"));
            return okTrue();
        });
    }

    /** All feels, newest first. */
    List<JSONObject> newest() {
        return Rows.newestFirst(store.table("feels"));
    }

    /** A feel row with the F_FEEL fields (author's names joined in as v_userName / v_userNickName). */
    JSONObject row(JSONObject feel) {
        return Rows.pick(store.joinUser(feel, "userId", "v_"), Rows.F_FEEL);
    }
}
