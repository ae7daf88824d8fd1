// Small replacement of an outside GUI toolkit that can't be had: named colors of the desktop.
package guitools;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.Hashtable;

public class UIResource {
    private static final Hashtable<String, Color> COLORS = new Hashtable<String, Color>();

    static {
        COLORS.put("Window Background", SystemColor.window);
        COLORS.put("Window Text", SystemColor.windowText);
        COLORS.put("Control", SystemColor.control);
        COLORS.put("Control Text", SystemColor.controlText);
        COLORS.put("Desktop", SystemColor.desktop);
    }

    /** The desktop color of that name, or null for an unknown name. */
    public static Color getColor(String name) {
        return COLORS.get(name);
    }
}
