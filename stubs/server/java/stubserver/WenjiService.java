// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * Wenji.asmx: anthologies (table wenjis: id, title, userId, wenjiStatus 0 private / 1 applied / 2 public, fromType
 * 1 original / 2 collected / other reposted, remark, tags, headerPic = file under Files/wenji, oldAuthor, zanCount,
 * lastZan*, createTime); articles join one by wenjiId. Applying to go public is approved at once (code 204, status 2)
 * for a certified user (a userAuths row with applyStatus "1"), else it waits for review (code 100, status 1).
 */
public final class WenjiService extends Service {
    static final String FIELDS = "id,title,userId,wenjiStatus,createTime,fromType,remark,tags,headerPic,oldAuthor,"
            + "zanCount,lastZanIp,lastZanTime";
    static final String LIST = "id,title,wenjiStatus,headerPic,artCount";
    static final String EDIT = "title,tags,fromType,remark,oldAuthor,headerPic";

    public WenjiService(Store store) {
        super("Wenji", store);
        op("GetModel", r -> {
            JSONObject w = store.byId("wenjis", r.str("id"));
            return w == null ? error(200) : ok(Rows.pick(w, FIELDS));
        });
        // Public anthologies; sort "hot" = most liked first, else newest; type "" / "all" or a fromType (3 = reposted).
        op("GetList_Page", r -> {
            String type = r.str("type").trim();
            List<JSONObject> rows = Rows.newestFirst(store.where("wenjis", w -> "2".equals(Store.str(w, "wenjiStatus"))
                    && (type.isEmpty() || "all".equalsIgnoreCase(type) || Store.same(Store.str(w, "fromType"), type)
                    || "3".equals(type) && !Store.str(w, "fromType").matches("[12]"))));
            if ("hot".equalsIgnoreCase(r.str("sort").trim())) {
                rows.sort(Comparator.comparingLong((JSONObject w) -> Counts.number(w, "zanCount")).reversed());
            }
            return ok(Rows.page(rows, r, w -> Rows.pick(withCount(w), LIST)));
        });
        op("GetList_Page_ByUser", r -> ok(Rows.page(Rows.newestFirst(store.where("wenjis", owner(r.str("userId")))), r,
                w -> Rows.pick(withCount(w), LIST))));
        op("GetList_Page_ByZone", r -> ok(Rows.page(Rows.newestFirst(store.where("wenjis", w -> owner(r.str("userId")).test(w)
                && "2".equals(Store.str(w, "wenjiStatus")))), r, w -> Rows.pick(withCount(w), LIST + ",createTime"))));
        op("Zan", r -> Counts.bump(store.byId("wenjis", r.str("id")), "zanCount", "lastZan", r));
        op("Add", r -> {
            if (r.str("title").isBlank() || r.str("userId").isBlank()) {
                return ok("false");
            }
            store.insert("wenjis", Counts.copyParams(obj("userId", r.str("userId"), "wenjiStatus", "0", "fromType", "1",
                    "remark", "", "tags", "", "headerPic", "", "oldAuthor", "", "zanCount", 0, "lastZanIp", "",
                    "lastZanTime", ""), r, EDIT));
            return okTrue();
        });
        op("Update", r -> {
            JSONObject w = store.byId("wenjis", r.str("id"));
            if (w == null) {
                return ok("false");
            }
            Counts.copyParams(w, r, EDIT);
            return okTrue();
        });
        op("Delete", r -> {
            List<String> ids = Arrays.asList(r.str("ids").split(","));
            store.deleteIds("wenjis", r.str("ids"));
            store.table("articles").stream().filter(a -> ids.stream().anyMatch(id -> Store.same(Store.str(a, "wenjiId"), id)))
                    .forEach(a -> Rows.set(a, "wenjiId", 0));
            store.table("collects").removeIf(c -> "1".equals(Store.str(c, "collectType"))
                    && ids.stream().anyMatch(id -> Store.same(Store.str(c, "cId"), id)));
            return okTrue();
        });
        op("UpdateStatus", r -> {
            boolean apply = "1".equals(r.str("toStatus").trim());
            boolean approve = apply && store.count("userAuths", a -> Store.same(Store.str(a, "userId"), r.str("userId"))
                    && "1".equals(Store.str(a, "applyStatus"))) > 0;
            int changed = 0;
            for (String id : r.str("ids").split(",")) {
                JSONObject w = store.byId("wenjis", id);
                if (w == null || !owner(r.str("userId")).test(w)) {
                    continue;
                }
                Rows.set(w, "wenjiStatus", !apply ? "0" : approve ? "2" : "1");
                changed++;
            }
            return changed == 0 ? ok("false") : envelope(approve ? 204 : 100, "true");
        });
    }

    private static Predicate<JSONObject> owner(String userId) {
        return w -> Store.same(Store.str(w, "userId"), userId);
    }

    private static boolean inWenji(JSONObject art, JSONObject w) {
        return Store.same(Store.str(art, "wenjiId"), Store.str(w, "id"));
    }

    /** A copy with artCount = the number of its articles (all of them, as its owner counts them). */
    private JSONObject withCount(JSONObject w) {
        return Rows.set(Store.copy(w), "artCount", store.count("articles", a -> inWenji(a, w)));
    }
}
