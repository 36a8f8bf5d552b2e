// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Juzi.asmx: sentences (table juzis: id, juziType "1"/"2"/"3", userId, byUser = writer, byBook = book, backStyle,
 * content, zanCount, lastZan*, viewCount, lastView*, createTime); comments are juziDiscusses. Lists are newest first;
 * "previous"/"next" go by id within the type. byUser, byBook and searchStr arrive URL-encoded twice.
 */
public final class JuziService extends Service {
    static final String LIST_FIELDS = "id,juziType,content,createTime";

    public JuziService(Store store) {
        super("Juzi", store);
        op("GetList_New", r -> ok(Rows.top(newest(), Counts.top(r, "topNumber", 10), this::jz3)));
        op("GetList_Rand", r -> ok(Rows.top(Rows.shuffled(newest(), store.random), Counts.top(r, "topNumber", 10), this::jz3)));
        op("GetList_NewAndRand", r -> ok(obj(
                "data1", Rows.top(newest(), Counts.top(r, "topNumber1", 10), this::jz3),
                "data2", Rows.top(Rows.shuffled(newest(), store.random), Counts.top(r, "topNumber2", 10), this::jz3))));
        op("GetList_About", r -> ok(Rows.top(Rows.shuffled(where(ofType(r.twice("juziType").trim())), store.random),
                Counts.top(r, "topNumber", 5), this::jz3)));
        op("GetList_WriterBooks", r -> {
            String writer = r.twice("byUser").trim();
            JSONArray out = new JSONArray();
            where(j -> Store.same(Store.str(j, "byUser"), writer)).stream().map(j -> Store.str(j, "byBook"))
                    .filter(b -> !b.isBlank()).distinct().forEach(b -> out.put(obj("byBook", b)));
            return ok(out);
        });
        op("GetList_Page_Search", r -> {
            String q = r.twice("searchStr").trim();
            return ok(Rows.page(where(j -> Counts.contains(Store.str(j, "content"), q)
                    || Counts.contains(Store.str(j, "byUser"), q) || Counts.contains(Store.str(j, "byBook"), q)), r, this::jza));
        });
        op("GetList_ByType_Page", r -> ok(Rows.page(where(ofType(r.twice("juziType").trim())), r, this::jza)));
        op("GetList_ByWriter_Page", r -> ok(Rows.page(where(by("byUser", r.twice("byUser"))), r, this::jza)));
        op("GetList_ByBook_Page", r -> ok(Rows.page(where(by("byBook", r.twice("byBook"))), r, this::jza)));
        op("GetList_Page_ByUser", r -> ok(Rows.page(where(by("userId", r.twice("userId"))), r,
                j -> Rows.pick(j, LIST_FIELDS))));
        // One sentence; "no such sentence" is data null for the three neighbours, a 200 for GetModel.
        op("GetModel", r -> {
            JSONObject j = store.byId("juzis", r.str("id"));
            return j == null ? error(200) : ok(full(j));
        });
        op("GetList_ThePre", r -> ok(neighbour(r, false)));
        op("GetList_TheNext", r -> ok(neighbour(r, true)));
        op("GetList_TheRand", r -> {
            List<JSONObject> any = Rows.shuffled(where(ofType(r.twice("juziType").trim())
                    .and(j -> !Store.same(Store.str(j, "id"), r.str("id").trim()))), store.random);
            return ok(any.isEmpty() ? null : full(any.get(0)));
        });
        op("Zan", r -> Counts.bump(store.byId("juzis", r.str("id")), "zanCount", "lastZan", r));
        op("UpdateViewCount", r -> Counts.bump(store.byId("juzis", r.str("id")), "viewCount", "lastView", r));
        op("Add", r -> {
            if (r.str("content").isBlank() || r.str("userId").isBlank()) {
                return ok("false");
            }
            store.insert("juzis", Counts.copyParams(obj("juziType", "1", "backStyle", "", "byUser", "", "byBook", "",
                    "zanCount", 0, "lastZanIp", "", "lastZanTime", "", "viewCount", 0, "lastViewIp", "", "lastViewTime", ""),
                    r, "userId,content,juziType,backStyle,byUser,byBook"));
            return okTrue();
        });
        op("Update", r -> {
            JSONObject j = store.byId("juzis", r.str("id"));
            if (j == null || !Store.same(Store.str(j, "userId"), r.str("userId"))) {
                return ok("false");
            }
            Counts.copyParams(j, r, "content,juziType,backStyle,byUser,byBook");
            return okTrue();
        });
        op("Delete", r -> {
            List<String> ids = Arrays.asList(r.str("ids").split(","));
            store.deleteIds("juzis", r.str("ids"));
            store.table("juziDiscusses").removeIf(d -> ids.stream().anyMatch(id -> Store.same(Store.str(d, "juziId"), id)));
            store.table("collects").removeIf(c -> "2".equals(Store.str(c, "collectType"))
                    && ids.stream().anyMatch(id -> Store.same(Store.str(c, "cId"), id)));
            return okTrue();
        });
    }

    /** Sentences passing the test, newest first. */
    List<JSONObject> where(Predicate<JSONObject> test) {
        return Rows.newestFirst(store.where("juzis", test));
    }

    List<JSONObject> newest() {
        return where(j -> true);
    }

    /** Of a type ("" or "0" = any). */
    static Predicate<JSONObject> ofType(String type) {
        return j -> type.isEmpty() || "0".equals(type) || Store.same(Store.str(j, "juziType"), type);
    }

    static Predicate<JSONObject> by(String field, String value) {
        String v = value.trim();
        return j -> Store.same(Store.str(j, field), v);
    }

    /** The sentence before (next = false: the highest smaller id) or after the given id, of the same type; null at the end. */
    private JSONObject neighbour(Req r, boolean next) {
        long id = r.integer("id", 0);
        Comparator<JSONObject> byId = Comparator.comparingLong(Rows::numericId);
        return store.where("juzis", ofType(r.twice("juziType").trim())).stream()
                .filter(j -> next ? Rows.numericId(j) > id : Rows.numericId(j) < id)
                .min(next ? byId : byId.reversed()).map(this::full).orElse(null);
    }

    /** Every F_JUZI field: author joined in, comment count from juziDiscusses. */
    JSONObject full(JSONObject j) {
        JSONObject out = store.joinUser(j, "userId", "v_");
        Rows.set(out, "v_disCount", store.count("juziDiscusses", d -> Store.same(Store.str(d, "juziId"), Store.str(j, "id"))));
        return Rows.pick(out, Rows.F_JUZI);
    }

    private JSONObject jz3(JSONObject j) {
        return Rows.pick(j, Rows.JZ3);
    }

    private JSONObject jza(JSONObject j) {
        return Rows.pick(j, Rows.JZA);
    }
}
