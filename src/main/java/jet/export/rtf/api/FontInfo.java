package jet.export.rtf.api;

import java.awt.Color;

/**
 * The font of a text: name, size in points, bold, italic, underline (style and color), strike and
 * the other effects.
 */
public class FontInfo {
    private String name;
    /**
     * The default size is 10 points.
     */
    private int size = 10;
    private boolean bold, italic, strike;
    /**
     * -1 means no underline.
     */
    private byte underline = -1;
    private Color underlineColor;
    private FontEffectInfo effect;

    public void setFontName(String name) {
        this.name = name;
    }

    public String getFontName() {
        return name;
    }

    public void setFontSize(int size) {
        this.size = size;
    }

    public int getFontSize() {
        return size;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setStrike(boolean strike) {
        this.strike = strike;
    }

    /** style 0 single, 1 single, 2 dotted, 3 single word underline, 5 double; -1 none */
    public void setUnderline(byte style, Color color) {
        underline = style;
        underlineColor = color;
    }

    public void setEffect(FontEffectInfo effect) {
        this.effect = effect;
    }

    /** the character controls of this font */
    String toRtf(RTFDoc doc) {
        // \fs counts half points, so 10 points is written as \fs20.
        StringBuilder b = new StringBuilder("\\f").append(doc.font(name)).append("\\fs").append(size * 2);
        if (bold)
            b.append("\\b");
        if (italic)
            b.append("\\i");
        if (strike)
            b.append("\\strike");
        if (underline >= 0) {
            // 5 gives double and 2 gives dotted. Any other non-negative style, 3 included, gives a
            // single underline.
            b.append(underline == 5 ? "\\uldb" : underline == 2 ? "\\uld" : "\\ul");
            if (underlineColor != null)
                b.append("\\ulc").append(doc.color(underlineColor));
        }
        if (effect != null)
            b.append(effect.toRtf());
        return b.toString();
    }
}
