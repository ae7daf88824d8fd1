// Small replacement of an outside GUI toolkit that can't be had: report units against the PDF resolution of 72 dpi.
package guitools.toolkit;

public class PDFUnit extends Unit {
    public static final int PDF_RESOLUTION = 72;

    public static int getResolution() {
        return PDF_RESOLUTION;
    }

    public static int convertUnitToPixel(int unit) {
        return convertUnitToPixel(unit, PDF_RESOLUTION);
    }

    public static int convertPixelToUnit(int pixel) {
        return convertPixelToUnit(pixel, PDF_RESOLUTION);
    }
}
