package jet.export.pdf.core.common.font;

import com.lowagie.text.pdf.BaseFont;

/**
 * A font of the document: its kind and the widths of its texts.
 */
public class PDFFontInfo {
    private final BaseFont font;

    public PDFFontInfo(BaseFont font) {
        this.font = font;
    }

    public BaseFont getBaseFont() {
        return font;
    }

    /** 0 Type 1, 1 TrueType, 2 CJK, 3 Unicode TrueType, 4 document font, 5 Type 3 */
    public int getFontType() {
        // The number is the library's font type constant for this font.
        return font.getFontType();
    }

    /** true for a symbolic font whose codes are not characters */
    public boolean isFontSpecific() {
        return font.isFontSpecific();
    }

    public float getWidthPoint(String text, float fontSize) {
        // The width of the text at fontSize points, in points, taken from the font's widths alone;
        // kerning is not applied.
        return font.getWidthPoint(text, fontSize);
    }
}
