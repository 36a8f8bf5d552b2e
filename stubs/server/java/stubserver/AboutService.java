// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

/** About.asmx: the site's fixed pages (table abouts {type: "关于本站" / "常见问题", content: HTML}); unknown type → "". */
public final class AboutService extends Service {
    public AboutService(Store store) {
        super("About", store);
        op("GetValByType", r -> ok(Store.str(store.first("abouts", "type", r.str("type").trim()), "content")));
    }
}
