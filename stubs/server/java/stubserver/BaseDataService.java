// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.Comparator;

import org.json.JSONObject;

/** BaseData.asmx: site settings (table baseData {key, value}) and the app version check (table androidVersions). */
public final class BaseDataService extends Service {
    public BaseDataService(Store store) {
        super("BaseData", store);
        op("GetValueByKey", r -> ok(store.setting(r.str("key"), "")));
        op("CheckIsShowAppAd", r -> ok(obj(
                "isShowAppAd_start", store.setting("isShowAppAd_start", "false"),
                "isShowAppAd_gdt", store.setting("isShowAppAd_gdt", "false"))));
        op("CheckAndroidVersion", this::checkAndroidVersion);
    }

    /**
     * The sent versionCode echoed when it is at least the latest one in androidVersions (= up to date), else
     * "code||versionName||notes" (notes carry line breaks as the two characters backslash and n).
     */
    private JSONObject checkAndroidVersion(Req r) {
        JSONObject latest = store.table("androidVersions").stream()
                .max(Comparator.comparingInt(BaseDataService::code)).orElse(null);
        if (latest == null || r.integer("userAndroidVersionCode", 0) >= code(latest)) {
            return ok(r.str("userAndroidVersionCode").trim());
        }
        return ok(code(latest) + "||" + Store.str(latest, "versionName") + "||" + Store.str(latest, "notes"));
    }

    private static int code(JSONObject version) {
        try {
            return Integer.parseInt(Store.str(version, "versionCode"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
