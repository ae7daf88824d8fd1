package jet.util;

/**
 * Converts values between the report unit (1/4800 inch) and inches, points, twips and screen
 * pixels.
 */
public class ValueToUnit {
    public static final int UNITS_PER_INCH = 4800;
    /**
     * 0 means not fetched yet; res() asks the screen once and keeps the result.
     */
    private static int resolution = 0;

    private static int res() {
        if (resolution == 0) {
            resolution = HeadlessHelper.getScreenResolution();
        }
        return resolution;
    }

    public static int convertInchToUnit(double inch) {
        // 1.5 inches gives 7200 units.
        return (int) Math.round(inch * UNITS_PER_INCH);
    }

    public static int convertInchToPixel(double inch) {
        return (int) Math.round(inch * res());
    }

    public static double convertUnitToPoint(double unit) {
        // 4800 units make 72 points, so one point is about 66.67 units.
        return unit * 72 / UNITS_PER_INCH;
    }

    public static double convertPointToUnit(double point) {
        return point * UNITS_PER_INCH / 72;
    }

    public static double convertTwipToUnit(double twip) {
        // 1440 twips make an inch, so one twip is about 3.33 units.
        return twip * UNITS_PER_INCH / 1440;
    }

    public static int convertUnitToPixel(int unit) {
        // At 96 pixels per inch, 4800 units give 96 pixels and 100 units give 2.
        return (int) Math.round((double) unit * res() / UNITS_PER_INCH);
    }

    public static float convertUnitToPixel(float unit) {
        return unit * res() / UNITS_PER_INCH;
    }

    public static int convertPixelToUnit(int pixel) {
        return (int) Math.round((double) pixel * UNITS_PER_INCH / res());
    }

    public static float convertPixelToUnit(float pixel) {
        return pixel * UNITS_PER_INCH / res();
    }
}
