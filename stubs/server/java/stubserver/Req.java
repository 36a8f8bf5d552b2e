// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** One call to an operation: its query and form parameters, names matched case-insensitively (as ASMX does). */
public final class Req {
    public final String method, service, op;
    /** The caller's address (the app also sends its own idea of its IP in fields such as lastZanIp). */
    public final String ip;
    private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /** rawQuery and formBody: undecoded texts (request bytes as ISO-8859-1 chars), either may be null. */
    public Req(String method, String service, String op, String ip, String rawQuery, String formBody) {
        this.method = method;
        this.service = service;
        this.op = op;
        this.ip = ip;
        for (String form : new String[]{rawQuery, formBody}) {
            for (String pair : form == null ? new String[0] : form.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(decode(eq < 0 ? pair : pair.substring(0, eq), true).trim(),
                            eq < 0 ? "" : decode(pair.substring(eq + 1), true));
                }
            }
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The value decoded once (UTF-8), or "" when absent. */
    public String str(String name) {
        return str(name, "");
    }

    public String str(String name, String def) {
        return params.getOrDefault(name, def);
    }

    /** For values the app URL-encodes twice (search text, byUser, byBook): decoded a second time. */
    public String twice(String name) {
        return decode(str(name), false);
    }

    public int integer(String name, int def) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 1-based page number, at least 1. */
    public int pageIndex() {
        return Math.max(1, integer("pageIndex", 1));
    }

    /** Page size, 20 when absent or not positive. */
    public int pageSize() {
        int s = integer("pageSize", 20);
        return s < 1 ? 20 : s;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /**
     * Lenient URL decoding: %XX and '+' decoded, malformed escapes kept, the bytes read as UTF-8. latin1: s holds
     * raw request bytes as chars 0-255 (request line or body); otherwise s is ordinary text.
     */
    public static String decode(String s, boolean latin1) {
        byte[] in = s.getBytes(latin1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        for (int i = 0; i < in.length; i++) {
            int hi = i + 2 < in.length ? Character.digit(in[i + 1], 16) : -1;
            int lo = hi >= 0 ? Character.digit(in[i + 2], 16) : -1;
            if (in[i] == '%' && lo >= 0) {
                out.write(hi * 16 + lo);
                i += 2;
            } else {
                out.write(in[i] == '+' ? ' ' : in[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
