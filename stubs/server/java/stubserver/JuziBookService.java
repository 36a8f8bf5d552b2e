// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import org.json.JSONObject;

/**
 * JuziBook.asmx: the books sentences quote (table juziBooks: id, byBook, byUser, picture = file under
 * Files/juzibooks, remark, isLock "Y"/"N", editUserId, status -1 invalid / 0,1 ok / 2 under review, zanCount,
 * lastZan*, viewCount, lastView*, createTime), looked up by name. A book the sentences name without a row is
 * "not confirmed yet" (data null). An edit of picture and remark puts the entry under review (status 2, locked).
 * JuziWriterService is the same for writers.
 */
public class JuziBookService extends Service {
    private final String table, key;

    public JuziBookService(Store store) {
        this("JuziBook", store, "juziBooks", "byBook",
                "id,byBook,byUser,picture,remark,isLock,editUserId,createTime,zanCount,status,lastZanIp,lastZanTime,"
                        + "viewCount,lastViewIp,lastViewTime", "id,byBook,byUser,picture,v_juziCount", "byUser");
    }

    /** key: the name field (also the sentences' field); editable: the fields Update takes besides picture and remark. */
    protected JuziBookService(String name, Store store, String table, String key, String fields, String listFields,
            String editable) {
        super(name, store);
        this.table = table;
        this.key = key;
        op("GetModel", r -> {
            JSONObject row = byName(r.str(key).trim());
            row = row != null ? row : byName(r.twice(key).trim());
            return ok(row == null ? null : Rows.pick(row, fields));
        });
        op("GetList_Page", r -> ok(Rows.page(store.where(table, b -> !"-1".equals(Store.str(b, "status"))), r,
                b -> Rows.pick(Rows.set(Store.copy(b), "v_juziCount",
                        store.count("juzis", j -> Store.same(Store.str(j, key), Store.str(b, key)))), listFields))));
        op("Zan", r -> Counts.bump(store.byId(table, r.str("id")), "zanCount", "lastZan", r));
        op("UpdateViewCount", r -> Counts.bump(store.byId(table, r.str("id")), "viewCount", "lastView", r));
        op("Update", r -> {
            JSONObject row = store.byId(table, r.str("id"));
            if (row == null || "Y".equalsIgnoreCase(Store.str(row, "isLock"))) {
                return ok("false");
            }
            Counts.copyParams(row, r, "picture,remark," + editable);
            Rows.set(row, "editUserId", r.str("userId"));
            Rows.set(row, "status", "2");
            Rows.set(row, "isLock", "Y");
            return okTrue();
        });
    }

    private JSONObject byName(String name) {
        return name.isEmpty() ? null : store.first(table, key, name);
    }
}
