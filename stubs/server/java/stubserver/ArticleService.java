// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Article.asmx: articles (table articles: the stored F_ART fields, plus isTop "1" = home banner and isPush "1" =
 * recommended), their types (table artTypes {typemark, typename, typepmark, typepname}) and the home screens, which
 * also show sentences (juzis), the newest notice (notices) and the feel wall (feels). Only artStatus "1" is public.
 */
public final class ArticleService extends Service {
    static final int BANNER = 4, NEW = 8, RAND = 8, PER_GROUP = 6, JUZI = 8, FEEL_PAGE = 20;

    public ArticleService(Store store) {
        super("Article", store);
        op("GetAppMainIndex", r -> ok(mainIndex(new JSONObject())));
        op("GetAppMainWZ", r -> ok(mainWZ(new JSONObject())));
        op("GetAppMainJZ", r -> ok(mainJZ(new JSONObject())));
        op("GetAppMainAll", r -> {
            JSONObject all = mainJZ(mainWZ(mainIndex(new JSONObject())));
            List<JSONObject> feels = Rows.newestFirst(store.table("feels"));
            Rows.set(all, "listFeelFirstPage", Rows.top(feels, FEEL_PAGE, f -> Rows.pick(store.joinUser(f, "userId", ""),
                    "id,userId,visitorName,pback,showImg,content,createTime,userName,userNickName")));
            return ok(Rows.set(all, "feelRecordCount", feels.size()));
        });
    }

    /** Public articles, newest first. */
    public List<JSONObject> publicNewest() {
        return Rows.newestFirst(store.where("articles", a -> "1".equals(Store.str(a, "artStatus"))));
    }

    /** An article with every F_ART field (author, type name and comment count from artDiscusses joined in). */
    public JSONObject full(JSONObject art) {
        JSONObject a = store.joinUser(art, "userId", "v_");
        Rows.set(a, "v_typename", typeName(Store.str(art, "artType")));
        Rows.set(a, "v_disCount", store.count("artDiscusses", d -> Store.same(Store.str(d, "artId"), Store.str(art, "id"))));
        return Rows.pick(a, Rows.F_ART);
    }

    public String typeName(String typeMark) {
        return Store.str(store.first("artTypes", "typemark", typeMark), "typename");
    }

    /** The parent type of an article type mark ("" when unknown). */
    public String parentOf(String typeMark) {
        return Store.str(store.first("artTypes", "typemark", typeMark), "typepmark");
    }

    /** The parent groups (typepmark) in artTypes order; the seed's are 文章, 散文, 日记, 诗词, 小说, 其他. */
    public List<String> groups() {
        return store.table("artTypes").stream().map(t -> Store.str(t, "typepmark")).distinct().collect(Collectors.toList());
    }

    /** Home tab: banner (isTop), newest notice ({} when none), newest and random articles. */
    JSONObject mainIndex(JSONObject out) {
        List<JSONObject> arts = publicNewest();
        List<JSONObject> notices = Rows.newestFirst(store.table("notices"));
        Rows.set(out, "listTopBanner", Rows.top(Rows.filter(arts, a -> "1".equals(Store.str(a, "isTop"))), BANNER,
                a -> Rows.pick(a, Rows.IT)));
        Rows.set(out, "top1Notice", notices.isEmpty() ? new JSONObject() : Rows.pick(notices.get(0), Rows.IT));
        Rows.set(out, "listArtNew", Rows.top(arts, NEW, a -> Rows.pick(a, Rows.IT)));
        return Rows.set(out, "listArtRand", Rows.top(Rows.shuffled(arts, store.random), RAND, a -> Rows.pick(a, Rows.IT)));
    }

    /** Articles tab: listWZ1..listWZ6 = the newest public articles of each parent group, with their type name. */
    JSONObject mainWZ(JSONObject out) {
        List<JSONObject> arts = publicNewest();
        List<String> groups = groups();
        for (int g = 0; g < 6; g++) {
            String group = g < groups.size() ? groups.get(g) : "\0";
            Rows.set(out, "listWZ" + (g + 1), Rows.top(Rows.filter(arts, a -> group.equals(parentOf(Store.str(a, "artType")))),
                    PER_GROUP, a -> Rows.pick(Rows.set(Store.copy(a), "typename", typeName(Store.str(a, "artType"))),
                            "id,title,artType,typename")));
        }
        return out;
    }

    /** Sentences tab: random and newest sentences. */
    JSONObject mainJZ(JSONObject out) {
        List<JSONObject> juzis = Rows.newestFirst(store.table("juzis"));
        Rows.set(out, "listJzRand", Rows.top(Rows.shuffled(juzis, store.random), JUZI, j -> Rows.pick(j, Rows.JZ3)));
        return Rows.set(out, "listJzNew", Rows.top(juzis, JUZI, j -> Rows.pick(j, Rows.JZ3)));
    }
}
