package wzz.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片文件工具：读取资源大图、按尺寸和大小压缩
 */
public class FileUtil {

    /**
     * 以最省内存的方式读取本地资源的图片
     * Decodes as RGB_565 (half the memory of ARGB_8888) for the large backgrounds. An unknown id
     * throws Resources.NotFoundException; callers catch it.
     */
    public static Bitmap readBitMapByStream(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按宽高和大小压缩图片
     * Reads the file at path scaled down to fit within maxWidth x maxHeight (aspect ratio kept),
     * then lowers the JPEG quality until it is at most maxBytes. Returns null when the file cannot
     * be read or memory runs out.
     */
    public static Bitmap reSizeBitmap(String path, int maxBytes, float maxWidth, float maxHeight) {
        try {
            // 只读取宽高
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            if (opt.outWidth <= 0 || opt.outHeight <= 0)
                return null;

            // 先按整数倍采样
            int sample = (int) Math.max(opt.outWidth / maxWidth, opt.outHeight / maxHeight);
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = sample < 1 ? 1 : sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
            if (bitmap == null)
                return null;

            // 再按比例缩放到限定尺寸以内
            float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
            if (scale < 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (scaled != bitmap)
                    bitmap.recycle();
                bitmap = scaled;
            }

            // 最后按大小压缩
            byte[] bytes = compressImage(bitmap, maxBytes);
            bitmap.recycle();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 质量压缩
     * JPEG, starting at quality 100 and lowering it by 10 while the result is above maxBytes. At
     * quality 10 it stops, even if the result is still larger.
     */
    public static byte[] compressImage(Bitmap image, int maxBytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > maxBytes && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }
}
