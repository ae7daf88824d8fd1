package jet.export.rtf;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.List;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.util.Propertiable;

/**
 * Helpers of the RTF export: the cache, property reading, positions and alignments.
 */
abstract class BaseTool {
    /**
     * isExport reads the cache, so it must be set before that is called.
     */
    protected RtfCache cache;
    protected ExportAuxInfo exportAuxInfo;

    public void setAuxiliaryInfo(ExportAuxInfo exportAuxInfo) {
        this.exportAuxInfo = exportAuxInfo;
    }

    protected void logCommunicatorNullInfo(int index) {
        if (JRLog.isError(2))
            JRLog.error(2, 4406006, Integer.valueOf(index));
    }

    /** the name of the bookmark at the start of a page, counted from 1 over the document */
    protected String getBookMark(int page) {
        return "Page_" + page;
    }

    /** The object a reference stands for; a reference to a chart is kept. */
    protected JRObjectResult getRealObject(JRObjectResult object) {
        // Follows a chain of references until it reaches a non-reference or a reference whose data
        // is a chart. Such a chart reference is returned as it is.
        while (object.getObjectType() == DSTemplatible.REFERENCE && !(((DSReference) object).getRefData() instanceof DSChartPlatform))
            object = ((DSReference) object).getRefData();
        return object;
    }

    protected boolean isExport(JRObjectResult object) {
        return cache.isExport(object);
    }

    /** the children in drawing order, which is their stored order */
    protected List zOrder(List children) {
        return children;
    }

    protected Color getColorProperty(JRObjectResult obj, String name) {
        return CCUtil.getColorPropertyByName(obj, name);
    }

    protected int getIntProperty(JRObjectResult obj, String name) {
        return CCUtil.getIntPropertyByName(obj, name);
    }

    protected boolean getBooleanProperty(JRObjectResult obj, String name) {
        return CCUtil.getBooleanPropertyByName(obj, name);
    }

    protected String getStringProperty(JRObjectResult obj, String name) {
        // A property that is not set gives null. Any other value gives its toString form.
        Object v = value(obj, name);
        return v == null ? null : v.toString();
    }

    private static Object value(JRObjectResult obj, String name) {
        Propertiable p = obj.getPropertyByName(name);
        return p == null ? null : p.getObject();
    }

    /** Properties of the newer, style-sheet-like kind, read as they are set. */
    protected Color getNewColorProperty(JRObjectResult obj, String name) {
        Object v = value(obj, name);
        return v instanceof Color ? (Color) v : null;
    }

    protected int getNewIntProperty(JRObjectResult obj, String name) {
        Object v = value(obj, name);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    protected boolean getNewBoolean(JRObjectResult obj, String name) {
        return Boolean.TRUE.equals(value(obj, name));
    }

    protected String getNewStringProperty(JRObjectResult obj, String name) {
        return getStringProperty(obj, name);
    }

    protected int getRenderType(DSField field) {
        return field.getRenderType();
    }

    /** 0 left, 1 right, 2 center, 3 justified */
    protected byte getHal(JRVisiableResult obj) {
        return convertNewHal(getIntProperty(obj, "HorizontalAlignment"));
    }

    protected byte convertNewHal(int alignment) {
        // Values outside 0 to 3 fall back to 0, left.
        return (byte) (alignment >= 0 && alignment <= 3 ? alignment : 0);
    }

    /** 0 center, 1 top, 2 bottom */
    protected byte getVal(JRVisiableResult obj) {
        int v = getIntProperty(obj, "VerticalAlignment");
        // Values outside 0 to 2 fall back to 0, center.
        return (byte) (v >= 0 && v <= 2 ? v : 0);
    }

    /**
     * The y of an object inside its parent laid out from starty: objects of a page and tables keep
     * their y; a section repeated in a split subreport starts below the repeated part.
     */
    protected int getY(JRVisiableResult obj, int starty) {
        // Objects on a page and tables keep their own y and ignore starty.
        if (obj.getParent() instanceof DSPage || obj instanceof DSTable)
            return obj.getY();
        // With start position 0, the y is taken relative to starty: y 500 with starty 300 gives
        // 200.
        if (obj.getStartYPos() == 0)
            return obj.getY() - starty;
        // Any other object with a start position is placed at the top.
        if (!(obj instanceof DSSection))
            return 0;
        JRObjectResult parent = (JRObjectResult) ((DSSection) obj).getParent();
        // The result is never negative, so a section starting above the subreport's start position
        // is placed at 0.
        if (parent.getObjectType() == DSTemplatible.SECTION_OBJECT || (parent.getObjectType() == DSTemplatible.SUB_REPORT && CCUtil.getBooleanPropertyByName(obj, "Embedded")))
            return Math.max(0, obj.getY() - ((DSSubReport) parent).getStartYPos());
        return 0;
    }

    /**
     * The longest part of the text that fits the width in pixels: its start when aligned left, its
     * end when aligned right, its middle when centered.
     */
    protected String clipsString(String text, Font font, FontRenderContext frc, byte hal, int width) {
        // Each pass measures the whole remaining text and removes one character, or two when
        // centered. A width too small for even one character gives an empty string.
        while (text.length() > 0 && font.getStringBounds(text, frc).getWidth() > width) {
            if (hal == 1)
                text = text.substring(1);
            else if (hal == 2 && text.length() > 1)
                text = text.substring(1, text.length() - 1);
            else
                text = text.substring(0, text.length() - 1);
        }
        return text;
    }
}
