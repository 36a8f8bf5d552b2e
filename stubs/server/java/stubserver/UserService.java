// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.function.Predicate;

import org.json.JSONObject;

/**
 * User.asmx: accounts (table users, the F_USER fields), log-in look-ups, profile updates, zone views and flowers,
 * user search, active users (from articles and juzis) and the diary password. SendPwdToEmail keeps the mail it
 * would send in table mails {to, userName, subject, content, createTime}.
 */
public final class UserService extends Service {
    public UserService(Store store) {
        super("User", store);
        op("GetModel", r -> ok(model(store.user(r.str("id")))));
        op("GetModelByUserName", r -> ok(model(byName(r.str("userName")))));
        op("GetModelByUserNamePwd", r -> {
            JSONObject u = byName(r.str("userName"));
            return ok(u != null && Store.str(u, "userPwd").equals(r.str("userPwd")) ? model(u) : null);
        });
        op("GetModelByOtherKey", r -> ok(r.str("otherLoginKey").isBlank() ? null
                : model(store.first("users", "otherLoginKey", r.str("otherLoginKey")))));
        op("Add", this::add);
        op("Update1", r -> update(r, "userNickName", "sex", "email", "userAddress", "picture"));
        op("Update2", r -> {
            JSONObject u = store.user(r.str("id"));
            if (u == null) {
                return ok("false");
            }
            if (!Store.str(u, "userPwd").equals(r.str("userOldPwd"))) {
                return ok("oldPwdError");
            }
            return update(r, "userPwd");
        });
        op("Update3", r -> update(r, "userSign", "qq"));
        op("UpdateOtherKeyAndType", r -> update(r, "otherLoginKey", "userType"));
        op("UpdateViewCount", r -> {
            JSONObject u = store.user(r.str("zoneUserId"));
            if (u == null) {
                return ok("false");
            }
            Rows.set(u, "viewCount", num(u, "viewCount") + 1);
            Rows.set(u, "lastViewIp", r.str("lastViewIp", r.ip));
            Rows.set(u, "lastViewTime", r.str("lastViewTime").isBlank() ? System.currentTimeMillis() : r.str("lastViewTime"));
            return okTrue();
        });
        op("UpdateFlower", this::flower);
        op("SendPwdToEmail", r -> {
            JSONObject u = store.first("users", "email", r.str("userEmail"));
            store.insert("mails", obj("to", r.str("userEmail"), "userName", Store.str(u, "userName"),
                    "subject", "文字站：找回密码",
                    "content", "你好，" + Store.str(u, "userName") + "：你在文字站的登录密码是 " + r.str("userPwd")
                            + " ，请妥善保管。"));
            return okTrue();
        });
        op("GetList_Page_FindUsers", r -> {
            String me = r.str("userId");
            return ok(Rows.page(find(r.str("searchStr"), u -> !Store.same(Store.str(u, "id"), me)), r, u -> Rows.set(
                    Rows.pick(u, "id,userNickName,picture"), "isAttent", UserFriendService.follows(store, me, Store.str(u, "id")) ? "y" : "n")));
        });
        op("GetList_Page_FindUsersForAll", r -> ok(Rows.page(find(r.str("searchStr"), u -> true), r,
                u -> Rows.pick(u, "id,userNickName,userSign,picture"))));
        op("GetActivityUsers", r -> {
            List<JSONObject> active = activeUsers();
            int top = r.integer("topNumber", 90);
            return ok(Rows.page(top > 0 && active.size() > top ? active.subList(0, top) : active, r,
                    a -> Rows.pick(a, "userId,userNickName,picture,trendsType,trendsTime")));
        });
        op("UpdateDiaryPwd", r -> {
            JSONObject u = store.user(r.str("id"));
            if (u == null) {
                return ok("false");
            }
            String old = Store.str(u, "diaryPwd");
            if (!old.isEmpty() && !"null".equals(old) && !old.equals(r.str("userOldDiaryPwd"))) {
                return ok("oldPwdError");
            }
            return update(r, "diaryPwd");
        });
        op("ResetDiaryPwd", r -> {
            JSONObject u = store.user(r.str("id"));
            if (u == null) {
                return ok("false");
            }
            if (!Store.str(u, "userPwd").equals(r.str("loginPwd"))) {
                return ok("loginPwdError");
            }
            return update(r, "diaryPwd");
        });
    }

    /** The F_USER object, or null (JSON null: "no such user"). */
    static JSONObject model(JSONObject user) {
        return user == null ? null : Rows.pick(user, Rows.F_USER);
    }

    JSONObject byName(String userName) {
        return userName.isBlank() ? null : store.first("users", "userName", userName.trim());
    }

