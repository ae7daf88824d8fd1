/*
 * Collects one cell's settings and paragraphs. take then writes the cell's definition into the
 * row's definition part and its content into the row's content part, and clears the cell, so one
 * object can serve each row in turn. Only the width, borders, picture and paragraphs mark the cell
 * as used.
 */
package jet.export.rtf.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A table cell: its place (twips from the table's left), merges with its neighbours, borders,
 * background, alignments, margins and its paragraphs or picture. It is cleared when a row takes it.
 */
public class TableCell {
    private final RTFDoc doc;
    private boolean used;
    private int right;
    private String merge = "";
    private BorderInfo left, top, rightB, bottom;
    private ShadeInfo shade;
    private byte hor, ver;
    private int ml, mt, mr, mb;
    private final List<String> texts = new ArrayList<String>();
    private ImageInfo image;

    TableCell(RTFDoc doc) {
        this.doc = doc;
    }

    public void setCellWidth(int x, int w) {
        used = true;
        right = x + w;
    }

    /**
     * Merge controls accumulate until take, so a repeated call repeats its control.
     */
    public void mergeToNextRow() {
        merge += "\\clvmgf";
    }

    public void mergeToPreceRow() {
        merge += "\\clvmrg";
    }

    public void mergeToNextColumn() {
        merge += "\\clmgf";
    }

    public void mergeToPreceColumn() {
        merge += "\\clmrg";
    }

    public void setBorder(BorderInfo left, BorderInfo top, BorderInfo right, BorderInfo bottom) {
        used = true;
        this.left = left;
        this.top = top;
        this.rightB = right;
        this.bottom = bottom;
    }

    public void setShading(ShadeInfo shade) {
        this.shade = shade;
    }

    public void setHorAlignment(byte hor) {
        this.hor = hor;
    }

    /** 0 center, 1 top, 2 bottom */
    public void setVerAlignment(byte ver) {
        this.ver = ver;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        ml = left;
        mt = top;
        mr = right;
        mb = bottom;
    }

    public void setImage(ImageInfo image) {
        used = true;
        this.image = image;
    }

    /** Takes the paragraph, which is cleared, with the cell's alignment as its default. */
    public void addPargraph(Paragraph paragraph) {
        used = true;
        // The paragraph is rendered now and marked as in a table, using the cell's horizontal
        // alignment when it set none of its own.
        texts.add(paragraph.take(hor, true));
    }

    /** true when nothing was set since the cell was last taken */
    public boolean canBeReuse() {
        return !used;
    }

    void take(StringBuilder defs, StringBuilder contents) {
        // Vertical alignment 1 is top, 2 is bottom and any other value is center. Margins are
        // written in twips, and \cellx gives the right edge, so setCellWidth(1440, 2880) ends with
        // \cellx4320.
        defs.append(merge).append(ver == 1 ? "\\clvertalt" : ver == 2 ? "\\clvertalb" : "\\clvertalc")
                .append(side("\\clbrdrt", top)).append(side("\\clbrdrl", left)).append(side("\\clbrdrb", bottom))
                .append(side("\\clbrdrr", rightB))
                .append(shade == null || shade.color == null ? "" : "\\clcbpat" + doc.color(shade.color))
                .append("\\clpadl").append(ml).append("\\clpadfl3\\clpadt").append(mt).append("\\clpadft3\\clpadr")
                .append(mr).append("\\clpadfr3\\clpadb").append(mb).append("\\clpadfb3\\cellx").append(right);
        // A cell without paragraphs still gets a paragraph start in the cell's alignment before
        // \cell.
        if (texts.isEmpty())
            contents.append("\\pard\\plain\\intbl").append(Paragraph.alignment(hor)).append(' ');
        // \par separates the paragraphs; the last one is ended by \cell.
        for (int i = 0; i < texts.size(); i++)
            contents.append(i > 0 ? "\\par" : "").append(texts.get(i));
        // A picture follows the last paragraph, inside that same paragraph.
        if (image != null)
            contents.append(image.toRtf(doc));
        contents.append("\\cell\n");
        clear();
    }

    private String side(String control, BorderInfo b) {
        // A side without a border adds nothing.
        return b == null ? "" : control + b.toRtf(doc);
    }

    /**
     * Resets every field to its constructed state, so canBeReuse is true again.
     */
    private void clear() {
        used = false;
        right = 0;
        merge = "";
        left = top = rightB = bottom = null;
        shade = null;
        hor = ver = 0;
        ml = mt = mr = mb = 0;
        texts.clear();
        image = null;
    }
}
