// Plain stand-in for the chart renderer (an outside library that can't be had): how text is drawn: font, color, rotation and effects.
package chart.graphics;

import java.awt.*;
import java.awt.geom.*;

public class ChartTextStyle {

    protected String fontName = "Dialog";
    protected float fontSize = 10f;
    protected int fontStyle;
    protected ChartFillPattern fontColor = new ChartColorPattern(Color.black);
    protected boolean embossed, engraved, outlined, shadowed, subscript, superscript;

    public boolean isEmbossed() { return embossed; }
    public boolean isEngraved() { return engraved; }
    public boolean isOutlined() { return outlined; }
    public boolean isShadowed() { return shadowed; }
    public boolean isSubscript() { return subscript; }
    public boolean isSuperscript() { return superscript; }
    public void toggleEmbossed() { embossed = !embossed; }
    public void toggleEngraved() { engraved = !engraved; }
    public void toggleOutlined() { outlined = !outlined; }
    public void toggleShadowed() { shadowed = !shadowed; }
    public void toggleSubscript() { subscript = !subscript; }
    public void toggleSuperscript() { superscript = !superscript; }

    public Font getFont() {
        Font f = new Font(fontName, fontStyle & 3, 1).deriveFont(Math.max(fontSize, 1f));
        if (rotation != 0) {
            f = f.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(-rotation)));
        }
        return f;
    }

    public Color getColor() {
        Paint p = fontColor == null ? null : fontColor.getPaint(new Rectangle(1, 1));
        return p instanceof Color ? (Color) p : Color.black;
    }

    /** The bounds the text takes when drawn with this style. */
    public Rectangle2D getDimension(Graphics2D g, String text) {
        return getFont().getStringBounds(text == null ? "" : text, g.getFontRenderContext());
    }

    /** Draws text with its top left corner at x, y. */
    public void draw(Graphics2D g, String text, float x, float y) {
        if (text == null) {
            return;
        }
        Font of = g.getFont();
        Paint op = g.getPaint();
        g.setFont(getFont());
        float base = y + g.getFontMetrics().getAscent();
        if (shadowed) {
            g.setPaint(Color.gray);
            g.drawString(text, x + 1, base + 1);
        }
        g.setPaint(getColor());
        g.drawString(text, x, base);
        g.setFont(of);
        g.setPaint(op);
    }
    protected boolean autoFit;
    protected ChartPenStyle fontPen;
    protected double rotation;
    protected float shearing;
    protected int strikethrough;
    protected int textPxWidth;
    protected int underline;
    protected boolean wordWrapper;
    public void setAutoFit(boolean v) { autoFit = v; }
    public void setFontColor(ChartColorPattern v) { fontColor = (ChartFillPattern) v; }
    public void setFontColor(ChartFillPattern v) { fontColor = v; }
    public void setFontName(String v) { fontName = v; }
    public void setFontPen(ChartPenStyle v) { fontPen = v; }
    public void setFontSize(float v) { fontSize = v; }
    public void setFontSize(int v) { fontSize = v; }
    public void setFontStyle(int v) { fontStyle = v; }
    public void setRotation(double v) { rotation = v; }
    public void setShearing(float v) { shearing = v; }
    public void setStrikethrough(int v) { strikethrough = v; }
    public void setTextPxWidth(int v) { textPxWidth = v; }
    public void setUnderline(int v) { underline = v; }
    public void setWordWrapper(Boolean v) { wordWrapper = v; }
    public void setWordWrapper(boolean v) { wordWrapper = v; }
}
