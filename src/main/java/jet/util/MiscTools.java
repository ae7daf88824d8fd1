package jet.util;

import java.awt.Color;

/**
 * Colors written as strings: 0xRRGGBB.
 */
public class MiscTools {
    public static String mapColorToString(Color c) {
        // Alpha is dropped and the hex is padded to six digits; e.g. green 0x00FF00 gives "FF00",
        // then "0x00FF00".
        String s = Integer.toHexString(c.getRGB() & 0xFFFFFF).toUpperCase();
        return "0x000000".substring(0, 8 - s.length()) + s;
    }

    /** Reads a color written as 0xRRGGBB, #RRGGBB or a decimal number. */
    public static Color mapStringToColor(String s) {
        // s must not be null; a bad string throws NumberFormatException.
        return Color.decode(s.trim());
    }

    /** Like mapStringToColor, but gives null for "Transparent", an empty or a bad string. */
    public static Color _mapStringToColor(String s) {
        if (s == null || s.trim().length() == 0 || s.trim().equalsIgnoreCase("Transparent")) {
            return null;
        }
        try {
            return mapStringToColor(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
