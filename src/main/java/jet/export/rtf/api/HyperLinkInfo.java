package jet.export.rtf.api;

import java.awt.Color;

/**
 * A link: to a URL (type 0) or to a bookmark of the document (type 1), with its text, color,
 * font and tooltip.
 */
public class HyperLinkInfo {
    private final String link, text, tip;
    private final Color color;
    private final FontInfo font;
    private final byte type;

    public HyperLinkInfo(String link, String tip, byte type) {
        this(link, null, null, tip, null, type);
    }

    public HyperLinkInfo(String link, String text, Color color, String tip, FontInfo font, byte type) {
        this.link = link;
        this.text = text;
        this.color = color;
        this.tip = tip;
        this.font = font;
        this.type = type;
    }

    /** A HYPERLINK field showing the given result, or the link's own text when result is null. */
    String toRtf(RTFDoc doc, String result) {
        // "\\\\l" puts a \l switch into the field instruction, making the link a bookmark link.
        // Quotes become %22 in the link and apostrophes in the tip, so they cannot end the quoted
        // arguments.
        String target = (type == 1 ? "\\\\l " : "") + "\"" + RTFDoc.escape(link).replace("\"", "%22") + "\""
                + (tip == null ? "" : " \\\\o \"" + RTFDoc.escape(tip).replace("\"", "'") + "\"");
        // Without a given result, the shown text is built from the link's own text, font and
        // color. A null text shows as empty.
        if (result == null)
            result = "{\\plain" + (font == null ? "" : font.toRtf(doc)) + (color == null ? "" : "\\cf" + doc.color(color))
                    + " " + RTFDoc.escape(text) + "}";
        return "{\\field{\\*\\fldinst{HYPERLINK " + target + "}}{\\fldrslt" + result + "}}";
    }
}
