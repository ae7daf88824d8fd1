package jet.export.pdf.core;

import com.lowagie.text.Rectangle;

/**
 * A page or area rectangle in points, lower left to upper right, with its background color.
 */
public class RectArea extends Rectangle {
    public RectArea(float llx, float lly, float urx, float ury) {
        super(llx, lly, urx, ury);
    }

    /**
     * Takes over the given rectangle's values as a RectArea.
     */
    public RectArea(Rectangle rect) {
        super(rect);
    }
}
