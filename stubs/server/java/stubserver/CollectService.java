// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.List;

import org.json.JSONObject;

/**
 * Collect.asmx: a user's collection (table collects {id, collectType, userId, cId, createTime}); collectType 0
 * article, 1 anthology, 2 sentence, 3 sentence writer, 4 sentence book, 5 FM track; cId = the item's id. Collecting
 * an item twice answers 202 (IsCollect); a missing item "false". Lists join the fields each type shows.
 */
public final class CollectService extends Service {
    static final String BASE = "id,collectType,userId,cId,createTime";
    /** Per collectType: the item's table and the joined fields as "outName=itemField". */
    static final String[][] TYPES = {
            {"articles", "v_artTitle=title"},
            {"wenjis", "v_wenjiTitle=title,v_wenjiPic=headerPic"},
            {"juzis", "v_juzi_juziType=juziType,v_juzi_content=content,v_juzi_byUser=byUser,v_juzi_byBook=byBook"},
            {"juziWriters", "v_juziwriter_pic=picture,v_juziwriter_name=byUser"},
            {"juziBooks", "v_juzibook_pic=picture,v_juzibook_name=byBook"},
            {"fmMusics", "musicName=musicName,author=author,musicUrl=musicUrl,coverImg=coverImg,typeName=typeName"}};

    public CollectService(Store store) {
        super("Collect", store);
        op("Add", r -> {
            int type = r.integer("collectType", -1);
            String userId = r.str("userId").trim(), cId = r.str("cId").trim();
            JSONObject item = type < 0 || type >= TYPES.length ? null : store.byId(TYPES[type][0], cId);
            if (item == null || userId.isEmpty()) {
                return ok("false");
            }
            if (store.count("collects", c -> Store.same(Store.str(c, "userId"), userId)
                    && Store.same(Store.str(c, "collectType"), type) && Store.same(Store.str(c, "cId"), cId)) > 0) {
                return error(202);
            }
            store.insert("collects", obj("collectType", String.valueOf(type), "userId", userId, "cId", Rows.numericId(item)));
            return okTrue();
        });
        op("Delete", r -> {
            store.deleteIds("collects", r.str("ids"));
            return okTrue();
        });
        // type = one collectType ("" = all).
        op("GetList_Page_ByUser", r -> {
            String type = r.str("type").trim();
            List<JSONObject> rows = Rows.newestFirst(store.where("collects",
                    c -> Store.same(Store.str(c, "userId"), r.str("userId"))
                            && (type.isEmpty() || Store.same(Store.str(c, "collectType"), type))));
            return ok(Rows.page(rows, r, this::row));
        });
    }

    private JSONObject row(JSONObject c) {
        int type = (int) Counts.number(c, "collectType");
        if (type < 0 || type >= TYPES.length) {
            return Rows.pick(c, BASE);
        }
        JSONObject item = store.byId(TYPES[type][0], Store.str(c, "cId"));
        if (type == 5 && item != null) {
            JSONObject fmType = store.byId("fmTypes", Store.str(item, "fmType"));
            item = Rows.set(Store.copy(item), "typeName", Store.str(fmType, "typeName"));
        }
        JSONObject out = Store.copy(c);
        StringBuilder fields = new StringBuilder(BASE);
        for (String pair : TYPES[type][1].split(",")) {
            String[] p = pair.split("=");
            Rows.set(out, p[0], Store.str(item, p[1]));
            fields.append(',').append(p[0]);
        }
        return Rows.pick(out, fields.toString());
    }
}
