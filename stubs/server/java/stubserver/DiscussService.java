// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Discuss.asmx: comments on articles (table artDiscusses {id, artId, replyId, userId, disVal, createTime}),
 * sentences (juziDiscusses, juziId), FM tracks (fmDiscusses, fmMusicId) and notices (noticeDiscusses, noticeId;
 * only when the notice's isCanDiscuss is "1"). replyId holds the user replied to ("0" = none). A comment on an
 * article or sentence tells its author, and the user replied to, by a system message (table messages).
 * Lists are newest first.
 */
public final class DiscussService extends Service {
    static final String COMMON = "id,replyId,userId,disVal,v_userName,v_userNickName,v_picture,createTime";

    public DiscussService(Store store) {
        super("Discuss", store);
        op("GetArtDisList", r -> ok(list("artDiscusses", "artId", r.str("artId"), Counts.top(r, "topNumber", 20),
                d -> Rows.set(d, "v_artTitle", Store.str(store.byId("articles", Store.str(d, "artId")), "title")),
                "artId," + COMMON + ",v_artTitle")));
        // The sentence id comes as artId (juziId accepted too).
        op("GetJuziDisList", r -> ok(list("juziDiscusses", "juziId", r.str("artId", r.str("juziId")),
                Counts.top(r, "topNumber", 20),
                d -> Rows.set(d, "v_content", Store.str(store.byId("juzis", Store.str(d, "juziId")), "content")),
                "juziId," + COMMON + ",v_content")));
        op("GetFMDisList", r -> ok(list("fmDiscusses", "fmMusicId", r.str("fmMusicId"), Counts.top(r, "topNumber", 999),
                d -> d, "fmMusicId," + COMMON)));
        op("GetNoticeDisList", r -> ok(list("noticeDiscusses", "noticeId", r.str("noticeId"), Counts.top(r, "topNumber", 100),
                d -> Rows.set(d, "v_noticeTitle", Store.str(store.byId("notices", Store.str(d, "noticeId")), "title")),
                "noticeId," + COMMON + ",v_noticeTitle")));
        op("AddArtDiscuss", r -> {
            JSONObject art = store.byId("articles", r.str("artId"));
            if (art == null || !add(r, "artDiscusses", "artId", Store.str(art, "id"))) {
                return ok("false");
            }
            notify(r, Store.str(art, "userId"), "1", art, "文章《" + Store.str(art, "title") + "》");
            return okTrue();
        });
        op("AddJuziDiscuss", r -> {
            JSONObject juzi = store.byId("juzis", r.str("juziId"));
            if (juzi == null || !add(r, "juziDiscusses", "juziId", Store.str(juzi, "id"))) {
                return ok("false");
            }
            String c = Store.str(juzi, "content");
            notify(r, Store.str(juzi, "userId"), "2", juzi,
                    "句子「" + (c.length() > 16 ? c.substring(0, 16) + "…" : c) + "」");
            return okTrue();
        });
        op("AddFmDiscuss", r -> ok(store.byId("fmMusics", r.str("fmMusicId")) != null
                && add(r, "fmDiscusses", "fmMusicId", r.str("fmMusicId").trim()) ? "true" : "false"));
        op("AddNoticeDiscuss", r -> ok("1".equals(Store.str(store.byId("notices", r.str("noticeId")), "isCanDiscuss"))
                && add(r, "noticeDiscusses", "noticeId", r.str("noticeId").trim()) ? "true" : "false"));
        op("GetList_Page_User_Discuss", this::userDiscuss);
    }

    /** The newest top comments of one item, each with its author and extra joined in. */
    private JSONArray list(String table, String field, String id, int top,
            UnaryOperator<JSONObject> extra, String fields) {
        return Rows.top(Rows.newestFirst(store.where(table, d -> Store.same(Store.str(d, field), id.trim()))), top,
                d -> Rows.pick(extra.apply(store.joinUser(d, "userId", "v_")), fields));
    }

    /** Stores a comment (false when it is empty or has no author). */
    private boolean add(Req r, String table, String field, String id) {
        if (r.str("disVal").isBlank() || r.str("userId").isBlank()) {
            return false;
        }
        String reply = r.str("replyToUserId").trim();
        store.insert(table, obj(field, id.matches("\\d+") ? (Object) Integer.valueOf(id) : id, "replyId",
                reply.isEmpty() ? "0" : reply, "userId", r.str("userId"), "disVal", r.str("disVal")));
        return true;
    }

    /** System messages about a new comment: to the item's author and to the user replied to (never to oneself). */
    private void notify(Req r, String authorId, String resourceType, JSONObject item, String what) {
        String from = r.str("userId"), nick = Store.str(store.user(from), "userNickName");
        nick = nick.isEmpty() ? "有人" : nick;
        String reply = r.str("replyToUserId").trim();
        if (!authorId.isEmpty() && !Store.same(authorId, from)) {
            message(authorId, nick + " 评论了你的" + what + "：" + r.str("disVal"), resourceType, item);
        }
        if (!reply.isEmpty() && !Store.same(reply, from) && !Store.same(reply, authorId) && store.user(reply) != null) {
            message(reply, nick + " 在" + what + "中回复了你：" + r.str("disVal"), resourceType, item);
        }
    }

    private void message(String to, String content, String resourceType, JSONObject item) {
        store.insert("messages", obj("messageType", "0", "content", content, "sendId", "", "receiveId", to,
                "isLook", "0", "resourceType", resourceType, "resourceId", Rows.numericId(item)));
    }

    /**
     * The articles (sourceType 1) or sentences (2) a user commented on, the latest comment first: per item its
     * title (a sentence's content), the user's latest comment and time, and how many comments the user left there.
     */
    private JSONObject userDiscuss(Req r) {
        boolean juzi = "2".equals(r.str("sourceType").trim());
        String table = juzi ? "juziDiscusses" : "artDiscusses", field = juzi ? "juziId" : "artId";
        Map<String, List<JSONObject>> bySource = new LinkedHashMap<>();
        for (JSONObject d : Rows.newestFirst(store.where(table, d -> Store.same(Store.str(d, "userId"), r.str("userId"))))) {
            bySource.computeIfAbsent(Store.str(d, field), k -> new ArrayList<>()).add(d);
        }
        List<JSONObject> rows = new ArrayList<>();
        bySource.forEach((id, ds) -> {
            JSONObject src = store.byId(juzi ? "juzis" : "articles", id);
            if (src != null) {
                rows.add(obj("sourceId", (int) Rows.numericId(src), "sourceTitle", Store.str(src, juzi ? "content" : "title"),
                        "createTime", Rows.netDate(ds.get(0).opt("createTime")), "disCount", ds.size(),
                        "disVal", Store.str(ds.get(0), "disVal")));
            }
        });
        JSONArray list = Rows.page(rows, r, d -> d);
        for (int i = 0; i < list.length(); i++) {
            list.optJSONObject(i).remove("allNumber");
        }
        return ok(obj("recordCount", rows.size(), "list", list));
    }
}
