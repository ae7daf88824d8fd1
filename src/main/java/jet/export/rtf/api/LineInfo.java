package jet.export.rtf.api;

import java.awt.Color;

/**
 * A line or border: width in twips, color, style (0 solid, 1 dashed, 2 double) and the dash kind
 * of a dashed line (a shape line dashing code).
 */
public class LineInfo {
    private Color color;
    private int width;
    private byte style;
    private byte dashed;
    /** the fields not yet written that use this line */
    int holders;

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getLineColor() {
        return color;
    }

    public void setLineWidth(int width) {
        this.width = width;
    }

    public int getLineWidth() {
        return width;
    }

    /**
     * The width is already in twips, so it is returned unchanged.
     */
    public int getTwipLineWidth() {
        return width;
    }

    public void setLineStyle(byte style) {
        this.style = style;
    }

    public byte getLineStyle() {
        return style;
    }

    public void setDashed(byte dashed) {
        this.dashed = dashed;
    }

    public boolean isNoLine() {
        // A missing color or a non-positive width draws nothing.
        return color == null || width <= 0;
    }

    /** true when no field waiting to be written uses this line */
    public boolean canBeReuse() {
        return holders == 0;
    }

    /** the shape properties of this line */
    String shapeProps(RTFDoc doc) {
        if (isNoLine())
            return DocPage.sp("fLine", 0);
        // lineWidth is in EMU, 635 per twip, so 15 twips gives 9525. Dashing applies only to style
        // 1; style 2 writes a double line.
        return DocPage.sp("lineColor", DocPage.bgr(color)) + DocPage.sp("lineWidth", width * 635)
                + (style == 1 ? DocPage.sp("lineDashing", dashed) : "") + (style == 2 ? DocPage.sp("lineStyle", 1) : "");
    }
}
