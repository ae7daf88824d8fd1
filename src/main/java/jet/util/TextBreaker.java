package jet.util;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

/**
 * Measures text in a font; sizes are in pixels of the font's own size.
 */
public class TextBreaker {
    /**
     * Identity transform with antialiasing and fractional metrics off.
     */
    private static final FontRenderContext PLAIN_FRC = new FontRenderContext(null, false, false);
    /**
     * Antialiasing and fractional metrics on, for the fractional heights of high-precision
     * measuring.
     */
    private static final FontRenderContext EXACT_FRC = new FontRenderContext(null, true, true);

    public static Toolkit getDefaultToolkit() {
        return Toolkit.getDefaultToolkit();
    }

    /** The height of a line of text; with highPrecision the fractional height. */
    public static float charsHeight(String text, Font font, boolean highPrecision) {
        if (highPrecision) {
            // Line metrics of this text; the other branch takes the toolkit's integer height,
            // which does not depend on the text.
            LineMetrics lm = font.getLineMetrics(text, EXACT_FRC);
            return lm.getAscent() + lm.getDescent() + lm.getLeading();
        }
        return getDefaultToolkit().getFontMetrics(font).getHeight();
    }

    /**
     * The width of text. The font is taken as sized for the resolution, so the width is in its
     * pixels.
     */
    public static int charsWidth(String text, Font font, int resolution) {
        // Rounded up, so a width of 10.2 gives 11 and the text is never narrower than measured.
        return (int) Math.ceil(font.getStringBounds(text, PLAIN_FRC).getWidth());
    }
}
