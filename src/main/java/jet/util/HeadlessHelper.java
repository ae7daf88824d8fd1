package jet.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Screen facts that also hold where there is no screen.
 */
public class HeadlessHelper {
    public static final int DEFAULT_RESOLUTION = 96;

    /** The screen resolution in dots per inch, or 96 where there is no screen. */
    public static int getScreenResolution() {
        // In headless mode Toolkit.getScreenResolution throws HeadlessException, so it is not
        // called.
        if (GraphicsEnvironment.isHeadless()) {
            return DEFAULT_RESOLUTION;
        }
        try {
            return Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (Throwable e) {
            return DEFAULT_RESOLUTION;
        }
    }
}
