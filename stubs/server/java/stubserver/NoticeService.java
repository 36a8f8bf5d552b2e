// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.List;

import org.json.JSONObject;

/** Notice.asmx: site notices (table notices {id, title, content HTML, createTime, isCanDiscuss "1" = comments on}). */
public final class NoticeService extends Service {
    public NoticeService(Store store) {
        super("Notice", store);
        op("GetModel", r -> {
            JSONObject n = store.byId("notices", r.str("id"));
            return n == null ? error(200) : ok(Rows.pick(n, "id,title,content,createTime,isCanDiscuss"));
        });
        op("GetModelForAndroid", r -> {
            List<JSONObject> all = Rows.newestFirst(store.table("notices"));
            return ok(all.isEmpty() ? null : Rows.pick(all.get(0), Rows.IT));
        });
    }
}
