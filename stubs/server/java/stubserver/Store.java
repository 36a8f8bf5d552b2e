// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-memory data: tables (lists of JSON rows, loaded from seed.json and changed by the app's calls) and files
 * (served under /Files, /Img and /download: seeded from the folder "files" beside seed.json, plus uploads).
 * Not thread-safe by itself: the server runs every operation and file read under synchronized(store).
 * Tables so far: users, artTypes, articles, artDiscusses, juzis, notices, feels, messages, androidVersions,
 * baseData {key, value}, wenjis, juziBooks, juziWriters, juziDiscusses, fmTypes, fmMusics, fmDiscusses,
 * noticeDiscusses, collects, reports. Stored dates are local "yyyy-MM-dd HH:mm:ss" texts or epoch ms (see
 * Rows.millis).
 */
public final class Store {
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    /** Picture names the app asks for when a row has none; made on first request. */
    private static final Set<String> DEFAULT_IMAGES = Set.of("img/header/header_01.png", "img/header/niming_user.png",
            "img/comm/systemmsg.png", "img/comm/logoforweb.png", "files/wenji/niming_book.png",
            "files/juzibooks/niming_book.png", "files/juziwriters/niming_writer.png", "files/fmmusiccover/default.png");

    private final Map<String, List<JSONObject>> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, byte[]> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Random random = new Random();

    /** The seed file: system property stub.seed, else stubs/server/seed.json (relative to the project root). */
    public static Path seedPath() {
        return Paths.get(System.getProperty("stub.seed", DEFAULT_SEED));
    }

    /** (Re)loads every table and seeded file, dropping all changes and uploads. */
    public synchronized void load() {
        Path seed = seedPath().toAbsolutePath();
        try {
            load(new JSONObject(Files.readString(seed)), seed.getParent().resolve("files"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot load the seed " + seed + ": " + e, e);
        }
    }

    private void load(JSONObject root, Path dir) throws IOException {
        tables.clear();
        for (Iterator<String> it = root.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONArray arr = root.optJSONArray(name);
            for (int i = 0; arr != null && i < arr.length(); i++) {
                if (arr.optJSONObject(i) != null) {
                    table(name).add(arr.optJSONObject(i));
                }
            }
        }
        files.clear();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> walk = Files.walk(dir)) {
                for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                    putFile(dir.relativize(p).toString(), Files.readAllBytes(p));
                }
            }
        }
        Media.load(this);
    }

    // ---- tables ----

    /** The live rows of a table (created empty when unknown). */
    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The row whose id equals id (as text, ignoring case), or null. */
    public JSONObject byId(String table, Object id) {
        return first(table, "id", id);
    }

    /** The first row whose field equals value (as text, ignoring case, like the server's database), or null. */
    public JSONObject first(String table, String field, Object value) {
        return table(table).stream().filter(r -> same(str(r, field), value)).findFirst().orElse(null);
    }

    /** The matching rows, in table order (a new list). */
    public List<JSONObject> where(String table, Predicate<JSONObject> test) {
        return Rows.filter(table(table), test);
    }

    public int count(String table, Predicate<JSONObject> test) {
        return where(table, test).size();
    }

    /** 1 + the highest numeric id of the table. */
    public int nextId(String table) {
        return (int) table(table).stream().mapToLong(Rows::numericId).max().orElse(0) + 1;
    }

    /** Appends row, giving it the next numeric id and createTime = now when it has none; returns it. */
    public JSONObject insert(String table, JSONObject row) {
        if (!row.has("id")) {
            Rows.set(row, "id", nextId(table));
        }
        if (!row.has("createTime")) {
            Rows.set(row, "createTime", System.currentTimeMillis());
        }
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose id is in ids (comma separated, as the app sends "ids"); returns how many. */
    public int deleteIds(String table, String ids) {
        List<String> list = Arrays.asList(ids.split(","));
        int before = table(table).size();
        table(table).removeIf(r -> list.stream().anyMatch(id -> !id.isBlank() && same(str(r, "id"), id)));
        return before - table(table).size();
    }

    public JSONObject user(String id) {
        return id == null || id.isEmpty() ? null : byId("users", id);
    }

    /**
     * A copy of row with the user named by row[idField] joined in as prefix+"userName", prefix+"userNickName" and
     * prefix+"picture" ("" when there is no such user); e.g. joinUser(article, "userId", "v_").
     */
    public JSONObject joinUser(JSONObject row, String idField, String prefix) {
        JSONObject u = user(str(row, idField));
        JSONObject out = copy(row);
        for (String f : new String[]{"userName", "userNickName", "picture"}) {
            Rows.set(out, prefix + f, str(u, f));
        }
        return out;
    }

    /** The value of a baseData row {key, value}, or def. */
    public String setting(String key, String def) {
        JSONObject r = first("baseData", "key", key);
        return r == null ? def : str(r, "value");
    }

    // ---- row values ----

    /** A field as text: "" when the row or value is missing or null, whole numbers without ".0". */
    public static String str(JSONObject row, String field) {
        Object v = row == null ? null : row.opt(field);
        if (v == null || v == JSONObject.NULL) {
            return "";
        }
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v.toString();
    }

    /** Text equality ignoring case and outer spaces (user ids are upper-case UUIDs; names match like SQL Server). */
    public static boolean same(Object a, Object b) {
        return a != null && b != null && a.toString().trim().equalsIgnoreCase(b.toString().trim());
    }

    /** A shallow copy of a row. */
    public static JSONObject copy(JSONObject row) {
        JSONObject out = new JSONObject();
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String k = it.next();
            Rows.set(out, k, row.opt(k));
        }
        return out;
    }

    // ---- files ----

    /** Stores a file under its site path, e.g. "Img/header/x.jpg" (leading and doubled '/' ignored). */
    public synchronized void putFile(String path, byte[] data) {
        files.put(normalize(path), data);
    }

    /** The file at a site path, or null. Placeholder pictures that the data names are made on first request. */
    public synchronized byte[] file(String path) {
        String key = normalize(path);
        byte[] data = files.get(key);
        if (data == null && wantsPlaceholder(key.toLowerCase(Locale.ROOT))) {
            boolean banner = key.toLowerCase(Locale.ROOT).startsWith("files/artview/");
            data = Images.make(key.substring(key.lastIndexOf('.') + 1), banner ? 720 : 160, banner ? 300 : 160,
                    Images.colorFor(key));
            files.put(key, data);
        }
        return data;
    }

    private boolean wantsPlaceholder(String k) {
        String name = k.substring(k.lastIndexOf('/') + 1);
        if (!name.matches(".+\\.(png|jpg|jpeg)")) {
            return false;
        }
        return DEFAULT_IMAGES.contains(k)
                || k.startsWith("img/header/") && first("users", "picture", name) != null      // a user's avatar
                || k.matches("files/artview/\\d+\\.jpg")                                      // an article's banner
                        && byId("articles", name.substring(0, name.indexOf('.'))) != null
                || Media.named(this, k, name);                                                // covers, art pictures
    }

    /** A site path without leading '/', with '\' as '/' and no doubled '/' ("Files/artview//3.jpg" is asked for). */
    public static String normalize(String path) {
        String p = path.replace('\\', '/').replaceAll("/{2,}", "/");
        return p.startsWith("/") ? p.substring(1) : p;
    }
}
