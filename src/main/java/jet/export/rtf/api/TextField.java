package jet.export.rtf.api;

/**
 * A text box: its paragraph, alignments (horizontal as a paragraph's, vertical 0 center, 1 top,
 * 2 bottom), word wrap and the estimated height of its text in twips.
 */
public class TextField extends Field {
    private String text = "";
    private byte hor, ver;
    private boolean wordWrap = true;
    private float textHeight;

    TextField(RTFDoc doc, int x, int y, int w, int h) {
        super(doc, x, y, w, h);
    }

    public int getFieldType() {
        return 0;
    }

    /** Takes the paragraph, which is cleared. */
    public void setValue(Paragraph value) {
        // The text is built with the alignment set before this call. Calling setHorAlignment
        // afterwards does not change it.
        text = value.take(hor, false);
    }

    public void setHorAlignment(byte hor) {
        this.hor = hor;
    }

    public void setVerAlignment(byte ver) {
        this.ver = ver;
    }

    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }

    public void setAsAndDescent(float textHeight) {
        this.textHeight = textHeight;
    }

    void writeContent(DocPage page) {
        // text taller than the box starts at its top, so that its beginning stays visible
        int anchor = textHeight > h || ver == 1 ? 0 : ver == 2 ? 2 : 1;
        // The box has no outline and zero inner margins. WrapText 2 is written only when word wrap
        // is off.
        page.shape(x, y, w, h, 202, boxProps() + DocPage.sp("fLine", 0) + DocPage.sp("anchorText", anchor)
                + DocPage.sp("dxTextLeft", 0) + DocPage.sp("dyTextTop", 0) + DocPage.sp("dxTextRight", 0)
                + DocPage.sp("dyTextBottom", 0) + (wordWrap ? "" : DocPage.sp("WrapText", 2)), text + "\\par");
    }
}
