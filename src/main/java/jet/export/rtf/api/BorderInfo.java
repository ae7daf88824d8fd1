package jet.export.rtf.api;

import java.awt.Color;

/**
 * A table cell border: color, width in twips and style (0 solid, 1 dashed, 2 double).
 */
public class BorderInfo {
    private Color color;
    /**
     * The default width is 15 twips.
     */
    private int width = 15;
    private byte style;

    public void setColor(Color color) {
        this.color = color;
    }

    public void setLineWidth(int width) {
        this.width = width;
    }

    public void setLineStyle(byte style) {
        this.style = style;
    }

    /** the border controls that follow a side control such as \clbrdrt */
    String toRtf(RTFDoc doc) {
        // The width is clamped to 1..75 twips, so 100 is written as 75. Any style other than 1 or
        // 2 is solid.
        return (style == 2 ? "\\brdrdb" : style == 1 ? "\\brdrdash" : "\\brdrs") + "\\brdrw" + Math.min(Math.max(width, 1), 75)
                + (color == null ? "" : "\\brdrcf" + doc.color(color));
    }
}
