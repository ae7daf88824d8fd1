package jet.export.rtf;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import jet.export.rtf.api.FontInfo;

/**
 * The font of a text (size in points) for RTF and for measuring it: its RTF font, its AWT font,
 * the height of one line and the line spacing in twips.
 */
class PropertyInfo {
    /**
     * One render context with antialiasing and fractional metrics is shared by every instance, so
     * all measurements agree.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    private final FontInfo fontInfo = new FontInfo();
    private final Font font;

    PropertyInfo(String fontName, int fontSize, boolean bold, boolean italic, boolean strikeOut) {
        fontInfo.setFontName(fontName);
        fontInfo.setFontSize(fontSize);
        fontInfo.setBold(bold);
        fontInfo.setItalic(italic);
        fontInfo.setStrike(strikeOut);
        // The AWT font carries no strike-out; that setting reaches only the RTF font. fontSize is
        // used directly as the point size.
        font = new Font(fontName, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), fontSize);
    }

    void setUndereLine(byte style, Color color) {
        fontInfo.setUnderline(style, color);
    }

    FontInfo getFontInfo() {
        return fontInfo;
    }

    Font getFont() {
        return font;
    }

    FontRenderContext getFontRender() {
        return FRC;
    }

    private LineMetrics metrics() {
        // The metrics are measured again on every call; nothing is cached.
        return font.getLineMetrics("Xg", FRC);
    }

    /** ascent plus descent, in twips */
    float getAsCentDsCent() {
        LineMetrics m = metrics();
        // There are 20 twips per point: an ascent of 9 and a descent of 3 points give 240 twips.
        return (m.getAscent() + m.getDescent()) * 20;
    }

    /** the distance between two baselines, in twips */
    int getLineSpace() {
        // The height includes leading. A height of 14.23 points gives 284.6, rounded to 285 twips.
        return Math.round(metrics().getHeight() * 20);
    }
}
