/*
 * Resolves image Uris against the MediaStore image table. file2Content looks up a file path in the
 * _data column to get a content Uri. getImgPathForDocumentsl takes the number from a document id
 * and reads that row's _data. getImgPathForExternal returns a file Uri's own path or queries a
 * content Uri's _data; both path lookups share getDataColumn. Query failures are caught and
 * logged, and the methods fall back to the input Uri or null instead of throwing.
 */
package wzz.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 图片Uri处理：file类型Uri转content类型Uri，根据Uri取得图片的真实文件路径
 */
public class PictureUtil {

    /**
     * 把file://类型的Uri转换成content://media/...类型的Uri（按文件路径在媒体库中查找）
     *
     * @param context 上下文
     * @param uri     file类型的Uri
     * @return 媒体库中对应的content Uri；查不到时返回传入的Uri
     */
    public static Uri file2Content(Context context, Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri;
        }
        String path = uri.getPath();
        if (path == null) {
            return uri;
        }
        Cursor cursor = null;
        try {
            // Matches the path exactly against the _data column. For example, /sdcard/a.jpg found
            // as row 42 gives EXTERNAL_CONTENT_URI with /42 appended.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on the found, not-found and failing paths alike,
            // including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * document类型的Uri（com.android.providers.media.documents）获取图片路径：
     * 通过document id（image:编号）到媒体库中查询
     *
     * @param context 上下文
     * @param uri     document类型的Uri
     * @return 图片文件路径；获取不到时返回null
     */
    public static String getImgPathForDocumentsl(Context context, Uri uri) {
        try {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            // A document id of "image:42" gives "42"; an id with no colon is used whole.
            String id = split.length > 1 ? split[1] : split[0];
            return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 其他类型的Uri获取图片路径：content类型查询媒体库的_data列，file类型直接取路径
     *
     * @param context 上下文
     * @param uri     图片Uri
     * @return 图片文件路径；获取不到时返回null
     */
    public static String getImgPathForExternal(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * 查询Uri对应记录的_data列（文件路径）
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the provider has no _data column, and that case
                // is treated as not found.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
