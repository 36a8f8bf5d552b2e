package wzz;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;

/**
 * The host's part: a device's media store (authority "media"), which Robolectric lacks. Pictures inserted into it
 * (MediaStore.Images.Media.insertImage, a camera or crop target) get a row and a file; the rows answer _id and
 * _data and can be read, written and deleted through the ContentResolver as on a device.
 */
public class DeviceMediaStore extends ContentProvider {
    private final Map<Long, File> files = new ConcurrentHashMap<>();
    private long nextId = 1;

    /** Registers the store for the current test. */
    public static DeviceMediaStore install() {
        return Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** How many pictures it holds. */
    public int size() {
        return files.size();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        try {
            long id = nextId++;
            File f = File.createTempFile("media" + id, ".jpg");
            f.deleteOnExit();
            files.put(id, f);
            return ContentUris.withAppendedId(uri, id);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        File f = file(uri);
        if (f != null) {
            c.addRow(new Object[]{ContentUris.parseId(uri), f.getPath()});
        }
        return c;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File f = file(uri);
        if (f == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return file(uri) == null ? 0 : 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File f = file(uri);
        if (f == null) {
            return 0;
        }
        files.remove(ContentUris.parseId(uri));
        f.delete();
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    private File file(Uri uri) {
        try {
            return files.get(ContentUris.parseId(uri));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
