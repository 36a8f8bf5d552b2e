// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Row helpers: the rows' field sets, projection, paging, ordering and .NET dates. */
public final class Rows {
    // Field sets. page() adds "allNumber", so it is not repeated here.
    public static final String IT = "id,title";
    public static final String JZ3 = "id,juziType,content";
    public static final String JZA = "id,content";
    public static final String F_ART = "id,title,artType,content,userId,wenjiId,musicId,skin,pictures,createTime,"
            + "artStatus,viewCount,zanCount,lastViewIp,lastViewTime,lastViewRemark,lastZanIp,lastZanTime,"
            + "v_userName,v_userNickName,v_picture,v_disCount,v_typename";
    public static final String F_JUZI = "id,juziType,userId,byUser,byBook,backStyle,content,zanCount,lastZanIp,"
            + "lastZanTime,viewCount,lastViewIp,lastViewTime,createTime,v_disCount,v_userName,v_userNickName,v_picture";
    public static final String F_USER = "id,userName,userNickName,userPwd,diaryPwd,picture,sex,birthday,userAddress,"
            + "qq,email,userSign,userAbout,userSkin,userStatus,userType,flowerCount,viewCount,lastViewIp,lastViewTime,"
            + "lastFlowerIp,lastFlowerTime,otherLoginKey,createTime";
    public static final String F_MSG = "id,messageType,content,sendId,receiveId,isLook,resourceType,resourceId,"
            + "createTime,v_sendName,v_sendNickName,v_sendPic";
    public static final String F_FEEL = "id,userId,v_userName,v_userNickName,visitorName,pback,showImg,content,createTime";

    /** o.put without the checked exception (null → JSON null); returns o. */
    public static JSONObject set(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A new object with exactly the listed fields (comma separated), in that order: a missing value becomes "",
     * a field whose name ends in "Time" becomes "/Date(ms)/" ("/Date(0)/" when empty; the app parses these).
     */
    public static JSONObject pick(JSONObject src, String fields) {
        JSONObject o = new JSONObject();
        for (String f : fields.split(",")) {
            Object v = src.opt(f);
            set(o, f, f.endsWith("Time") ? netDate(v) : v == null || v == JSONObject.NULL ? "" : v);
        }
        return o;
    }

    /** Page pageIndex (1-based) of rows, each passed through view and given allNumber = rows.size(). */
    public static JSONArray page(List<JSONObject> rows, int pageIndex, int pageSize, Function<JSONObject, JSONObject> view) {
        JSONArray out = new JSONArray();
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            out.put(set(view.apply(rows.get(i)), "allNumber", rows.size()));
        }
        return out;
    }

    /** The same with the request's pageIndex and pageSize. */
    public static JSONArray page(List<JSONObject> rows, Req req, Function<JSONObject, JSONObject> view) {
        return page(rows, req.pageIndex(), req.pageSize(), view);
    }

    /** The first n rows (all when n < 0), each passed through view; no allNumber. */
    public static JSONArray top(List<JSONObject> rows, int n, Function<JSONObject, JSONObject> view) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.size() && (n < 0 || i < n); i++) {
            out.put(view.apply(rows.get(i)));
        }
        return out;
    }

    /** The rows that pass the test, in order (a new list). */
    public static List<JSONObject> filter(List<JSONObject> rows, Predicate<JSONObject> test) {
        return rows.stream().filter(test).collect(Collectors.toList());
    }

    /** A sorted copy: newest createTime first, then highest id. */
    public static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> copy = new ArrayList<>(rows);
        copy.sort(Comparator.comparingLong((JSONObject r) -> millis(r.opt("createTime")))
                .thenComparingLong(Rows::numericId).reversed());
        return copy;
    }

    /** A shuffled copy. */
    public static List<JSONObject> shuffled(List<JSONObject> rows, Random random) {
        List<JSONObject> copy = new ArrayList<>(rows);
        Collections.shuffle(copy, random);
        return copy;
    }

    public static long numericId(JSONObject r) {
        String id = Store.str(r, "id");
        return id.matches("-?\\d{1,18}") ? Long.parseLong(id) : 0;
    }

    /** Text the app writes as the site stores it (articles, diaries): each line break becomes "<br />". */
    public static String html(String text) {
        return text.replace("\r\n", "\n").replace("\n", "<br />");
    }

    // ---- dates ----

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"};

    /**
     * Epoch ms of a stored date: a number, digits, "/Date(ms)/" or a local-time text like "yyyy-MM-dd HH:mm:ss"
     * (the seed's and the app's own form); 0 when empty or unreadable.
     */
    public static long millis(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        String s = v == null || v == JSONObject.NULL ? "" : v.toString().trim();
        if (s.startsWith("/Date(") && s.indexOf(')') > 6) {
            s = s.substring(6, s.indexOf(')')).replaceFirst("(?<=\\d)[+-]\\d{4}$", "");
        }
        if (s.matches("-?\\d+")) {
            return Long.parseLong(s);
        }
        for (String f : DATE_FORMATS) {
            SimpleDateFormat fmt = new SimpleDateFormat(f);
            fmt.setLenient(false);
            try {
                return fmt.parse(s).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    /** "/Date(ms)/" as the app reads it (no time-zone suffix). */
    public static String netDate(Object v) {
        return "/Date(" + millis(v) + ")/";
    }
}
