// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.util.Base64;

import org.json.JSONObject;

/**
 * FileUpLoad.asmx: Base64 uploads (with line breaks) stored with Store.putFile and then served at
 * /<UpLoadPath>/<fileName>. FileUpArtPictures: fileByteStringArr "b64||b64…", fileNameArr "key||i1|i2…" →
 * Files/artpictures/<key>_<i>.jpg. Undecodable data or a bad name → 203 uploadError.
 */
public final class FileUpLoadService extends Service {
    public FileUpLoadService(Store store) {
        super("FileUpLoad", store);
        op("FileUpImg", r -> {
            byte[] data = decode(r.str("fileByteString"));
            String path = path(r.str("UpLoadPath"), r.str("fileName"));
            if (data == null || path == null) {
                return error(203);
            }
            store.putFile(path, data);
            return okTrue();
        });
        op("FileUpArtPictures", r -> {
            String[] datas = r.str("fileByteStringArr").split("\\|\\|");
            String[] names = r.str("fileNameArr").split("\\|\\|", 2);
            String[] indexes = names.length < 2 ? new String[0] : names[1].split("\\|");
            if (indexes.length == 0 || indexes.length != datas.length) {
                return error(203);
            }
            String dir = r.str("UpLoadPath", "Files/artpictures");
            for (int i = 0; i < indexes.length; i++) {
                byte[] data = decode(datas[i]);
                String path = path(dir.isBlank() ? "Files/artpictures" : dir, names[0].trim() + "_" + indexes[i].trim() + ".jpg");
                if (data == null || path == null) {
                    return error(203);
                }
                store.putFile(path, data);
            }
            return okTrue();
        });
    }

    /** The bytes of Base64 text (line breaks allowed), or null when empty or not Base64. */
    static byte[] decode(String text) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(text.trim());
            return b.length == 0 ? null : b;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** "dir/name" under Files/ or Img/, or null for an empty or climbing name. */
    static String path(String dir, String name) {
        String d = Store.normalize(dir.trim()), n = name.trim();
        if (n.isEmpty() || n.contains("/") || n.contains("\\") || d.contains("..") || n.contains("..")
                || !d.toLowerCase().matches("(files|img)(/.*)?")) {
            return null;
        }
        return (d.endsWith("/") ? d : d + "/") + n;
    }
}
