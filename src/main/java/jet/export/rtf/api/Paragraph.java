package jet.export.rtf.api;

/**
 * A paragraph: alignment (0 left, 1 right, 2 center, 3 justified, 4 distributed), indents and
 * line spacing in twips, and its runs, links and pictures. It is cleared when its owner takes it.
 */
public class Paragraph {
    private final RTFDoc doc;
    private final StringBuilder runs = new StringBuilder();
    /**
     * An alignment of -1 means take uses the default it is given.
     */
    private int alignment = -1, left, right, lineSpace;

    Paragraph(RTFDoc doc) {
        this.doc = doc;
    }

    public void addText(ParagraphText text) {
        runs.append(text.toRtf(doc));
        // The run is cleared once its RTF is copied, so the same ParagraphText can be filled
        // again.
        text.clear();
    }

    public void addHyperLink(HyperLinkInfo link) {
        runs.append(link.toRtf(doc, null));
    }

    public void addImage(ImageInfo image) {
        runs.append(image.toRtf(doc));
    }

    public void setAlignment(byte alignment) {
        this.alignment = alignment;
    }

    public void setLeftIndentation(int left) {
        this.left = left;
    }

    public void setRightIndentation(int right) {
        this.right = right;
    }

    public void setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
    }

    /** true when nothing was added since the paragraph was last taken */
    public boolean canBeReuse() {
        // Only runs count here. Alignment or indents set without any text do not count.
        return runs.length() == 0;
    }

    public void clear() {
        runs.setLength(0);
        alignment = -1;
        left = right = lineSpace = 0;
    }

    static String alignment(int a) {
        // Any unknown value, 0 included, gives left alignment.
        return a == 1 ? "\\qr" : a == 2 ? "\\qc" : a == 3 ? "\\qj" : a == 4 ? "\\qd" : "\\ql";
    }

    /** The paragraph's RTF, without its final \par; the paragraph is cleared. */
    String take(int defaultAlignment, boolean inTable) {
        String ret = "\\pard\\plain" + (inTable ? "\\intbl" : "") + alignment(alignment < 0 ? defaultAlignment : alignment)
                + (left != 0 ? "\\li" + left : "") + (right != 0 ? "\\ri" + right : "")
                + (lineSpace > 0 ? "\\sl" + lineSpace + "\\slmult0" : "") + " " + runs;
        clear();
        return ret;
    }
}
