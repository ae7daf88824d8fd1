/*
 * Writes an optional background or shadow box, then the picture at its own rectangle, which need
 * not match the field's box; Field.write draws the borders afterwards.
 */
package jet.export.rtf.api;

/**
 * A box showing an image placed at its own rectangle (twips).
 */
public class ImageField extends Field {
    private ImageInfo image;
    private int ix, iy, iw, ih;

    ImageField(RTFDoc doc, int x, int y, int w, int h) {
        super(doc, x, y, w, h);
    }

    public int getFieldType() {
        return 1;
    }

    public void setImage(int x, int y, int w, int h, ImageInfo image) {
        ix = x;
        iy = y;
        iw = w;
        ih = h;
        this.image = image;
    }

    void writeContent(DocPage page) {
        // The box is drawn first, so it gets a lower z than the picture.
        if (background != null || shadow)
            page.shape(x, y, w, h, 1, boxProps() + DocPage.sp("fLine", 0), null);
        if (image != null)
            page.writeImage(ix, iy, ix + iw, iy + ih, image);
    }
}
