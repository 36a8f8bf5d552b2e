// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import org.json.JSONObject;

/**
 * Report.asmx: reports of content (table reports {id, resourceId, resourceType, userId, reportType, reportContent,
 * dealStatus "0" open / "1" dealt with, dealTime, createTime}).
 */
public final class ReportService extends Service {
    static final String FIELDS = "id,resourceId,resourceType,userId,reportType,reportContent,dealStatus,dealTime,createTime";

    public ReportService(Store store) {
        super("Report", store);
        op("Add", r -> {
            if (r.str("resourceId").isBlank()) {
                return ok("false");
            }
            store.insert("reports", Counts.copyParams(obj("dealStatus", "0", "dealTime", ""), r,
                    "resourceId,resourceType,userId,reportType,reportContent"));
            return okTrue();
        });
        op("GetModel", r -> {
            JSONObject rep = store.byId("reports", r.str("id"));
            return ok(rep == null ? null : Rows.pick(rep, FIELDS));
        });
    }
}
