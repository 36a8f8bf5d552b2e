// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * One ASMX service ({@code /AppServiceNew/<name>.asmx/<Op>}). A subclass registers its operations in its
 * constructor with {@link #op}; each answers an envelope made by {@link #ok} or {@link #error}. New classes are
 * listed in {@link StubServer#services}. Operations run while the server holds the store's lock.
 */
public abstract class Service {
    /** One operation: reads the request, works on the store, returns the envelope. */
    public interface Op {
        JSONObject handle(Req req) throws Exception;
    }

    protected final Store store;
    private final String name;
    private final Map<String, Op> ops = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    protected Service(String name, Store store) {
        this.name = name;
        this.store = store;
    }

    public final String name() {
        return name;
    }

    protected final void op(String opName, Op op) {
        ops.put(opName, op);
    }

    final Op find(String opName) {
        return ops.get(opName);
    }

    // ---- envelope (read by the app's HttpBase.getErrCode / getData) ----

    /** {"errorCode":"100","data":data}; data: JSONObject, JSONArray, String, number, or null for JSON null. */
    public static JSONObject ok(Object data) {
        return envelope(100, data);
    }

    /** The ISOK answer the app compares with "true". */
    public static JSONObject okTrue() {
        return ok("true");
    }

    /** {"errorCode":"<code>","data":""} (codes of Enums/ErrorStatus, e.g. 200 OtherError, 202 IsCollect). */
    public static JSONObject error(int code) {
        return envelope(code, "");
    }

    public static JSONObject envelope(int code, Object data) {
        return obj("errorCode", String.valueOf(code), "data", data);
    }

    /** A JSONObject from alternating keys and values (null → JSON null). */
    public static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Rows.set(o, String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return o;
    }
}
