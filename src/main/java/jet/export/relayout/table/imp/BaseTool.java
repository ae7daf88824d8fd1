/*
 * Holds the relayout rules all tools share. Row background and field paddings are read as named
 * properties of data stream objects, a missing or mistyped value giving null or 0. createRow wraps
 * each table cell of a row through createCell, which keeps only the children the exporting info
 * lets through and copies background, shadow and borders from the cell. Subclasses decide which
 * rows are left out and how a logic row is made.
 */
package jet.export.relayout.table.imp;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.export.relayout.table.Constants;
import jet.export.relayout.table.Tool;
import jet.export.util.ExportingInfo;
import jet.util.Propertiable;

/**
 * Shared part of the relayout tools: reads the properties of rows and cells and wraps table cells.
 */
public abstract class BaseTool implements Tool, Constants {
    /**
     * Property names per side, indexed by the TOP, LEFT, BOTTOM and RIGHT values 0 to 3, so all
     * three arrays must keep that order.
     */
    private static final String[] LINE = { "TopLine", "LeftLine", "BottomLine", "RightLine" };
    private static final String[] WIDTH = { "border-top-width", "border-left-width", "border-bottom-width",
            "border-right-width" };
    private static final String[] COLOR = { "border-top-color", "border-left-color", "border-bottom-color",
            "border-right-color" };

    protected ExportingInfo exportingInfo;
    /** set while the first part of a table is read; its rows are never left out */
    protected boolean isBegin;

    public BaseTool(ExportingInfo exportingInfo) {
        this.exportingInfo = exportingInfo;
    }

    void setBegin(boolean begin) {
        isBegin = begin;
    }

    /**
     * With no exporting info every object is exported.
     */
    public boolean isExport(JRObjectResult obj) {
        return exportingInfo == null || exportingInfo.isExport(obj);
    }

    public int getLeftPadding(DSField field) {
        return intProp(field, "padding-left");
    }

    public int getRightPadding(DSField field) {
        return intProp(field, "padding-right");
    }

    public Color getBackGround(DSTableRow row) {
        return colorProp(row, "Background");
    }

    /**
     * Gives null both when the property is absent and when it holds null.
     */
    static Object prop(JRObjectResult obj, String name) {
        Propertiable p = obj.getPropertyByName(name);
        return p == null ? null : p.getObject();
    }

    static int intProp(JRObjectResult obj, String name) {
        Object v = prop(obj, name);
        // Any Number is cut to an int, so 1.7 gives 1; a missing or non-numeric value gives 0.
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    static Color colorProp(JRObjectResult obj, String name) {
        Object v = prop(obj, name);
        return v instanceof Color ? (Color) v : null;
    }

    /** Copies background, shadow and the visible borders of obj into r. */
    void setRectInfo(RectInfo r, JRObjectResult obj) {
        r.setBackground(colorProp(obj, "Background"));
        r.setHasShadow(Boolean.TRUE.equals(prop(obj, "Shadow")));
        r.setShadowColor(colorProp(obj, "ShadowColor"));
        for (int i = 0; i < 4; i++) {
            int style = intProp(obj, LINE[i]);
            int width = intProp(obj, WIDTH[i]);
            Color color = colorProp(obj, COLOR[i]);
            // A side is set only when its style is non-zero, its width positive and its color
            // present; for example style 1 with width 0 leaves that side as r had it.
            if (style == 0 || width <= 0 || color == null)
                continue;
            switch (i) {
            case TOP:
                r.setTopBorderInfo(style, width, color);
                break;
            case LEFT:
                r.setLeftBorderInfo(style, width, color);
                break;
            case BOTTOM:
                r.setBottomBorderInfo(style, width, color);
                break;
            default:
                r.setRightBorderInfo(style, width, color);
            }
        }
    }

    /**
     * Wraps a table cell with the children this format exports; a cell whose children are all
     * left out becomes a cell that is never exported.
     */
    CellWrapper createCell(DSTableCell dsCell) {
        Vector children = dsCell.getChildren();
        List exported = new Vector();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = (JRObjectResult) children.get(i);
            if (isExport(child))
                exported.add(child);
        }
        // The never-exported wrapper is used only when there were children and none passed; a cell
        // with no children at all, or with some exported, stays an ordinary cell.
        CellWrapper cell = exported.isEmpty() && !children.isEmpty()
                ? new NotExportCellWrapper(dsCell.getX(), dsCell.getY(), dsCell.getWidth(), dsCell.getHeight(), this)
                : new CellWrapper(dsCell.getX(), dsCell.getY(), dsCell.getWidth(), dsCell.getHeight(), this);
        cell.setDSCell(dsCell);
        cell.setChildren(exported);
        setRectInfo(cell, dsCell);
        return cell;
    }

    /** A logic row holding the wrapped cells of dsrow. */
    LogicRowImp createRow(DSTableRow dsrow, boolean needContinue, boolean isHorTable) {
        LogicRowImp row = new LogicRowImp(dsrow, needContinue, isHorTable);
        Vector cells = dsrow.getChildren();
        for (int i = 0; i < cells.size(); i++) {
            // Children of the row that are not table cells are skipped.
            if (cells.get(i) instanceof DSTableCell)
                row.addCell(createCell((DSTableCell) cells.get(i)));
        }
        return row;
    }
}
