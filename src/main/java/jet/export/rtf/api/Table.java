/*
 * Builds the rows of one positioned table as RTF text. Each addRow writes the row definition from
 * the table's current settings together with the row's cells at once, so settings must be made
 * before the rows they should affect. toRtf returns the rows for DocPage.addTable.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * A table placed at a position of the page (twips), with its background, outer border, gaps
 * between cells and rows.
 */
public class Table {
    private final RTFDoc doc;
    private final int x, y;
    private final StringBuilder rows = new StringBuilder();
    private Color background;
    private LineInfo border;
    private int hgap, vgap;

    Table(RTFDoc doc, int x, int y, int w, int h) {
        this.doc = doc;
        this.x = x;
        this.y = y;
    }

    public void setBackGround(Color background) {
        this.background = background;
    }

    public void setBorderInfo(LineInfo border) {
        this.border = border;
    }

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    public void setVgap(int vgap) {
        this.vgap = vgap;
    }

    public void addRow(TableRow row) {
        String b = "";
        // The outer border is written only when it has a color, as a single line clamped to 1..75
        // twips: width 100 gives 75, and 0 gives 1.
        if (border != null && border.getLineColor() != null) {
            String s = "\\brdrs\\brdrw" + Math.min(Math.max(border.getLineWidth(), 1), 75) + "\\brdrcf" + doc.color(border.getLineColor());
            b = "\\trbrdrt" + s + "\\trbrdrl" + s + "\\trbrdrb" + s + "\\trbrdrr" + s;
        }
        rows.append("\\trowd\\trgaph").append(hgap).append("\\trleft0\\tposx").append(x).append("\\tposy").append(y)
                .append("\\tphmrg\\tpvmrg").append(row.height > 0 ? "\\trrh" + row.height : "")
                .append(vgap > 0 ? "\\trpaddt" + vgap + "\\trpaddft3\\trpaddb" + vgap + "\\trpaddfb3" : "").append(b)
                .append(background == null ? "" : "\\trcbpat" + doc.color(background)).append(row.take()).append("\\row\n");
    }

    String toRtf() {
        // An empty paragraph in a tiny font ends the table.
        return rows + "\\pard\\plain\\fs2\\par\n";
    }
}
