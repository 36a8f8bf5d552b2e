// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/** FmType.asmx: FM channels (table fmTypes {id, typeName, coverImg = file under Files/fmtype, remark, sort, createTime}). */
public final class FmTypeService extends Service {
    static final String FIELDS = "id,typeName,coverImg,remark,sort,createTime";

    public FmTypeService(Store store) {
        super("FmType", store);
        op("GetModel", r -> {
            JSONObject t = store.byId("fmTypes", r.str("id"));
            return ok(t == null ? null : Rows.pick(t, FIELDS));
        });
        op("GetList_Page", r -> ok(Rows.page(sorted(store.table("fmTypes")), r, t -> Rows.pick(t, FIELDS))));
    }

    /** By sort, then id (a new list). */
    static List<JSONObject> sorted(List<JSONObject> rows) {
        List<JSONObject> copy = Rows.filter(rows, x -> true);
        copy.sort(Comparator.comparingLong((JSONObject x) -> Counts.number(x, "sort")).thenComparingLong(Rows::numericId));
        return copy;
    }
}
