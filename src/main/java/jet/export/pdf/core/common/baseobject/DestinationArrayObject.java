package jet.export.pdf.core.common.baseobject;

import com.lowagie.text.pdf.PdfDestination;

/**
 * Where a link goes on its page: type 0 places left/top at the window corner at the given zoom.
 */
public class DestinationArrayObject extends PdfDestination {
    /**
     * Type 0 is PdfDestination.XYZ, and left and top are in page points.
     */
    public DestinationArrayObject(int type, float left, float top, float zoom) {
        super(type, left, top, zoom);
    }
}
