/*
 * Holds the document being written and its page size, and gives each text a PDF font from a cache,
 * so one font object serves every text using the same font. setPdfDoc must come before
 * setPageSize, open, newPage and close, since each of these goes through the document; a page size
 * given to the constructor waits until setPdfDoc applies it. getBaseFont takes the font's file
 * when asked and one exists, else a standard font by family and style, and pairs it with whether
 * the text needs complex layout.
 */
package jet.export.pdf;

import com.lowagie.text.pdf.BaseFont;

import java.awt.Font;
import java.io.IOException;
import java.util.Hashtable;

import jet.export.pdf.core.RectArea;
import jet.export.pdf.core.common.Document;
import jet.export.pdf.core.common.font.PDFFontInfo;
import jet.export.pdf.core.exception.DocumentException;

/**
 * The document being written: its page size, pages and the PDF fonts of its texts. TrueType
 * fonts are used from their files; other fonts map to the standard PDF fonts in the document's
 * encoding.
 */
public class PdfExt {
    private Document doc;
    private RectArea pageSize;
    /**
     * Cp1252 until setEncoding accepts another code page; it is part of the cache key of standard
     * fonts.
     */
    private String encoding = BaseFont.CP1252;
    /**
     * Keyed by font file path plus the embedding flag, or by standard font name plus encoding,
     * e.g. "Helvetica-Bold" + "Cp1252".
     */
    private Hashtable<String, PDFFontInfo> fonts = new Hashtable<String, PDFFontInfo>();

    public PdfExt() {
    }

    public PdfExt(RectArea pageSize) {
        this.pageSize = pageSize;
    }

    public void setPdfDoc(Document doc) {
        this.doc = doc;
        if (pageSize != null)
            doc.setPageSize(pageSize);
    }

    public void setPageSize(RectArea pageSize) {
        this.pageSize = pageSize;
        doc.setPageSize(pageSize);
    }

    public void open() {
        doc.open();
    }

    public void newPage() {
        doc.newPage();
    }

    public void close() {
        doc.close();
    }

    /** Sets the single-byte Windows code page used by the standard fonts; others keep Cp1252. */
    public void setEncoding(String encoding) {
        // Case is ignored and only the digits are kept, so "windows-1250" and "CP1250" both become
        // "Cp1250"; any other value, null included, leaves the current encoding unchanged.
        if (encoding != null && encoding.matches("(?i)(cp|windows-)125\\d"))
            this.encoding = "Cp" + encoding.replaceAll("\\D", "");
    }

    public TextInfo getBaseFont(String text, PDFFont font, boolean embedded, boolean isJFont)
            throws IOException, DocumentException {
        String path = isJFont ? font.getFontPath() : null;
        String name = path != null ? path : standardFont(font);
        String key = name + (path != null ? String.valueOf(embedded) : encoding);
        PDFFontInfo info = fonts.get(key);
        if (info == null) {
            try {
                // File fonts use the Identity-H encoding and embed as asked; standard fonts are
                // never embedded.
                info = new PDFFontInfo(path != null ? BaseFont.createFont(path, BaseFont.IDENTITY_H, embedded)
                        : BaseFont.createFont(name, encoding, BaseFont.NOT_EMBEDDED));
            } catch (com.lowagie.text.DocumentException e) {
                throw new DocumentException(e);
            }
            fonts.put(key, info);
        }
        return new TextInfo(info, needsLayout(text));
    }

    private static String standardFont(PDFFont font) {
        String name = font.getBasedName() == null ? "" : font.getBasedName().toLowerCase();
        Font awt = font.getAwtFont();
        int style = awt == null ? Font.PLAIN : awt.getStyle();
        boolean bold = (style & Font.BOLD) != 0, italic = (style & Font.ITALIC) != 0;
        // Courier is tested before Times, so a name holding both "mono" and "serif" maps to
        // Courier; a name holding "sans" and "serif" falls through to Helvetica.
        if (name.contains("courier") || name.contains("mono"))
            return bold ? (italic ? BaseFont.COURIER_BOLDOBLIQUE : BaseFont.COURIER_BOLD)
                    : (italic ? BaseFont.COURIER_OBLIQUE : BaseFont.COURIER);
        if (name.contains("times") || (name.contains("serif") && !name.contains("sans")))
            return bold ? (italic ? BaseFont.TIMES_BOLDITALIC : BaseFont.TIMES_BOLD)
                    : (italic ? BaseFont.TIMES_ITALIC : BaseFont.TIMES_ROMAN);
        return bold ? (italic ? BaseFont.HELVETICA_BOLDOBLIQUE : BaseFont.HELVETICA_BOLD)
                : (italic ? BaseFont.HELVETICA_OBLIQUE : BaseFont.HELVETICA);
    }

    /** true when the text holds a script whose letters join or reorder (Hebrew to Khmer) */
    private static boolean needsLayout(String text) {
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 0x0590 && c <= 0x10FF) || (c >= 0x1780 && c <= 0x17FF))
                return true;
        }
        return false;
    }
}
