// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import org.json.JSONObject;

/**
 * UserAuth.asmx: identity applications (table userAuths {id, userId, realName, userSex, userHeader, userPhone,
 * userIdCard, userAddress, applyReason, applyStatus 0 pending / 1 passed / 2 refused, createTime}). One per user:
 * applying again replaces the data and sets it pending. An unknown user gets "missAuthority".
 */
public final class UserAuthService extends Service {
    static final String FIELDS = "id,userId,realName,userSex,userHeader,userPhone,userIdCard,userAddress,applyReason,"
            + "applyStatus,createTime";

    public UserAuthService(Store store) {
        super("UserAuth", store);
        op("GetModelByUserId", r -> {
            if (store.user(r.str("userId")) == null) {
                return ok("missAuthority");
            }
            JSONObject a = store.first("userAuths", "userId", r.str("userId"));
            return ok(a == null ? null : Rows.pick(a, FIELDS));
        });
        op("Apply", r -> {
            JSONObject u = store.user(r.str("userId"));
            if (u == null || r.str("realName").isBlank()) {
                return ok("false");
            }
            JSONObject a = store.first("userAuths", "userId", r.str("userId"));
            if (a == null) {
                a = store.insert("userAuths", obj("userId", Store.str(u, "id")));
            }
            for (String f : "realName,userSex,userHeader,userPhone,userIdCard,userAddress,applyReason".split(",")) {
                Rows.set(a, f, r.str(f).trim());
            }
            Rows.set(a, "applyStatus", "0");
            Rows.set(a, "createTime", System.currentTimeMillis());
            return okTrue();
        });
    }
}
