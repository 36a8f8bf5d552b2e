// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * HelpGuide.asmx: help pages (table helpGuides {id, title, content HTML, platformType, sortNum, viewCount,
 * createTime}), listed by sortNum then id; opening one counts a view; a missing one answers null.
 */
public final class HelpGuideService extends Service {
    public HelpGuideService(Store store) {
        super("HelpGuide", store);
        op("GetList", r -> {
            List<JSONObject> rows = store.where("helpGuides", g -> true);
            rows.sort(Comparator.comparingLong((JSONObject g) -> UserService.num(g, "sortNum")).thenComparingLong(Rows::numericId));
            return ok(Rows.top(rows, -1, g -> Rows.pick(g, Rows.IT)));
        });
        op("GetModel", r -> {
            JSONObject g = store.byId("helpGuides", r.str("id"));
            if (g == null) {
                return ok(null);
            }
            Rows.set(g, "viewCount", UserService.num(g, "viewCount") + 1);
            return ok(Rows.pick(g, "id,title,content,platformType,sortNum,viewCount,createTime"));
        });
    }
}
