package jet.export.html;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Text, color, file and image helpers of the HTML export.
 */
public class HtmlUtil {
    /** Escapes the characters HTML reserves; line breaks become br tags. */
    public static String HTMLEncode(String s) {
        if (s == null)
            return null;
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': b.append("&amp;"); break;
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '"': b.append("&quot;"); break;
            case '\'': b.append("&#39;"); break;
            case '\n': b.append("<br/>"); break;
            // A CR is dropped, so CRLF gives one br tag.
            case '\r': break;
            default: b.append(c);
            }
        }
        return b.toString();
    }

    /** Writes the reserved and the non-ASCII characters as numeric character references. */
    public static String characterToHtml4EntityNumber(String s) {
        if (s == null)
            return null;
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            // codePointAt joins a surrogate pair, so U+1F600 is written once as &#128512; and its
            // low half is skipped below.
            int c = s.codePointAt(i);
            if (c > 0x7e || c == '&' || c == '<' || c == '>' || c == '"' || c == '\'')
                b.append("&#").append(c).append(';');
            else
                b.append((char) c);
            if (c > 0xffff)
                i++;
        }
        return b.toString();
    }

    /** the color as six hexadecimal digits, or null */
    public static String getColorString(Color c) {
        // Alpha is masked off; Color(0, 8, 255) gives 0008FF.
        return c == null ? null : String.format("%06X", c.getRGB() & 0xFFFFFF);
    }

    /** the CSS background of the color; nothing for no color */
    public static String getHtmlBgColorTags(Color c) {
        return c == null ? "" : "background-color:#" + getColorString(c) + ";";
    }

    /** the CSS font family of the font, with the generic family of its kind as fallback */
    public static String getFontName(String face, int style, int size) {
        String lower = face == null ? "" : face.toLowerCase();
        String generic = lower.contains("courier") || lower.contains("mono") ? "monospace"
                : lower.contains("times") || (lower.contains("serif") && !lower.contains("sans")) ? "serif" : "sans-serif";
        // Quotes are stripped from the face so it can't close the CSS string; an empty face gives
        // only the generic family.
        return face == null || face.length() == 0 ? generic : "'" + face.replace("'", "") + "'," + generic;
    }

    /** Replaces the characters file names may not hold by underscores. */
    public static String escapeFileName(String name) {
        // Also whitespace, %, # and &; "a b/c" gives "a_b_c".
        return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\s%#&]", "_");
    }

    /** the name of the file without its folders */
    public static String getFilename(String path) {
        return path == null ? null : new File(path).getName();
    }

    /** the file's name without its extension */
    public static String getHtmlFileNameHeader(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A name like ".css" keeps its dot; "a.b.htm" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static void copySrc2Dex(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
    }

    /** Copies a resource of the class path to the file; a missing resource is logged. */
    public static void copyResourceFile(String resource, String dest) throws IOException {
        InputStream in = HtmlUtil.class.getClassLoader().getResourceAsStream(resource);
        // A missing resource is only logged; no file is made and the caller gets no exception.
        if (in == null) {
            if (JRLog.isError(2))
                JRLog.error(2, 2400106, resource);
            return;
        }
        try (InputStream i = in; OutputStream out = new FileOutputStream(dest)) {
            copySrc2Dex(i, out);
        }
    }

    /**
     * Writes the image beside the name given without extension, as JPEG (type 0), GIF (4) or PNG
     * (any other type); returns the file's path, or null when it cannot be written.
     */
    public static String outputImage(String fileHead, Image img, int type) {
        String format = type == 0 ? "jpg" : type == 4 ? "gif" : "png";
        // ImageIcon waits for the image to load, so its size is known.
        Image loaded = new ImageIcon(img).getImage();
        // A size still unknown (-1) or 0 becomes 1, as BufferedImage needs at least 1.
        int w = Math.max(loaded.getWidth(null), 1), h = Math.max(loaded.getHeight(null), 1);
        BufferedImage bi = new BufferedImage(w, h, type == 0 ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        // JPEG has no alpha, so transparent parts come out white.
        if (type == 0) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
        }
        g.drawImage(loaded, 0, 0, null);
        g.dispose();
        String file = fileHead + "." + format;
        try {
            // False from ImageIO.write, meaning no writer for the format, also gives null.
            return ImageIO.write(bi, format, new File(file)) ? file : null;
        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2400107, file, e);
            return null;
        }
    }
}