    /** Users whose user name or nickname contains the text (all when empty), newest first. */
    private List<JSONObject> find(String text, Predicate<JSONObject> also) {
        String t = text.trim().toLowerCase(Locale.ROOT);
        return Rows.newestFirst(store.where("users", u -> also.test(u) && (t.isEmpty()
                || Store.str(u, "userNickName").toLowerCase(Locale.ROOT).contains(t)
                || Store.str(u, "userName").toLowerCase(Locale.ROOT).contains(t))));
    }

    /** Registration: the client's id and fields; a taken or empty user name → "false". */
    private JSONObject add(Req r) {
        String name = r.str("userName").trim();
        if (name.isEmpty() || byName(name) != null || store.user(r.str("id")) != null) {
            return ok("false");
        }
        String picture = r.str("picture").trim();
        if (picture.matches("(?i)https?://.*")) {
            // QQ / Weibo: the client shows Img/header/<userName>.jpg afterwards; the avatar itself is not fetched.
            picture = name + ".jpg";
            store.putFile("Img/header/" + picture, Images.make("jpg", 160, 160, Images.colorFor(picture)));
        }
        JSONObject u = new JSONObject();
        for (String f : Rows.F_USER.split(",")) {
            Rows.set(u, f, "");
        }
        String id = r.str("id").trim();
        Rows.set(u, "id", id.isEmpty() ? UUID.randomUUID().toString().toUpperCase(Locale.ROOT) : id);
        for (String f : new String[]{"userNickName", "userPwd", "sex", "email", "userAddress", "userType", "otherLoginKey"}) {
            Rows.set(u, f, r.str(f).trim());
        }
        Rows.set(u, "userName", name);
        Rows.set(u, "picture", picture.isEmpty() ? "header_01.png" : picture);
        Rows.set(u, "userStatus", "1");
        Rows.set(u, "flowerCount", 0);
        Rows.set(u, "viewCount", 0);
        Rows.set(u, "createTime", System.currentTimeMillis());
        store.insert("users", u);
        return okTrue();
    }

    /** Copies the listed form fields into the user named by "id". */
    private JSONObject update(Req r, String... fields) {
        JSONObject u = store.user(r.str("id"));
        if (u == null) {
            return ok("false");
        }
        for (String f : fields) {
            if (r.has(f)) {
                Rows.set(u, f, r.str(f).trim());
            }
        }
        return okTrue();
    }

    /** One flower a day from the same address for the same zone. */
    private JSONObject flower(Req r) {
        JSONObject u = store.user(r.str("zoneUserId"));
        if (u == null) {
            return ok("false");
        }
        String ip = r.str("userIP").isBlank() ? r.ip : r.str("userIP").trim();
        long last = Rows.millis(u.opt("lastFlowerTime"));
        if (ip.equals(Store.str(u, "lastFlowerIp")) && last > 0 && day(last).equals(day(System.currentTimeMillis()))) {
            return ok("errorTimeNo12");
        }
        Rows.set(u, "flowerCount", num(u, "flowerCount") + 1);
        Rows.set(u, "lastFlowerIp", ip);
        Rows.set(u, "lastFlowerTime", System.currentTimeMillis());
        return okTrue();
    }

    /** A numeric field (0 when empty or not a number). */
    static long num(JSONObject row, String field) {
        try {
            return (long) Double.parseDouble(Store.str(row, field).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Users with their newest public article or juzi: {userId, userNickName, picture, trendsType, trendsTime}, newest first. */
    private List<JSONObject> activeUsers() {
        Map<String, JSONObject> latest = new HashMap<>();
        for (String[] src : new String[][]{{"articles", "art"}, {"juzis", "jz"}}) {
            for (JSONObject row : store.table(src[0])) {
                JSONObject u = store.user(Store.str(row, "userId"));
                if (u == null || "articles".equals(src[0]) && !"1".equals(Store.str(row, "artStatus"))) {
                    continue;
                }
                long t = Rows.millis(row.opt("createTime"));
                JSONObject cur = latest.get(Store.str(u, "id"));
                if (cur == null || t > Rows.millis(cur.opt("trendsTime"))) {
                    latest.put(Store.str(u, "id"), obj("userId", Store.str(u, "id"), "userNickName", Store.str(u, "userNickName"),
                            "picture", Store.str(u, "picture"), "trendsType", src[1], "trendsTime", t));
                }
            }
        }
        List<JSONObject> out = new ArrayList<>(latest.values());
        out.sort(Comparator.comparingLong((JSONObject a) -> Rows.millis(a.opt("trendsTime"))).reversed());
        return out;
    }
}
