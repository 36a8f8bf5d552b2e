// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Article.asmx: articles (table articles: the stored F_ART fields, plus isTop "1" = home banner and isPush "1" =
 * recommended), their types (table artTypes {typemark, typename, typepmark, typepname}) and the home screens, which
 * also show sentences (juzis), the newest notice (notices) and the feel wall (feels). Only artStatus "1" is public;
 * new articles get the baseData setting newArticleStatus ("1" when unset). wenjiId links an article to an anthology
 * (wenjis, 0 = none); its comments are artDiscusses. The content the app writes (plain text) is stored as HTML, its line
 * breaks as "<br />", as the editor and the detail screen read it.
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
        // ---- one article and its counters ----
        op("GetModel", r -> {
            JSONObject a = store.byId("articles", r.str("id"));
            return a == null ? error(200) : ok(full(a));
        });
        op("UpdateViewCount", r -> Counts.bump(store.byId("articles", r.str("id")), "viewCount", "lastView", r));
        op("Zan", r -> Counts.bump(store.byId("articles", r.str("id")), "zanCount", "lastZan", r));
        // ---- short lists (topNumber) ----
        op("GetList_New", r -> ok(Rows.top(publicNewest(), Counts.top(r, "topNumber", 10), this::it)));
        op("GetList_Hot", r -> ok(Rows.top(hottest(), Counts.top(r, "topNumber", 10), this::it)));
        op("GetList_Rand", r -> ok(Rows.top(Rows.shuffled(publicNewest(), store.random), Counts.top(r, "topNumber", 10),
                this::it)));
        op("GetList_NewAndRand", r -> ok(obj(
                "data1", Rows.top(publicNewest(), Counts.top(r, "topNumber1", 10), this::it),
                "data2", Rows.top(Rows.shuffled(publicNewest(), store.random), Counts.top(r, "topNumber2", 10), this::it))));
        op("GetList_IndexTop", r -> ok(Rows.top(Rows.filter(publicNewest(), a -> "1".equals(Store.str(a, "isTop"))),
                Counts.top(r, "topNumber", BANNER), this::it)));
        op("GetList_ByParentType", r -> ok(Rows.top(inGroup(r.twice("parentType")), Counts.top(r, "topNumber", PER_GROUP),
                this::typed)));
        op("GetList_ByParentTypeAll", r -> {
            JSONObject out = new JSONObject();
            List<String> groups = groups();
            for (int g = 0; g < 6; g++) {
                Rows.set(out, "data" + (g + 1), Rows.top(inGroup(g < groups.size() ? groups.get(g) : "\0"),
                        Counts.top(r, "topNumber", PER_GROUP), this::typed));
            }
            return ok(out);
        });
        op("GetList_Rand_About", r -> {
            // Other public articles of the same type first, then of the same group, in random order.
            String type = r.twice("artType"), id = r.str("artId");
            List<JSONObject> others = Rows.shuffled(Rows.filter(publicNewest(), a -> !Store.same(Store.str(a, "id"), id)),
                    store.random);
            List<JSONObject> about = Rows.filter(others, a -> Store.same(Store.str(a, "artType"), type));
            about.addAll(Rows.filter(others, a -> !Store.same(Store.str(a, "artType"), type)
                    && Store.same(parentOf(Store.str(a, "artType")), parentOf(type))));
            return ok(Rows.top(about, Counts.top(r, "topNumber", 5), this::it));
        });
        // ---- paged lists (pageIndex, pageSize; allNumber on every row) ----
        op("GetList_ByType_Page", r -> ok(Rows.page(ofType(r.twice("artType")), r, this::it)));
        op("GetList_ByType_Page_AllNumber", r -> ok(String.valueOf(ofType(r.twice("artType")).size())));
        op("GetList_ByWenjiId_Page", r -> ok(Rows.page(Rows.filter(publicNewest(),
                a -> Store.same(Store.str(a, "wenjiId"), r.str("wenjiId").trim())), r, this::it)));
        op("GetList_Page_Search", r -> {
            String q = r.twice("searchStr").trim();
            return ok(Rows.page(Rows.filter(publicNewest(), a -> Counts.contains(Store.str(a, "title"), q)
                    || Counts.contains(Store.str(a, "content").replaceAll("<[^>]*>", ""), q)), r, this::it));
        });
        op("GetList_Page_New", r -> ok(Rows.page(publicNewest(), r, this::it)));
        op("GetList_Page_Hot", r -> ok(Rows.page(hottest(), r, this::it)));
        op("GetList_Page_Push", r -> ok(Rows.page(Rows.filter(publicNewest(), a -> "1".equals(Store.str(a, "isPush"))), r,
                this::it)));
        // A zone shows the user's public articles; the user's own list shows all of them, with their status.
        op("GetList_Page_ByZone", r -> ok(Rows.page(Rows.filter(publicNewest(), byUser(r)), r, this::owned)));
        op("GetList_Page_ByUser", r -> ok(Rows.page(Rows.newestFirst(store.where("articles", byUser(r))), r, this::owned)));
        // ---- writing ----
        op("Add", r -> {
            if (r.str("title").isBlank() || r.str("userId").isBlank()) {
                return ok("false");
            }
            JSONObject a = Counts.copyParams(obj("artType", "", "content", "", "musicId", "", "skin", "", "pictures", "",
                    "viewCount", 0, "zanCount", 0, "lastViewIp", "", "lastViewTime", "", "lastViewRemark", "",
                    "lastZanIp", "", "lastZanTime", ""), r, "title,artType,content,userId,musicId,skin,pictures");
            Rows.set(a, "wenjiId", r.integer("wenjiId", 0));
            Rows.set(a, "content", Rows.html(Store.str(a, "content")));
            store.insert("articles", Rows.set(a, "artStatus", store.setting("newArticleStatus", "1")));
            return okTrue();
        });
        op("Update", r -> {
            JSONObject a = store.byId("articles", r.str("id"));
            if (a == null) {
                return ok("false");
            }
            Counts.copyParams(a, r, "title,artType,content,musicId,skin,pictures");
            Rows.set(a, "content", Rows.html(Store.str(a, "content")));
            if (r.has("wenjiId")) {
                Rows.set(a, "wenjiId", r.integer("wenjiId", 0));
            }
            return okTrue();
        });
        op("Delete", r -> {
            List<String> ids = Arrays.asList(r.str("ids").split(","));
            store.deleteIds("articles", r.str("ids"));
            store.table("artDiscusses").removeIf(d -> ids.stream().anyMatch(id -> Store.same(Store.str(d, "artId"), id)));
            store.table("collects").removeIf(c -> "0".equals(Store.str(c, "collectType"))
                    && ids.stream().anyMatch(id -> Store.same(Store.str(c, "cId"), id)));
            return okTrue();
        });
    }

    private JSONObject it(JSONObject a) {
        return Rows.pick(a, Rows.IT);
    }

    /** {id,title,artType,v_typename}. */
    private JSONObject typed(JSONObject a) {
        return Rows.pick(Rows.set(Store.copy(a), "v_typename", typeName(Store.str(a, "artType"))), "id,title,artType,v_typename");
    }

    /** An author's list row {id,title,artStatus,viewCount,v_typename,createTime}. */
    private JSONObject owned(JSONObject a) {
        return Rows.pick(Rows.set(Store.copy(a), "v_typename", typeName(Store.str(a, "artType"))),
                "id,title,artStatus,viewCount,v_typename,createTime");
    }

    private static Predicate<JSONObject> byUser(Req r) {
        String userId = r.twice("userId").trim();
        return a -> Store.same(Store.str(a, "userId"), userId);
    }

    /** Public articles, most viewed first (then most liked, then newest). */
    List<JSONObject> hottest() {
        List<JSONObject> arts = new ArrayList<>(publicNewest());
        arts.sort(Comparator.comparingLong((JSONObject a) -> Counts.number(a, "viewCount"))
                .thenComparingLong(a -> Counts.number(a, "zanCount")).reversed());
        return arts;
    }

    /** Public articles of a type mark, or of every type of a parent mark, newest first. */
    List<JSONObject> ofType(String mark) {
        return Rows.filter(publicNewest(), a -> Store.same(Store.str(a, "artType"), mark)
                || Store.same(parentOf(Store.str(a, "artType")), mark));
    }

    /** Public articles whose type belongs to the parent group, newest first. */
    List<JSONObject> inGroup(String parent) {
        return Rows.filter(publicNewest(), a -> Store.same(parentOf(Store.str(a, "artType")), parent));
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
