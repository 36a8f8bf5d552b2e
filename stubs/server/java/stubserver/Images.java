// Part of the server stand-in: a small working replacement for the app's web server, which cannot be had here.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/** Placeholder pictures made in code: a solid colour with a lighter band, as PNG or JPEG bytes. */
final class Images {
    /** format: "png" or "jpg"/"jpeg". */
    static byte[] make(String format, int width, int height, Color color) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(color.brighter());
        g.fillRect(0, height * 2 / 3, width, height / 6);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format.equalsIgnoreCase("png") ? "png" : "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A soft colour that stays the same for the same key. */
    static Color colorFor(String key) {
        float hue = (key.toLowerCase().hashCode() & 0xffff) / 65536f;
        return Color.getHSBColor(hue, 0.35f, 0.85f);
    }
}
