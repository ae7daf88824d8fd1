package jet.export.rtf.api;

import java.awt.Color;
import java.io.IOException;
import java.io.Writer;

/**
 * A page of the document, written as a section: its shapes (text boxes, pictures, lines and
 * filled areas, in drawing order) anchored in one paragraph, then its positioned tables.
 * Positions are twips from the top left of the printable area.
 */
public class DocPage {
    private final RTFDoc doc;
    private final PageInfo info;
    private final StringBuilder shapes = new StringBuilder();
    private final StringBuilder tables = new StringBuilder();
    /**
     * Each shape gets the next \shpz, so later shapes lie above earlier ones.
     */
    private int z = 0;

    DocPage(RTFDoc doc, PageInfo info) {
        this.doc = doc;
        this.info = info;
    }

    static String sp(String name, Object value) {
        return "{\\sp{\\sn " + name + "}{\\sv " + value + "}}";
    }

    /**
     * Shape colors are BGR integers with red in the low byte. Pure red gives 255; pure blue gives
     * 16711680.
     */
    static int bgr(Color c) {
        return c.getRed() | c.getGreen() << 8 | c.getBlue() << 16;
    }

    public int getPageWidth() {
        return info.width;
    }

    public int getPageHeight() {
        return info.height;
    }

    /** Adds a shape of the shape type; text, when not null, is the content of a text box. */
    void shape(int x, int y, int w, int h, int type, String props, String text) {
        // The position is relative to the margins. The shape does not wrap text (\shpwr3) and lies
        // in front of text (\shpfblwtxt0).
        shapes.append("{\\shp{\\*\\shpinst\\shpleft").append(x).append("\\shptop").append(y).append("\\shpright")
                .append(x + w).append("\\shpbottom").append(y + h)
                .append("\\shpbxmargin\\shpbxignore\\shpbymargin\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shpz")
                .append(z++).append(sp("shapeType", type)).append(props);
        if (text != null)
            shapes.append("{\\shptxt ").append(text).append('}');
        shapes.append("}}\n");
    }

    public void insertBookMark(String name) {
        String n = RTFDoc.escape(name);
        shapes.append("{\\*\\bkmkstart ").append(n).append("}{\\*\\bkmkend ").append(n).append('}');
    }

    public void addField(Field field) {
        field.write(this);
    }

    public void addTable(Table table) {
        tables.append(table.toRtf());
    }

    public void drawLine(int x1, int y1, int x2, int y2, LineInfo line) {
        if (line == null) return; // a side without a border
        // Shape boxes need non-negative sizes, so a line drawn leftward or upward becomes a
        // normalized box with flip flags. (100,0) to (0,50) gives a 100x50 box at (0,0) with
        // fFlipH.
        boolean flipH = x2 < x1, flipV = y2 < y1;
        shape(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), 20,
                (flipH ? sp("fFlipH", 1) : "") + (flipV ? sp("fFlipV", 1) : "") + line.shapeProps(doc), null);
    }

    /** @param type 1 rectangle, 2 rounded rectangle, 3 ellipse */
    public void drawShape(int x, int y, int w, int h, FillInfo fill, LineInfo line, int type) {
        shape(x, y, w, h, type, (fill == null ? sp("fFilled", 0) : fill.shapeProps(doc))
                + (line == null ? sp("fLine", 0) : line.shapeProps(doc)), null);
    }

    public void fillBackGround(int x, int y, int w, int h, FillInfo fill) {
        drawShape(x, y, w, h, fill, null, 1);
    }

    public void fillRoundBoxBackGround(int x, int y, int w, int h, FillInfo fill) {
        drawShape(x, y, w, h, fill, null, 2);
    }

    /** Places the picture in the rectangle from (l, t) to (r, b). */
    public void writeImage(int l, int t, int r, int b, ImageInfo image) {
        // Type 202 is a text box. Zero inner margins let the picture fill the box.
        shape(l, t, r - l, b - t, 202, sp("fFilled", 0) + sp("fLine", 0) + sp("dxTextLeft", 0) + sp("dyTextTop", 0)
                + sp("dxTextRight", 0) + sp("dyTextBottom", 0), "\\pard\\plain\\sl0 " + image.toRtf(doc) + "\\par");
    }

    void write(Writer w) throws IOException {
        // A page wider than it is tall is marked landscape. The anchor paragraph uses \fs2 (1
        // point) so it takes little height.
        w.write("\\sectd\\sbkpage\\pgwsxn" + info.width + "\\pghsxn" + info.height + "\\marglsxn" + info.left
                + "\\margrsxn" + info.right + "\\margtsxn" + info.top + "\\margbsxn" + info.bottom
                + (info.width > info.height ? "\\lndscpsxn" : "") + "\n{\\pard\\plain\\fs2 ");
        if (info.background != null)
            w.write("{\\shp{\\*\\shpinst\\shpleft0\\shptop0\\shpright" + info.width + "\\shpbottom" + info.height
                    + "\\shpbxpage\\shpbxignore\\shpbypage\\shpbyignore\\shpwr3\\shpfblwtxt1\\shpz0" + sp("shapeType", 1)
                    + sp("fillColor", bgr(info.background)) + sp("fLine", 0) + "}}\n");
        w.write(shapes.toString());
        // All shapes are anchored in this one paragraph. Tables follow it.
        w.write("\\par}\n");
        w.write(tables.toString());
    }
}
