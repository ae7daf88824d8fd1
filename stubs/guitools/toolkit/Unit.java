// Small replacement of an outside GUI toolkit that can't be had: converts report units (1/4800 inch), inches and pixels.
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class Unit {
    public static final int UNITS_PER_INCH = 4800;
    /** The design grid, 1/16 inch. */
    public static final int GRID = UNITS_PER_INCH / 16;
    /** Files before this version held geometry in pixels at 96 dpi. */
    public static final int UNIT_VERSION = 5;

    private static final String[] PAPER_NAMES = {"Letter", "Legal", "Executive", "Tabloid", "A3", "A4", "A5", "B4", "B5", "Custom"};
    private static final double[][] PAPER_INCHES = {{8.5, 11}, {8.5, 14}, {7.25, 10.5}, {11, 17},
        {11.69, 16.54}, {8.27, 11.69}, {5.83, 8.27}, {9.84, 13.9}, {6.93, 9.84}};
    private static final String[] ORIENT_NAMES = {"Portrait", "Landscape"};

    private static int resolution;

    public static int getResolution() {
        if (resolution == 0) {
            int r = 96;
            if (!GraphicsEnvironment.isHeadless()) {
                try {
                    r = Toolkit.getDefaultToolkit().getScreenResolution();
                } catch (Throwable e) {
                    r = 96;
                }
            }
            resolution = r;
        }
        return resolution;
    }

    public static int convertUnitToPixel(int unit) {
        return convertUnitToPixel(unit, getResolution());
    }

    public static int convertUnitToPixel(int unit, int res) {
        return (int) Math.round((double) unit * res / UNITS_PER_INCH);
    }

    public static float convertUnitToPixel(float unit) {
        return convertUnitToPixel(unit, getResolution());
    }

    public static float convertUnitToPixel(float unit, int res) {
        return unit * res / UNITS_PER_INCH;
    }

    public static double convertUnitToPixel(double unit) {
        return unit * getResolution() / UNITS_PER_INCH;
    }

    /** Converts the rectangle in place and returns it. */
    public static Rectangle convertUnitToPixel(Rectangle r) {
        int x2 = convertUnitToPixel(r.x + r.width), y2 = convertUnitToPixel(r.y + r.height);
        r.x = convertUnitToPixel(r.x);
        r.y = convertUnitToPixel(r.y);
        r.width = x2 - r.x;
        r.height = y2 - r.y;
        return r;
    }

    public static int convertPixelToUnit(int pixel) {
        return convertPixelToUnit(pixel, getResolution());
    }

    public static int convertPixelToUnit(int pixel, int res) {
        return (int) Math.round((double) pixel * UNITS_PER_INCH / res);
    }

    public static float convertPixelToUnit(float pixel) {
        return pixel * UNITS_PER_INCH / getResolution();
    }

    public static double convertPixelToUnit(double pixel) {
        return pixel * UNITS_PER_INCH / getResolution();
    }

    public static float convertPixelToUnit(float pixel, int res) {
        return pixel * UNITS_PER_INCH / res;
    }

    public static double convertPixelToUnit(double pixel, int res) {
        return pixel * UNITS_PER_INCH / res;
    }

    public static int convertInchToPixel(double inch) {
        return convertInchToPixel(inch, getResolution());
    }

    public static int convertInchToPixel(double inch, int res) {
        return (int) Math.round(inch * res);
    }

    public static double convertPixelToInch(int pixel) {
        return (double) pixel / getResolution();
    }

    public static int convertInchToUnit(double inch) {
        return (int) Math.round(inch * UNITS_PER_INCH);
    }

    public static double convertUnitToInch(int unit) {
        return (double) unit / UNITS_PER_INCH;
    }

    /** Rescales a length from one resolution to another. */
    public static int convertTwoRes(int value, int fromRes, int toRes) {
        return (int) Math.round((double) value * toRes / fromRes);
    }

    /**
     * A value stored by a file of an older version (pixels at 96 dpi) in report units; newer values
     * pass unchanged. A non-zero thickness never becomes zero.
     */
    public static int upgrade(int value, int version, boolean thickness) {
        if (version == 0 || version >= UNIT_VERSION) {
            return value;
        }
        int u = convertPixelToUnit(value, 96);
        return (thickness && value != 0 && u == 0) ? 1 : u;
    }

    public static String[] getPaperNames() {
        return PAPER_NAMES.clone();
    }

    public static String[] getOrientNames() {
        return ORIENT_NAMES.clone();
    }

    /** The paper size in report units, turned for landscape; null for a custom or unknown type. */
    public static Dimension getUnitPaperSize(int type, int orient) {
        if (type < 0 || type >= PAPER_INCHES.length) {
            return null;
        }
        int w = convertInchToUnit(PAPER_INCHES[type][0]), h = convertInchToUnit(PAPER_INCHES[type][1]);
        return orient == 1 ? new Dimension(h, w) : new Dimension(w, h);
    }
}
