// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import org.json.JSONObject;

/**
 * Diary.asmx: diaries (table diaries {id, userId, title, content, pictures, openFlag 0/1, lockFlag 0/1, isUseTitle,
 * createTime, modifyTime}). Written with "pictures", answered under the key "pictutes" as the client reads it; the
 * content is stored as HTML (line breaks as "<br />", which the editor turns back into lines).
 */
public final class DiaryService extends Service {
    static final String LIST = "id,title,pictutes,openFlag,lockFlag,isUseTitle,createTime";
    static final String EDIT = "title,content,openFlag,lockFlag,isUseTitle,pictures";

    public DiaryService(Store store) {
        super("Diary", store);
        op("GetModel", r -> {
            JSONObject d = store.byId("diaries", r.str("id"));
            return d == null ? error(200)
                    : ok(Rows.pick(view(d), "id,userId,title,content,pictutes,openFlag,lockFlag,isUseTitle,createTime,modifyTime"));
        });
        op("GetList_Page_ByUser", r -> ok(Rows.page(Rows.newestFirst(store.where("diaries",
                d -> Store.same(Store.str(d, "userId"), r.str("userId")))), r, d -> Rows.pick(view(d), LIST))));
        op("GetList_Page_Open", r -> ok(Rows.page(Rows.newestFirst(store.where("diaries",
                d -> "1".equals(Store.str(d, "openFlag")))), r, d -> Rows.pick(view(d), "userId," + LIST))));
        op("Add", r -> {
            JSONObject u = store.user(r.str("userId"));
            if (u == null || r.str("content").isBlank()) {
                return ok("false");
            }
            JSONObject d = obj("userId", Store.str(u, "id"), "openFlag", "0", "lockFlag", "0", "isUseTitle", "1");
            copy(r, d);
            Rows.set(d, "modifyTime", System.currentTimeMillis());
            store.insert("diaries", d);
            return okTrue();
        });
        op("Update", r -> {
            JSONObject d = store.byId("diaries", r.str("id"));
            if (d == null) {
                return ok("false");
            }
            copy(r, d);
            Rows.set(d, "modifyTime", System.currentTimeMillis());
            return okTrue();
        });
        op("Delete", r -> {
            store.deleteIds("diaries", r.str("ids"));
            return okTrue();
        });
    }

    private static void copy(Req r, JSONObject d) {
        for (String f : EDIT.split(",")) {
            if (r.has(f)) {
                Rows.set(d, f, f.equals("content") ? Rows.html(r.str(f)) : r.str(f).trim());
            }
        }
    }

    private static JSONObject view(JSONObject d) {
        return Rows.set(Store.copy(d), "pictutes", Store.str(d, "pictures"));
    }
}
