package jet.export.rtf.api;

import com.mirevo.resstore.OutOfSpaceException;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import jet.export.rtf.RtfCache;

/**
 * An RTF document: its font and color tables and its pages, one section each. The pages are kept
 * in a body file until the document is written, since the tables come first.
 */
public class RTFDoc {
    private final Vector<String> fonts = new Vector<String>();
    private final Vector<Color> colors = new Vector<Color>();
    private final RtfCache cache;
    private File bodyFile;
    private Writer body;
    private final int codePage;
    private int pages = 0;
    /**
     * Letter size in twips (8.5 x 11 inches). It is used until the first page is added.
     */
    private int paperW = 12240, paperH = 15840;

    RTFDoc(RtfCache cache, String encode) {
        this.cache = cache;
        int cp = 1252;
        // Only cp12xx and windows-12xx names are read. "windows-1251" gives 1251, and anything
        // else gives 1252.
        if (encode != null && encode.matches("(?i)(cp|windows-)12\\d\\d"))
            cp = Integer.parseInt(encode.replaceAll("\\D", ""));
        codePage = cp;
    }

    /** the index of the font in the font table */
    int font(String name) {
        // A null name means Arial. The same name always returns the same index.
        if (name == null)
            name = "Arial";
        int i = fonts.indexOf(name);
        if (i < 0) {
            fonts.add(name);
            i = fonts.size() - 1;
        }
        return i;
    }

    /** the index of the color in the color table; 0 is the automatic color */
    int color(Color c) {
        if (c == null)
            return 0;
        // Alpha is dropped, so colors that differ only in transparency share one entry.
        Color rgb = new Color(c.getRGB() & 0xFFFFFF);
        int i = colors.indexOf(rgb);
        if (i < 0) {
            colors.add(rgb);
            i = colors.size() - 1;
        }
        // The table's first entry is the empty automatic color written before the loop in output,
        // hence the +1.
        return i + 1;
    }

    /** Text with the RTF specials escaped and characters beyond ASCII written as Unicode. */
    static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; s != null && i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '{' || c == '}')
                b.append('\\').append(c);
            else if (c == '\n')
                b.append("\\line ");
            else if (c == '\t')
                b.append("\\tab ");
            else if (c == '\r')
                continue;
            else if (c < 0x20 || c > 0x7e)
                b.append("\\u").append((int) (short) c).append('?');
            else
                b.append(c);
        }
        return b.toString();
    }

    public void addPage(DocPage page) throws IOException, OutOfSpaceException {
        if (body == null) {
            bodyFile = cache.getNextTemporaryFile();
            body = new OutputStreamWriter(new FileOutputStream(bodyFile), StandardCharsets.US_ASCII);
        }
        // The first page sets the paper size. Each later page is preceded by \sect.
        if (pages++ == 0) {
            paperW = page.getPageWidth();
            paperH = page.getPageHeight();
        } else {
            body.write("\\sect\n");
        }
        page.write(body);
    }

    /** Writes the whole document: header, tables and the pages. */
    public void output(BufferedOutputStream out) throws IOException {
        // Closed so its contents are flushed before the file is read back.
        if (body != null)
            body.close();
        body = null;
        Writer w = new OutputStreamWriter(out, StandardCharsets.US_ASCII);
        w.write("{\\rtf1\\ansi\\ansicpg" + codePage + "\\deff0\\uc1{\\fonttbl");
        // At least one font entry is written, so \deff0 names a defined font.
        for (int i = 0; i < Math.max(fonts.size(), 1); i++)
            w.write("{\\f" + i + "\\fnil " + escape(i < fonts.size() ? fonts.get(i) : "Arial") + ";}");
        w.write("}{\\colortbl;");
        for (Color c : colors)
            w.write("\\red" + c.getRed() + "\\green" + c.getGreen() + "\\blue" + c.getBlue() + ";");
        // The pages are copied after the tables, because RTF needs the tables before any text.
        w.write("}\\paperw" + paperW + "\\paperh" + paperH + "\\viewkind1\n");
        if (bodyFile != null && bodyFile.exists()) {
            BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(bodyFile),
                    StandardCharsets.US_ASCII));
            try {
                char[] buf = new char[8192];
                for (int n; (n = r.read(buf)) > 0;)
                    w.write(buf, 0, n);
            } finally {
                r.close();
            }
        }
        w.write("}");
        // Only flushed, not closed; the caller owns the stream.
        w.flush();
    }

    /** Drops the pages written so far. */
    public void free() {
        try {
            if (body != null)
                body.close();
        } catch (IOException e) {
            // the body file is deleted anyway
        }
        body = null;
        // output skips a body file that no longer exists, so after free no pages are written.
        if (bodyFile != null)
            bodyFile.delete();
    }
}
