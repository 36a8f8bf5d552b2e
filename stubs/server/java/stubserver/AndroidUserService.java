// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import org.json.JSONObject;

/** AndroidUser.asmx: CheckAndroidUser (no caller; fields unknown) records what it is sent in table androidUsers. */
public final class AndroidUserService extends Service {
    public AndroidUserService(Store store) {
        super("AndroidUser", store);
        op("CheckAndroidUser", r -> {
            store.insert("androidUsers", Rows.set(new JSONObject(r.params()), "ip", r.ip));
            return okTrue();
        });
    }
}
