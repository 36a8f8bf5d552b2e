// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import org.json.JSONObject;

/** ArtType.asmx: article types (table artTypes {typemark, typename, typepmark, typepname}). */
public final class ArtTypeService extends Service {
    static final String FIELDS = "typemark,typename,typepmark,typepname";

    public ArtTypeService(Store store) {
        super("ArtType", store);
        // A type mark; a parent mark answers as a type of its own (its name for both levels). Unknown → 200.
        op("GetModelByMark", r -> {
            String mark = r.twice("typeMark").trim();
            JSONObject t = store.first("artTypes", "typemark", mark);
            JSONObject p = t == null ? store.first("artTypes", "typepmark", mark) : null;
            if (p != null) {
                t = obj("typemark", Store.str(p, "typepmark"), "typename", Store.str(p, "typepname"),
                        "typepmark", Store.str(p, "typepmark"), "typepname", Store.str(p, "typepname"));
            }
            return t == null ? error(200) : ok(Rows.pick(t, FIELDS));
        });
    }
}
