/*
 * Renders a report table as absolutely positioned, empty div boxes. Output is an optional
 * background fill for the whole table, a fill and a right border per column, and an outer black
 * border when the table template shows one. render builds this markup in a local buffer and hands
 * it to the template's "tableBody" slot. prepareTableBounds returns the pixel rectangle and, as a
 * side effect, stores the background markup that render appends next, so the call order matters.
 * Outside IE, bordered tables and columns are narrowed so the drawn border fits inside the
 * designed size.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSColumn;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;

/**
 * Render DSTable.
 */
public class VOTable extends ComponentBase {
    /**
     * Set by prepareTableBounds when the table has a background colour. render appends it first so
     * the column boxes come after it in the markup.
     */
    private String backgroundHtml;

    public VOTable(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    public String getObjcType() {
        return null;
    }

    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(VOTable.class.getName()));

            DSTable table = (DSTable) dsObj;
            // A null table returns here without appending anything, but afterRender still runs
            // from the finally block.
            if (table == null)
                return;

            RenderBuffer content = new RenderBuffer(1024);
            java.awt.Rectangle tabrec = prepareTableBounds(table);
            Vector columns = table.getChildren();

            if (backgroundHtml != null)
                content.append(backgroundHtml);
            if (columns != null)
                content.append(renderColumns(columns, tabrec));
            // The outer border is added last and drawn on all sides, using the same rectangle the
            // column boxes were sized against.
            if ((tabrec != null) && (table != null) &&
                    table.getTemplate().getShowBorder(table))
                content.append(drawRectangle(tabrec, Color.black, null));

            setProperty("tableBody", content.toString());
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825,
                    e, new String[]{getClass().getSimpleName() + "@" +
                    ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    private java.awt.Rectangle prepareTableBounds(DSTable table) throws JDException {
        java.awt.Rectangle ret = computeTableBounds(table);

        Color bgColor = table.getTemplate().getBackground(table);
        if (bgColor != null)
            backgroundHtml = drawRectangle(ret, null, bgColor);

        return ret;
    }

    private java.awt.Rectangle computeTableBounds(DSTable table) throws JDException {
        int x = unit2pixel(table.getX());
        int y = unit2pixel(table.getY());
        int width = unit2pixel(table.getWidth());
        int height = unit2pixel(table.getHeight());

        if (!ctx.isIE() && table.getTemplate().getShowBorder(table)) {
            int zoom = ctx.getZoom();

            // The subtracted amount is twice the border thickness, which is zoom/100 with a
            // minimum of 1. At zoom 250 the thickness is 2 and the width drops by 4. At zoom 50
            // the thickness is 1 and the width drops by 2.
            width -= 2 * (zoom / 100 == 0 ? 1 : (zoom / 100));
            height -= 2 * (zoom / 100 == 0 ? 1 : (zoom / 100));
        }

        return new java.awt.Rectangle(x, y, width, height);
    }

    private String renderColumns(Vector columns, java.awt.Rectangle rect)
            throws JDException {
        DSColumn column = null;
        java.awt.Rectangle r = null;
        Color bgColor = null;

        int x, y, width, height;
        x = y = width = height = 0;
        // Every column shares the table's top and height, and only x and width vary per column.
        y = rect.y;
        height = rect.height;

        RenderBuffer content = new RenderBuffer(1024);
        for (int i = 0; i < columns.size(); i++) {
            column = (DSColumn) columns.elementAt(i);

            x = unit2pixel(column.getX());
            width = unit2pixel(column.getWidth());

            if (column.getTemplate().getShowBorder(column)) {
                if (!ctx.isIE()) {
                    // Outside IE with a border, the width subtracts the border in report units
                    // before converting; unit2pixel already applies the zoom.
                    width = unit2pixel(column.getWidth() -
                            column.getTemplate().getBorderWidth(column));
                } else {
                    width = unit2pixel(column.getWidth());
                }
            } else {
                width = unit2pixel(column.getWidth());
            }

            bgColor = column.getTemplate().getBackground(column);
            // A new rectangle is made for each column because renderBorderedBox may rewrite the
            // rectangle it receives.
            r = new java.awt.Rectangle(x, y, width, height);
            if (bgColor != null)
                content.append(drawRectangle(r, null, bgColor));

            // right border only
            if (column.getTemplate().getShowBorder(column))
                content.append(renderBorderedBox(r, Color.black, null, 3));
        }
        return content.toString();
    }

    protected String drawRectangle(java.awt.Rectangle rect, Color lineColor,
                                   Color bgColor) throws JDException {
        // A border code of -1 matches none of the single-side codes, so the box is outlined on all
        // four sides.
        return renderBorderedBox(rect, lineColor, bgColor, -1);
    }

    // border: 0 top, 1 left, 3 right, 2 bottom, otherwise all sides
    private String renderBorderedBox(java.awt.Rectangle rect, Color lineColor,
                                     Color bgColor, int border)
            throws JDException {
        StringBuffer buffer = new StringBuffer(512);

        // A negative size is normalised by moving the origin, so x 50 with width -20 becomes x 30
        // with width 20. This changes the caller's Rectangle in place.
        if (rect.width < 0) {
            rect.x += rect.width;
            rect.width *= -1;
        }
        if (rect.height < 0) {
            rect.y += rect.height;
            rect.height *= -1;
        }

        buffer.append(
                "<div style=\"position: absolute; margin: 0px; padding: 0px; " +
                        "font-size: 0px; left: ").
                append(rect.x).append("px; top: ").append(rect.y).append(
                "px; width: ").append(rect.width).append("px; height: ").
                append(rect.height).append("px;");

        if (bgColor != null)
            buffer.append(" background-color:").append(
                    ExportHelper.getColor(bgColor)).append(';');

        int zoom = ctx.getZoom();
        if (lineColor != null) {
            // The line thickness in pixels is zoom/100 with a floor of 1: zoom 100 and 199 give 1,
            // and zoom 300 gives 3.
            int borderWidth = (zoom / 100 == 0 ? 1 : (zoom / 100));
            if (border == 0)
                buffer.append(" border-top: ").append(borderWidth).append(
                        "px solid ").append(ExportHelper.getColor(lineColor)).
                        append(';');
            else if (border == 1)
                buffer.append(" border-left: ").append(borderWidth).append(
                        "px solid ").append(ExportHelper.getColor(lineColor)).
                        append(';');
            else if (border == 3)
                buffer.append(" border-right: ").append(borderWidth).append(
                        "px solid ").append(ExportHelper.getColor(lineColor)).
                        append(';');
            else if (border == 2)
                buffer.append(" border-bottom: ").append(borderWidth).append(
                        "px solid ").append(ExportHelper.getColor(lineColor)).
                        append(';');
            else
                buffer.append(" border: ").append(borderWidth).append(
                        "px solid ").append(ExportHelper.getColor(lineColor)).
                        append(';');
        }

        buffer.append("\"></div>");
        return buffer.toString();
    }
}
