package jet.export.rtf.api;

import java.awt.Color;

/**
 * A positioned box of a page (twips from the top left of the printable area) with its
 * background, shadow and four borders; its content is text or an image.
 */
public abstract class Field {
    protected final RTFDoc doc;
    protected final int x, y, w, h;
    protected Color background;
    protected Color shadowColor;
    protected boolean shadow;
    /**
     * Each border set here counts as a holder of its LineInfo until the field is written.
     */
    private LineInfo left, top, right, bottom;

    Field(RTFDoc doc, int x, int y, int w, int h) {
        this.doc = doc;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /** 0 for a text field, 1 for an image field */
    public abstract int getFieldType();

    public void setBackGround(Color background) {
        this.background = background;
    }

    public void setHasShadow(boolean shadow, Color color) {
        this.shadow = shadow;
        shadowColor = color;
    }

    public void setBorderInfo(LineInfo left, LineInfo top, LineInfo right, LineInfo bottom) {
        // The old borders are released first, so setting borders twice does not count a line
        // twice.
        release();
        this.left = hold(left);
        this.top = hold(top);
        this.right = hold(right);
        this.bottom = hold(bottom);
    }

    private static LineInfo hold(LineInfo line) {
        if (line != null)
            line.holders++;
        return line;
    }

    private void release() {
        for (LineInfo l : new LineInfo[] { left, top, right, bottom })
            if (l != null)
                l.holders--;
        left = top = right = bottom = null;
    }

    /** the shape properties of the background and shadow */
    String boxProps() {
        // Without a background the box is left unfilled. The shadow color is written only when one
        // was given.
        return (background == null ? DocPage.sp("fFilled", 0) : DocPage.sp("fillColor", DocPage.bgr(background)))
                + (shadow ? DocPage.sp("fShadow", 1) + (shadowColor == null ? "" : DocPage.sp("shadowColor", DocPage.bgr(shadowColor))) : "");
    }

    abstract void writeContent(DocPage page);

    /** Writes the field and its borders to the page. */
    void write(DocPage page) {
        // Content goes first, so the borders get higher z and are drawn over the background.
        writeContent(page);
        if (top != null && !top.isNoLine())
            page.drawLine(x, y, x + w, y, top);
        if (bottom != null && !bottom.isNoLine())
            page.drawLine(x, y + h, x + w, y + h, bottom);
        if (left != null && !left.isNoLine())
            page.drawLine(x, y, x, y + h, left);
        if (right != null && !right.isNoLine())
            page.drawLine(x + w, y, x + w, y + h, right);
        // After writing, the borders are released, so their LineInfo objects report canBeReuse.
        release();
    }
}
