// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Charts.asmx: a user's statistics computed from the store: counts of their articles, juzis and feels, the number
 * of characters written (article text without tags, juzis, feels), the views of their articles and juzis, the days
 * since registering, per-month counts for the last six months (up to the current month), articles per parent type
 * (the artTypes groups) and juzis per type (1 经典名句, 2 美句摘抄, else 原创). Lists are [{Key, Value}].
 */
public final class ChartsService extends Service {
    static final int MONTHS = 6;

    public ChartsService(Store store) {
        super("Charts", store);
        op("GetUserAllCharts", r -> {
            JSONObject u = store.user(r.str("userId"));
            String id = u == null ? r.str("userId") : Store.str(u, "id");
            List<JSONObject> arts = mine("articles", id), jzs = mine("juzis", id), feels = mine("feels", id);
            long words = 0, views = 0;
            for (JSONObject a : arts) {
                words += text(Store.str(a, "content").replaceAll("<[^>]*>", "").replace("&nbsp;", " "));
                views += UserService.num(a, "viewCount");
            }
            for (JSONObject j : jzs) {
                words += text(Store.str(j, "content"));
                views += UserService.num(j, "viewCount");
            }
            for (JSONObject f : feels) {
                words += text(Store.str(f, "content"));
            }
            long created = u == null ? 0 : Rows.millis(u.opt("createTime"));
            int days = created <= 0 ? 0 : (int) Math.max(1, (System.currentTimeMillis() - created) / 86_400_000L + 1);

            Map<String, Integer> groups = new LinkedHashMap<>();
            for (JSONObject t : store.table("artTypes")) {
                groups.putIfAbsent(Store.str(t, "typepname"), 0);
            }
            for (JSONObject a : arts) {
                JSONObject t = store.first("artTypes", "typemark", Store.str(a, "artType"));
                groups.merge(t == null ? "其他" : Store.str(t, "typepname"), 1, Integer::sum);
            }
            Map<String, Integer> jzTypes = new LinkedHashMap<>();
            jzTypes.put("经典名句", 0);
            jzTypes.put("美句摘抄", 0);
            jzTypes.put("原创", 0);
            for (JSONObject j : jzs) {
                String t = Store.str(j, "juziType");
                jzTypes.merge("1".equals(t) ? "经典名句" : "2".equals(t) ? "美句摘抄" : "原创", 1, Integer::sum);
            }
            return ok(obj("artCount", arts.size(), "jzCount", jzs.size(), "feelCount", feels.size(),
                    "wordCount", words, "viewCount", views, "comeTimeNumber", days,
                    "listTrendsArt", trends(arts), "listTrendsJz", trends(jzs), "listTrendsFeel", trends(feels),
                    "listArtTypeColumns", pairs(groups), "listJzTypePie", pairs(jzTypes)));
        });
    }

    private List<JSONObject> mine(String table, String userId) {
        return store.where(table, x -> Store.same(Store.str(x, "userId"), userId));
    }

    /** Characters without white space. */
    private static long text(String s) {
        return s.replaceAll("[\\s\\u3000]", "").length();
    }

    /** Rows per month for the last MONTHS months, oldest first, keyed "M月". */
    private static JSONArray trends(List<JSONObject> rows) {
        Map<String, Integer> months = new LinkedHashMap<>();
        YearMonth now = YearMonth.now();
        for (int i = MONTHS - 1; i >= 0; i--) {
            months.put(now.minusMonths(i).toString(), 0);
        }
        for (JSONObject row : rows) {
            long ms = Rows.millis(row.opt("createTime"));
            String ym = YearMonth.from(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault())).toString();
            months.computeIfPresent(ym, (k, v) -> v + 1);
        }
        JSONArray out = new JSONArray();
        months.forEach((k, v) -> out.put(obj("Key", Integer.parseInt(k.substring(5)) + "月", "Value", v)));
        return out;
    }

    private static JSONArray pairs(Map<String, Integer> counts) {
        JSONArray out = new JSONArray();
        counts.forEach((k, v) -> out.put(obj("Key", k, "Value", v)));
        return out;
    }
}
