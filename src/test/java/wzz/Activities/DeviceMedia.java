package wzz.Activities;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The host's part: a device's media store (authority "media"), which Robolectric lacks. Its rows are picture files
 * with their path in "_data", as the gallery answers a pick, MediaStore.Images.Media.insertImage writes one and the
 * crop app writes over one. A row's file is read and written through the content resolver's streams (Robolectric
 * cannot close a provider's ParcelFileDescriptor on this JDK without opening java.io to it).
 */
public class DeviceMedia extends ContentProvider {
    private static final Map<Long, File> FILES = new TreeMap<>();
    private static File dir;
    private static long next;

    /** Registers a fresh, empty store for the test's app. */
    static void install() {
        try {
            dir = Files.createTempDirectory("media").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FILES.clear();
        next = 1;
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
    }

    /** A photo in the gallery (a real image file of that name and size); the uri a pick answers with. */
    static Uri photo(String name, int width, int height) {
        File f = new File(dir, name);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x3366aa));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.ORANGE);
        g.fillOval(width / 4, height / 4, width / 2, height / 2);
        g.dispose();
        try {
            ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1).toLowerCase().replace("jpeg", "jpg"), f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, f);
    }

    /** A new row for the file under the given table uri, its streams served from and to the file. */
    private static Uri row(Uri table, File f) {
        long id = next++;
        FILES.put(id, f);
        Uri uri = ContentUris.withAppendedId(table, id);
        ShadowContentResolver resolver = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        resolver.registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return uri;
    }

    /** How many pictures the store holds. */
    static int size() {
        return FILES.size();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return row(uri, new File(dir, "media_" + next + ".jpg"));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] cols = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor c = new MatrixCursor(cols);
        for (Map.Entry<Long, File> e : FILES.entrySet()) {
            boolean match = id(uri) >= 0 ? e.getKey() == id(uri)
                    : args == null || args.length == 0 || selection == null
                    || (selection.startsWith(MediaStore.Images.Media.DATA) ? e.getValue().getPath() : "" + e.getKey()).equals(args[0]);
            if (match) {
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    row[i] = cols[i].equals(MediaStore.Images.Media._ID) ? (Object) e.getKey()
                            : cols[i].equals(MediaStore.Images.Media.DATA) ? e.getValue().getPath() : null;
                }
                c.addRow(row);
            }
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return FILES.containsKey(id(uri)) ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        File f = FILES.remove(id(uri));
        return f != null && (f.delete() || true) ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    private static long id(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }
}
