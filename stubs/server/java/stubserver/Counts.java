// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import org.json.JSONObject;

/** Counters on rows (views, likes, listens) and the request values the write operations share. */
final class Counts {
    private Counts() {
    }

    /**
     * row[count] + 1 and, when last is given (e.g. "lastZan"), last+"Ip" / last+"Time" (and last+"Remark" when sent)
     * from the request: the sent IP or the caller's address, the sent time or now. "true"; "false" when row is null.
     */
    static JSONObject bump(JSONObject row, String count, String last, Req r) {
        if (row == null) {
            return Service.ok("false");
        }
        Rows.set(row, count, number(row, count) + 1);
        if (last != null) {
            Rows.set(row, last + "Ip", r.str(last + "Ip").isBlank() ? r.ip : r.str(last + "Ip"));
            Rows.set(row, last + "Time", time(r, last + "Time"));
            if (r.has(last + "Remark")) {
                Rows.set(row, last + "Remark", r.str(last + "Remark"));
            }
        }
        return Service.okTrue();
    }

    /** A field as a whole number (0 when empty or not a number). */
    static long number(JSONObject row, String field) {
        try {
            return (long) Double.parseDouble(Store.str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The sent date text when readable, else now (epoch ms). */
    static Object time(Req r, String param) {
        String t = r.str(param).trim();
        return Rows.millis(t) != 0 ? t : (Object) System.currentTimeMillis();
    }

    /** Copies the listed request parameters (comma separated) that were sent into row; returns row. */
    static JSONObject copyParams(JSONObject row, Req r, String params) {
        for (String p : params.split(",")) {
            if (r.has(p)) {
                Rows.set(row, p, r.str(p));
            }
        }
        return row;
    }

    /** The value of a request's count parameter (topNumber…), def when absent. */
    static int top(Req r, String param, int def) {
        int n = r.integer(param, def);
        return n < 0 ? def : n;
    }

    /** Text containment ignoring case ("" never matches). */
    static boolean contains(String text, String part) {
        return !part.isEmpty() && text.toLowerCase().contains(part.toLowerCase());
    }
}
