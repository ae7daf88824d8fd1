package jet.util.nls;

/**
 * A font that stands for another in a locale: its face and size in points. Its string value is
 * written face,size.
 */
public class NLSFontValue extends NLSValue {
    private String fontName;
    private double fontSize;

    public NLSFontValue(String fontName, double fontSize) {
        // A null face leaves the string value null, so isEmptyValue is true for it.
        super(fontName == null ? null : fontName + "," + sizeString(fontSize));
        this.fontName = fontName;
        this.fontSize = fontSize;
    }

    /** Reads a value written face,size; null when it is not one. */
    public static NLSFontValue parse(String s) {
        // Splits at the last comma, so a face with commas stays whole: "A, B,12" gives face "A, B"
        // and size 12.
        int i = s == null ? -1 : s.lastIndexOf(',');
        if (i < 0) {
            return null;
        }
        try {
            return new NLSFontValue(s.substring(0, i), Double.parseDouble(s.substring(i + 1).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A size as a key: whole sizes without decimals. */
    public static String sizeString(double size) {
        // Whole sizes drop the decimals, so 12.0 gives "12" while 10.5 stays "10.5".
        return size == Math.rint(size) ? String.valueOf((long) size) : String.valueOf(size);
    }

    public String getFontName() {
        return fontName;
    }

    public double getFontSize() {
        return fontSize;
    }
}
