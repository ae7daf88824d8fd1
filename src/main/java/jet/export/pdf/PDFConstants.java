package jet.export.pdf;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;

import jet.JResource;

/**
 * Constants of the PDF export: page bound, border property names, shadow width and the
 * evaluation watermark, all sizes in points.
 */
public interface PDFConstants {
    /** the largest page side PDF allows (200 inches), in units */
    int LIMITEDBOUND = Unit.convertInchToUnit(200.0);

    /** border property names, indexed 0 top, 1 left, 2 bottom, 3 right */
    String[] BORDERLINENAME = { "TopLine", "LeftLine", "BottomLine", "RightLine" };
    /**
     * Same side order as BORDERLINENAME: top, left, bottom, right.
     */
    String[] NEWBORDERWIDTH = { "border-top-width", "border-left-width", "border-bottom-width",
            "border-right-width" };
    String[] NEWBORDERCOLOR = { "border-top-color", "border-left-color", "border-bottom-color",
            "border-right-color" };

    /** shadow width in points */
    int shadow = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, 72);

    String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
    String PHONE = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL");

    PDFFont FT = new PDFFont("Arial Narrow", Font.PLAIN, 20);
    PDFFont FB = new PDFFont("Arial Narrow", Font.PLAIN, 12);
    Color DEF_COLOR = Color.CYAN;

    /** width kept for the evaluation title line */
    int TW = 12 * 20;
    Font FB_AWT = new Font("Arial Narrow", Font.PLAIN, 12);
    /**
     * No transform, no antialiasing, fractional metrics; the sizes below are measured with it.
     */
    FontRenderContext FRC = new FontRenderContext(null, false, true);
    /**
     * Measured once when the interface loads and truncated to whole units; they follow the font
     * AWT actually uses.
     */
    int BH = (int) FB_AWT.getStringBounds(CONTACT, FRC).getHeight();
    int BW1 = (int) FB_AWT.getStringBounds(CONTACT, FRC).getWidth();
    int BW2 = (int) FB_AWT.getStringBounds(PHONE, FRC).getWidth();
}
