// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Files made at load time (the FM tracks' WAV tones, the font copies) and the picture names the rows give, which
 * Store.file makes placeholders for.
 */
final class Media {
    static final int FONTS = 11;
    /** A track's length: the player counts a paused last second as the end, so a track must outlast it well. */
    static final int TRACK_MS = 60_000;
    /** The tones by pitch, made once (every reload puts them back). */
    private static final Map<Integer, byte[]> TONES = new ConcurrentHashMap<>();

    private Media() {
    }

    /** After a (re)load: a tone for each FM track under /Files/fmmusic/, and the fonts (when a font file is set). */
    static void load(Store s) {
        for (JSONObject m : s.table("fmMusics")) {
            String path = sitePath(Store.str(m, "musicUrl"));
            if (path.toLowerCase(Locale.ROOT).matches("files/fmmusic/[^/]+\\.wav") && s.file(path) == null) {
                s.putFile(path, TONES.computeIfAbsent(330 + 110 * (int) (Rows.numericId(m) % 6), hz -> wav(hz, TRACK_MS)));
            }
        }
        // The fonts the app downloads (font01.ttf … font11.ttf): copies of one local font, named by the system
        // property stub.font or the baseData setting fontFile; no such file ⇒ no fonts (404).
        String font = System.getProperty("stub.font", s.setting("fontFile", ""));
        Path p = font.isBlank() ? null : Paths.get(font);
        if (p != null && Files.isReadable(p)) {
            try {
                byte[] data = Files.readAllBytes(p);
                for (int i = 1; i <= FONTS; i++) {
                    s.putFile(String.format("Files/fontstyles/font%02d.ttf", i), data);
                }
            } catch (IOException e) {
                System.err.println("[stub] font not read: " + e);
            }
        }
    }

    /** The site path of an absolute URL ("http://host/Files/x" → "Files/x"), or the text as it is. */
    static String sitePath(String url) {
        return Store.normalize(url.replaceFirst("^[a-zA-Z]+://[^/]+", ""));
    }

    /** A sine tone: RIFF/WAVE, PCM 8 kHz, mono, 8 bit, ms long, fading out at the end. */
    static byte[] wav(int hz, int ms) {
        int rate = 8000, n = rate * ms / 1000;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(44 + n);
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + n));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));       // PCM
            out.writeShort(Short.reverseBytes((short) 1));       // mono
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));            // bytes per second
            out.writeShort(Short.reverseBytes((short) 1));       // block align
            out.writeShort(Short.reverseBytes((short) 8));       // bits per sample
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(n));
            for (int i = 0; i < n; i++) {
                double fade = Math.min(1, (n - i) / (rate / 10.0));
                out.writeByte(128 + (int) Math.round(90 * fade * Math.sin(2 * Math.PI * hz * i / rate)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Whether k (a lower-case site path, file name name) is a picture a row names: an anthology cover (wenjis
     * headerPic), a sentence book's or writer's picture, an FM type's or track's cover, or an article picture
     * Files/artpictures/<key>_<i>.jpg of an article whose pictures are "key||i1|i2…".
     */
    static boolean named(Store s, String k, String name) {
        String[][] dirs = {{"files/wenji/", "wenjis", "headerPic"}, {"files/juzibooks/", "juziBooks", "picture"},
                {"files/juziwriters/", "juziWriters", "picture"}, {"files/fmtype/", "fmTypes", "coverImg"},
                {"files/fmmusiccover/", "fmMusics", "coverImg"}};
        for (String[] d : dirs) {
            if (k.equals(d[0] + name)) {
                return s.first(d[1], d[2], name) != null;
            }
        }
        int us = name.lastIndexOf('_');
        if (k.startsWith("files/artpictures/") && k.equals("files/artpictures/" + name) && us > 0) {
            String key = name.substring(0, us), i = name.substring(us + 1, name.lastIndexOf('.'));
            return s.table("articles").stream().map(a -> Store.str(a, "pictures").split("\\|\\|"))
                    .anyMatch(p -> p.length == 2 && p[0].equalsIgnoreCase(key) && Arrays.asList(p[1].split("\\|")).contains(i));
        }
        return false;
    }
}
