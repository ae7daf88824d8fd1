package jet.export.rtf.api;

import java.awt.Color;

/**
 * A run of text with its font and colors; it is cleared when added to a paragraph.
 */
public class ParagraphText {
    private String value;
    private FontInfo font;
    private Color fore, back;
    private BorderInfo border;

    public void setValue(String value) {
        this.value = value;
    }

    public void setFont(FontInfo font) {
        this.font = font;
    }

    public void setForeColor(Color fore) {
        this.fore = fore;
    }

    public void setBackColor(Color back) {
        this.back = back;
    }

    public void setBoder(BorderInfo border) {
        this.border = border;
    }

    /** true when no text waits to be added */
    public boolean canBeReuse() {
        // Only the value counts. A font or color set without text does not.
        return value == null;
    }

    public void clear() {
        value = null;
        font = null;
        fore = back = null;
        border = null;
    }

    String toRtf(RTFDoc doc) {
        // \chcbpat sets the character background and \chbrdr sets its border. A null value escapes
        // to empty text.
        return "{\\plain" + (font == null ? "" : font.toRtf(doc)) + (fore == null ? "" : "\\cf" + doc.color(fore))
                + (back == null ? "" : "\\chcbpat" + doc.color(back)) + (border == null ? "" : "\\chbrdr" + border.toRtf(doc))
                + " " + RTFDoc.escape(value) + "}";
    }
}
