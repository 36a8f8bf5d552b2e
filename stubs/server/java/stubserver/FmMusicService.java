// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * FmMusic.asmx: FM tracks (table fmMusics {id, musicName, fmType = FmType id, tags (comma separated), musicUrl =
 * absolute URL (the seed's are tones under /Files/fmmusic/ made at load, see Media), author, formAddress, coverImg =
 * file under Files/fmmusiccover, remark, sort, zanCount, lastZan*, listenCount, createTime}); comments are
 * fmDiscusses. Lists go by sort, then id.
 */
public final class FmMusicService extends Service {
    static final String FIELDS = "id,musicName,fmType,tags,musicUrl,author,formAddress,coverImg,remark,sort,zanCount,"
            + "listenCount,v_disCount,createTime";
    static final String LIST = "id,musicName,author,musicUrl,coverImg";

    public FmMusicService(Store store) {
        super("FmMusic", store);
        op("GetModel", r -> {
            JSONObject m = store.byId("fmMusics", r.str("id"));
            return ok(m == null ? null : Rows.pick(Rows.set(Store.copy(m), "v_disCount",
                    store.count("fmDiscusses", d -> Store.same(Store.str(d, "fmMusicId"), Store.str(m, "id")))), FIELDS));
        });
        op("GetList_Page", r -> ok(Rows.page(tracks(m -> true), r, m -> Rows.pick(m, LIST))));
        op("GetList_Page_ByType", r -> ok(Rows.page(tracks(m -> Store.same(Store.str(m, "fmType"), r.str("type"))), r,
                m -> Rows.pick(m, LIST))));
        op("GetList_Page_ByTag", r -> {
            String tag = r.twice("tag").trim();
            return ok(Rows.page(tracks(m -> Arrays.stream(Store.str(m, "tags").split("[,，\\s]+"))
                    .anyMatch(t -> Store.same(t, tag))), r, m -> Rows.pick(m, LIST)));
        });
        op("UpdateListenCount", r -> Counts.bump(store.byId("fmMusics", r.str("id")), "listenCount", null, r));
        op("Zan", r -> Counts.bump(store.byId("fmMusics", r.str("id")), "zanCount", "lastZan", r));
    }

    private List<JSONObject> tracks(Predicate<JSONObject> test) {
        return FmTypeService.sorted(store.where("fmMusics", test));
    }
}
