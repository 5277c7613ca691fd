/*
 * Part of the replacement of the app's backend used for running and testing here: the pictures
 * it names. Uploaded ones (TopicAdd, SetHead) are kept in memory; any other name under /img/
 * gets a plain placeholder, one solid colour picked from the name, so Glide has something to load.
 */
package portal;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Images {
    private static final byte[] PNG_END = {'I', 'E', 'N', 'D', (byte) 0xAE, 0x42, 0x60, (byte) 0x82};

    private final String base;
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final AtomicInteger uploads = new AtomicInteger();

    Images(String base) {
        this.base = base;
    }

    /** The picture served as /img/name (a placeholder is made once per name), or null for a bad name. */
    byte[] get(String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_.-]{1,80}"))
            return null;
        byte[] data = pictures.get(name);
        if (data == null) {
            data = placeholder(name);
            pictures.putIfAbsent(name, data);
        }
        return data;
    }

    static String contentType(String name) {
        if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
            return "image/jpeg";
        return name.endsWith(".gif") ? "image/gif" : "image/png";
    }

    private static byte[] placeholder(String name) throws IOException {
        int dot = name.lastIndexOf('.');
        String stem = dot > 0 ? name.substring(0, dot) : name;
        int hash = stem.hashCode();
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((hash & 0xffff) / 65536f, 0.45f, 0.85f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, name.endsWith(".gif") ? "gif" : "png", out);
        return out.toByteArray();
    }

    /** Keeps an uploaded JPEG/PNG/GIF and answers its absolute URL. */
    String save(byte[] data) throws PortalException {
        String ext;
        if (data.length > 3 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8)
            ext = "jpg";
        else if (data.length > 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
            ext = "png";
        else if (data.length > 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F')
            ext = "gif";
        else
            throw new PortalException(Code.ImageFormatError);
        String name = "up" + uploads.incrementAndGet() + "." + ext;
        pictures.put(name, data);
        return base + "img/" + name;
    }

    /**
     * Splits Base64 pictures joined with no separator, as the app sends them: a new picture starts
     * where a JPEG ("/9j/") or PNG ("iVBOR") start follows text that decodes to a whole picture.
     * Line breaks are ignored.
     */
    static List<byte[]> split(String joined) throws PortalException {
        String s = joined.replaceAll("\\s", "");
        List<byte[]> pictures = new ArrayList<>();
        if (s.isEmpty())
            return pictures;
        int start = 0;
        for (int p = 1; p < s.length(); p++) {
            if (s.startsWith("/9j/", p) || s.startsWith("iVBOR", p)) {
                byte[] part = decode(s.substring(start, p));
                if (part != null && isWhole(part)) {
                    pictures.add(part);
                    start = p;
                }
            }
        }
        byte[] last = decode(s.substring(start));
        if (last == null)
            throw new PortalException(Code.ImageFormatError);
        pictures.add(last);
        return pictures;
    }

    static byte[] decode(String base64) {
        try {
            return Base64.getDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static boolean isWhole(byte[] b) {
        int n = b.length;
        if (n > 4 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8)
            return (b[n - 2] & 0xff) == 0xFF && (b[n - 1] & 0xff) == 0xD9;
        if (n > 16 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            for (int i = 0; i < PNG_END.length; i++)
                if (b[n - PNG_END.length + i] != PNG_END[i])
                    return false;
            return true;
        }
        return false;
    }
}
