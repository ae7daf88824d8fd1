/*
 * Renders one report table cell as HTML through the component's template. It fills template
 * properties for the cell's identity, spans, styles and rendered child content. render reads
 * per-cell values that TableRow puts in the shared context (DSTableCellWrappers, cellIndex,
 * rowSpan, colSpan), along with layout flags such as isHorizontal and autoExpand. It writes back
 * canExpandL, previousCell and per-field offsets for the child Field components. With
 * auto-expansion on, canExpandRight, canExpandLeft and getAvailableWidth decide whether a field
 * may spill into empty neighbouring cells and how wide it may grow, and they mark the borders
 * between merged wrappers as invisible.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.PropertiesConstant;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.util.Propertiable;

public class TableCell extends ComponentBase {

    /**
     * Width in report units that a field in this cell may occupy after auto-expansion. It is a
     * field rather than a local because render reassigns it and the child-rendering lambda then
     * reads it, and a lambda may only capture effectively final locals.
     */
    private int expandedWidth;

    public TableCell(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(TableCell.class.getName()));
            DSTableCell tableCell = (DSTableCell) dsObj;
            DSTableRow tableRow = (DSTableRow) tableCell.getParent();

            // When the row is not exported to DHTML and the cell spans a single row, the template
            // is emitted with none of the properties set below. Cells spanning several rows go on
            // through the full rendering.
            if (!ExportHelper.isExportToDHTML(tableRow) && tableCell.getRowSpan() == 1) {
                buf.append(toHTMLString());
                return;
            }

            final int cWidth = unit2pixel(tableCell.getWidth());
            final int cHeight = unit2pixel(tableCell.getHeight());
            // In a horizontal layout a zero-height cell, and in a vertical layout a zero-width
            // cell, produces no output at all; afterRender still runs through the finally block.
            boolean isHorizontal = (boolean) ctx.get("isHorizontal");
            if (isHorizontal) {
                if (cHeight == 0) {
                    return;
                }
            } else {
                if (cWidth == 0) {
                    return;
                }
            }

            // Of these border widths, only the right one is used below, as part of the offset for
            // right-aligned fields.
            int bTop = ((Number) tableCell.getPropertyByName("border-top-width").getObject()).intValue();
            int bLft = ((Number) tableCell.getPropertyByName("border-left-width").getObject()).intValue();
            int bBot = ((Number) tableCell.getPropertyByName("border-bottom-width").getObject()).intValue();
            int bRht = ((Number) tableCell.getPropertyByName("border-right-width").getObject()).intValue();

            boolean autoExpand = ((Boolean) ctx.get("autoExpand")).booleanValue();
            String align = "";
            // HorizontalAlignment codes are 0 for left, 1 for right and 2 for center; any other
            // value keeps the cell at its own width.
            int hAlign = ((Integer) tableCell.getTemplate().getPropertyByName("HorizontalAlignment").getObject()).intValue();
            switch (hAlign) {
                case 0:
                    align = "left";
                    break;
                case 1:
                    align = "right";
                    break;
                case 2:
                    align = "center";
                    break;
                default:
                    align = null;
            }

            expandedWidth = tableCell.getWidth();
            int expandedHeight = tableCell.getHeight();

            // Auto-expansion applies only to vertical layouts. A left-aligned field grows to the
            // right (dir 0), a right-aligned one to the left (dir 1) and a centred one both ways,
            // matching the dir codes of getAvailableWidth.
            if (autoExpand && !isHorizontal) {
                switch (hAlign) {
                    case 0:
                        expandedWidth = getAvailableWidth(tableCell, 0);
                        break;
                    case 1:
                        expandedWidth = getAvailableWidth(tableCell, 1);
                        break;
                    case 2:
                        expandedWidth = getAvailableWidth(tableCell, 2);
                        break;
                    default:
                        expandedWidth = tableCell.getWidth();
                }
            }

            // rowSpan and colSpan are removed rather than just read, so the values TableRow put
            // for this cell do not linger in the shared context for the next component; inlineSize
            // is left in place.
            int rowSpan = ((Integer) ctx.remove("rowSpan")).intValue();
            int colSpan = ((Integer) ctx.remove("colSpan")).intValue();
            int inlineSize = ((Integer) ctx.get("inlineSize")).intValue();

            String cssName = ctx.getCssName(tableCell);

            Vector fields = tableCell.getChildren();

            setProperty("dsId", ctx.getDSId(tableCell));
            setProperty("compType", String.valueOf(tableCell.getObjectType()));
            setProperty("rowSpan", String.valueOf(rowSpan));
            setProperty("colSpan", String.valueOf(colSpan));
            JetRptTableCell jetTableCell = (JetRptTableCell) tableCell.getTemplate();

            boolean canExpandR = false, canExpandL = false;
            // Expansion into neighbours is checked only when the first child is a field.
            // canExpandL is published in the context so that child components rendered later can
            // read it.
            if (autoExpand && fields.size() > 0 && fields.get(0) instanceof DSField) {
                DSField field = (DSField) fields.get(0);
                canExpandR = canExpandRight(field, tableCell, tableRow, hAlign);
                canExpandL = canExpandLeft(field, tableCell, tableRow, hAlign);
            }
            ctx.put("canExpandL", canExpandL);

            boolean canBeExpandedL = false, canBeExpandedR = false;

            // For an empty or paragraph-led cell, this checks whether a neighbour's text spills
            // into it. That is the case when the previous cell's field overflows to the right, or
            // when the next cell's text has its first line at a negative x, so it starts left of
            // its own cell.
            if (tableCell.getChildren().size() == 0 ||
                    (tableCell.getChildren().size() > 0 && tableCell.getChildren().get(0) instanceof DSParagraph)) {
                JetRptTableCell _jetTableCell = (JetRptTableCell) tableCell.getTemplate();
                if (_jetTableCell.getXIndex() > 0) {
                    // Neighbours are found by using the template's XIndex as an index into the
                    // data-stream row's children.
                    if (tableRow.getChildren().size() > ((JetRptTableCell) tableCell.getTemplate()).getXIndex() - 1) {
                        DSTableCell prevCell = (DSTableCell) tableRow.getChildren().get(jetTableCell.getXIndex() - 1);
                        if (prevCell.getChildren().size() > 0) {
                            Object ds = prevCell.getChildren().get(0);
                            if (ds instanceof DSField) {
                                DSField field = (DSField) ds;
                                if (field.getRender().getRightOverflow() > 0) {
                                    canBeExpandedL = true;
                                }
                            }
                        }

                    }
                }

                if (_jetTableCell.getXIndex() < tableRow.getChildren().size() - 1) {
                    DSTableCell nextCell = (DSTableCell) tableRow.getChildren().get(jetTableCell.getXIndex() + 1);
                    if (nextCell.getChildren().size() > 0) {
                        Object ds = nextCell.getChildren().get(0);
                        if (ds instanceof DSField) {
                            DSField field = (DSField) ds;
                            Render render = field.getRender();
                            if (render instanceof RenderText) {
                                int[][] linePos = ((RenderText) render).getEveryLinePos();
                                int renderX = 0;
                                if (linePos != null && linePos.length > 0) {
                                    renderX = linePos[0][0];
                                }
                                if (renderX < 0) {
                                    canBeExpandedR = true;
                                }
                            }
                        }
                    }
                }
            }

            // Ad hoc reports that are not RSD get extra attributes. "co" packs cell type, column,
            // row and child count; a group-header cell at x=2, y=0 with one field gives "2,2,0,1".
            // The type codes are 1 for table header, 2 for group header, 3 for group footer, and 4
            // for detail or anything else.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                int cellType = 4;
                String panelName = "";
                String colName = null;
                if (jetTableCell.getParent() instanceof JetRptTableHeader) {
                    cellType = 1;
                    panelName = ((JetRptTableHeader) jetTableCell.getParent()).getInstName();
                    // Header cells within the first inlineSize rows (horizontal layout) or columns
                    // (vertical layout) are flagged vghHeader.
                    if (isHorizontal && jetTableCell.getYIndex() < inlineSize) {
                        setProperty("vghHeader", "true");
                    } else if (!isHorizontal && jetTableCell.getXIndex() < inlineSize) {
                        setProperty("vghHeader", "true");
                    }
                } else if (jetTableCell.getParent() instanceof JetRptTableGroupHeader) {
                    cellType = 2;
                    panelName = ((JetRptTableGroupHeader) jetTableCell.getParent()).getInstName();
                    JetRptTableGroupHeader groupHeader = (JetRptTableGroupHeader) jetTableCell.getParent();
                    JetRptTableGroup tableGroup = (JetRptTableGroup) groupHeader.getParent();
                    // Group-header cells also carry the group's groupBy column and whether the
                    // header is inline.
                    colName = tableGroup.groupBy.get();
                    setProperty("vgh", String.valueOf(groupHeader.isInline()));
                } else if (jetTableCell.getParent() instanceof JetRptTableGroupFooter) {
                    cellType = 3;
                    panelName = jetTableCell.getInstName();
                } else if (jetTableCell.getParent() instanceof JetRptTableDetail) {
                    cellType = 4;
                    panelName = jetTableCell.getInstName();
                }
                String co = cellType + "," + jetTableCell.getXIndex() + "," + jetTableCell.getYIndex() + "," + fields.size();
                setProperty("co", co);
                setProperty("isRSZ", "TRUE");
                setProperty("isDD", "TRUE");

                if (colName != null) {
                    setProperty("colName", colName);
                }
                setProperty("panelInstName", panelName);
            }

            setProperty("instName", tableCell.getTemplate().getInstName());

            RenderBuffer style = new RenderBuffer(256);
            style.append(ExportHelper.getStyle(tableCell, ctx));

            String cellStyle = "";
            Propertiable background = tableCell.getPropertyByName("Background");
            // A cell's Color background is written inline only when it is a dynamically changing
            // property; otherwise nothing is added here. If the cell has no Color background, the
            // row's Color background is used, falling back to Transparent.
            if (background != null && (background.getObject() instanceof Color)) {
                if (PropertiesConstant.isDynamicChangeProperty(background)) {
                    Color bgColor = (Color) background.getObject();
                    style.appendC("background-color", ExportHelper.getColor(bgColor));
                }
            } else {
                background = tableRow.getPropertyByName("Background");
                if (background.getObject() instanceof Color) {
                    Color bgColor = (Color) background.getObject();
                    style.appendC("background-color", ExportHelper.getColor(bgColor));
                } else {
                    style.appendC("background-color", "Transparent");
                }
            }

            // A side that text spills across loses its border and allows visible overflow, so the
            // text is not clipped at the cell edge.
            if (canExpandL || canBeExpandedL) {
                style.appendC("border-left-width", 0);
                style.appendC("overflow", "visible");
            }

            if (canExpandR || canBeExpandedR) {
                style.appendC("border-right-width", 0);
                style.appendC("overflow", "visible");
            }

            setProperty("cssClass", cssName);
            style.appendC("position", "static");
            // A cell not exported to DHTML still takes its slot in the grid but is hidden.
            if (!ExportHelper.isExportToDHTML(tableCell)) {
                style.appendC("visibility", "hidden");
            }
            setProperty("cssStyle", style.toString());

            RenderBuffer innerBuf = new RenderBuffer(256);
            int fWidth = unit2pixel(ExportHelper.getW(tableCell, ctx));
            int fHeight = unit2pixel(ExportHelper.getH(tableCell, ctx));

            // The outer box is positioned relatively and sized from ExportHelper.getW and getH. It
            // gets a border for each side whose pixel width is positive, written as the side's
            // style value, the width and the template border colour passed through formatColor.
            int cellBTBorderWidth = unit2pixel(jetTableCell.bottomBorderWidth.getInt());
            int cellTPBorderWidth= unit2pixel(jetTableCell.topBorderWidth.getInt());
            int cellLeftBorderWidth= unit2pixel(jetTableCell.leftBorderWidth.getInt());
            int cellRightBorderWidth= unit2pixel(jetTableCell.rightBorderWidth.getInt());

            innerBuf.append("style=\"");
            innerBuf.appendC("position", "relative")
                    .appendC("width", fWidth + "px")
                    .appendC("height", fHeight + "px");

            Color borderColor = jetTableCell.getBorderColor(tableCell);

            if (cellBTBorderWidth > 0) {
                innerBuf.appendC("border-bottom", jetTableCell.bottom.getInspValue() + " " + cellBTBorderWidth + "px " + formatColor(borderColor == null ? 0 : borderColor.getRGB()));
            }
            if (cellTPBorderWidth > 0) {
                innerBuf.appendC("border-top", jetTableCell.top.getInspValue() + " " + cellTPBorderWidth + "px " + formatColor(borderColor == null ? 0 : borderColor.getRGB()));
            }
            if (cellLeftBorderWidth > 0) {
                innerBuf.appendC("border-left", jetTableCell.left.getInspValue() + " " + cellLeftBorderWidth + "px " + formatColor(borderColor == null ? 0 : borderColor.getRGB()));
            }
            if (cellRightBorderWidth > 0) {
                innerBuf.appendC("border-right", jetTableCell.right.getInspValue() + " " + cellRightBorderWidth + "px " + formatColor(borderColor == null ? 0 : borderColor.getRGB()));
            }
            innerBuf.append("\"");
            setProperty("outsideStyle", innerBuf.toString());

            innerBuf.clear();
            innerBuf.append("style=\"");
            innerBuf.appendC("position", "absolute");
            // The inner box is absolutely positioned at the same size. It clips its content unless
            // a field in this cell may expand into a neighbour.
            if (autoExpand && (canExpandR || canExpandL)) {
                innerBuf.appendC("width", fWidth + "px")
                        .appendC("height", fHeight + "px");
                innerBuf.appendC("overflow", "visible");
            } else {
                innerBuf.appendC("width", fWidth + "px")
                        .appendC("height", fHeight + "px");
                innerBuf.appendC("overflow", "hidden");
            }
            innerBuf.append("\"");
            setProperty("innerStyle", innerBuf.toString());


            RenderBuffer contentString = new RenderBuffer(1024);
            // Children are rendered only for cells exported to DHTML; otherwise cellContent is set
            // to an empty string.
            if (ExportHelper.isExportToDHTML(tableCell)) {
                ExportHelper.RenderEachChild(fields, ctx, contentString, 0, ds -> {
                    if (ds instanceof DSField) {
                        // A field that is not exported to DHTML yields null instead of a
                        // component.
                        if (!ExportHelper.isExportToDHTML(ds)) {
                            return null;
                        }
                        DSField f = (DSField) ds;
                        int offsetX = f.getX();
                        int offsetY = f.getY();
                        // A right-aligned field in an expanded vertical layout is offset by the
                        // extra width minus the right border. For example, width 100,
                        // expandedWidth 160 and bRht 2 give offsetX 58. Other alignments keep the
                        // field's own x.
                        if (autoExpand && !isHorizontal) {
                            switch (hAlign) {
                                case 1:
                                    offsetX = expandedWidth - tableCell.getWidth() - bRht;
                                    break;
                            }
                        }
                        // These context entries are set just before the Field component is built.
                        // The second callback clears FieldType after each Field, so later
                        // non-field children do not see it.
                        ctx.put("offsetX", offsetX);
                        ctx.put("offsetY", offsetY);
                        ctx.put("availableWidth", expandedWidth);
                        ctx.put("FieldType", "FieldInTable");
                        return new Field(ds, ctx);
                    } else {
                        return ExportHelper.createComponent(ds, ctx);
                    }
                }, comp -> {
                    if (comp instanceof Field) {
                        ctx.put("FieldType", null);
                    }
                });
            }

            setProperty("cellContent", contentString.toString());
            // previousCell lets the next cell rendered in the row refer to this one.
            ctx.put("previousCell", tableCell);
            buf.append(toHTMLString());
        } catch (Exception e) {
            // Any exception is wrapped in WRException 589825, naming the component class and the
            // template instance.
            throw new WRException(589825, e, new String[]{this.getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    /**
     * A field may spill past the right edge in two cases. With template position 2, it overflows
     * when x plus width exceeds the cell width or its text render reports right overflow.
     * Otherwise, it overflows when it is wider than the cell and not right-aligned. Then the first
     * neighbour to the right in a visible table column decides through canCellExpand; invisible
     * columns are skipped, and if none is visible the answer is false.
     */
    private boolean canExpandRight(DSField field, DSTableCell tableCell, DSTableRow tableRow, int hAlign) {
        JetRptTableCell jetTableCell = (JetRptTableCell) tableCell.getTemplate();
        boolean isOverFlow = false;
        if (((JRObjectTemplate) field.getTemplate()).position.intValue() == 2) {
            if (field.getX() + field.getWidth() > tableCell.getWidth()) {
                isOverFlow = true;
            } else {
                Render render = field.getRender();
                if (render instanceof RenderText && render.getRightOverflow() > 0) {
                    isOverFlow = true;
                }
            }
        } else {
            if (field.getWidth() > tableCell.getWidth() && hAlign != 1) {
                isOverFlow = true;
            }
        }

        if (isOverFlow) {
            DSTableObject table = (DSTableObject) tableRow.getParent();

            // The loop starts at this cell's XIndex and reads index i + 1, so it ends before going
            // past the last child.
            for (int i = jetTableCell.getXIndex(), len = tableRow.getChildren().size() - 1; i < len; i++) {
                DSTableCell nextCell = (DSTableCell) tableRow.getChildren().get(i + 1);
                boolean cInvisible = (((JetRptNewTable) table.getTemplate()).getTableColumn(nextCell.getGridX())).getInvisible().booleanValue();
                if (!cInvisible) {
                    return canCellExpand(nextCell);
                }
            }
        }
        return false;
    }

    /**
     * This mirrors canExpandRight for the left edge. With position 2, overflow means a negative
     * field x or a first text line starting at a negative x. Otherwise it means a field wider than
     * the cell that is not left-aligned. The walk goes leftwards from XIndex - 1, skipping
     * invisible columns.
     */
    private boolean canExpandLeft(DSField field, DSTableCell tableCell, DSTableRow tableRow, int hAlign) {
        JetRptTableCell jetTableCell = (JetRptTableCell) tableCell.getTemplate();
        boolean isOverFlow = false;
        if (((JRObjectTemplate) field.getTemplate()).position.intValue() == 2) {
            if (field.getX() < 0) {
                isOverFlow = true;
            } else {
                Render render = field.getRender();
                if (render instanceof RenderText) {
                    int[][] linePos = ((RenderText) render).getEveryLinePos();
                    int renderX = 0;
                    if (linePos != null && linePos.length > 0) {
                        renderX = linePos[0][0];
                    }
                    if (renderX < 0) {
                        isOverFlow = true;
                    }
                }
            }
        } else {
            if (field.getWidth() > tableCell.getWidth() && hAlign != 0) {
                isOverFlow = true;
            }
        }

        if (isOverFlow) {
            DSTableObject table = (DSTableObject) tableRow.getParent();
            for (int i = jetTableCell.getXIndex(); i > 0; i--) {
                DSTableCell prevCell = (DSTableCell) tableRow.getChildren().get(i - 1);
                boolean cInvisible = (((JetRptNewTable) table.getTemplate()).getTableColumn(prevCell.getGridX())).getInvisible().booleanValue();
                if (!cInvisible) {
                    return canCellExpand(prevCell);
                }
            }
        }
        return false;
    }

    /**
     * A neighbour can take spilled text when it has no children, starts with a paragraph, or has
     * only invisible field children. One visible field makes it return false, and non-field
     * children are ignored.
     */
    private boolean canCellExpand(DSTableCell cell) {
        boolean canExpand = true;
        Vector children = cell.getChildren();
        if (children.size() > 0) {
            Object ds = children.get(0);
            if (!(ds instanceof DSParagraph)) {
                for (Object o : children) {
                    if (o instanceof DSField) {
                        JetBoolean invisible = (JetBoolean) ((DSField) o).getPropertyByName("Invisible");
                        if (!invisible.get()) {
                            canExpand = false;
                            break;
                        }
                    }
                }
            } else {
                canExpand = true;
            }
        }
        return canExpand;
    }

    // dir = 0: right; dir = 1: left; dir = 2: left and right;
    public int getAvailableWidth(DSTableCell cell, int dir) {
        // The wrapper list and index come from TableRow through the context, so this works only
        // while a row is being rendered. The result is the cell width plus the widths of
        // consecutive empty wrappers in the given direction, capped at the content width. Example:
        // width 100, empty right neighbours of 50 and 40, widest field 150 and dir 0 give 190,
        // capped to 150. Cells spanning rows or columns keep their own width, and an unknown dir
        // adds nothing.
        List<CellWrapper> cells = (List<CellWrapper>) ctx.get("DSTableCellWrappers");
        int cellIndex = (int) ctx.get("cellIndex");
        int maxw = getContentWidth(cell);
        int width = cell.getWidth();
        if (cell.getRowSpan() > 1 || cell.getColSpan() > 1) {
            return width;
        }

        switch (dir) {
            case 0: //"RIGHT"
                width += getRightEmptyWidth(cellIndex, cells);
                break;
            case 1: //"LEFT"
                width += getLeftEmptyWidth(cellIndex, cells);
                break;
            case 2: //"CENTER"
                width += getRightEmptyWidth(cellIndex, cells);
                width += getLeftEmptyWidth(cellIndex, cells);
                break;
        }
        return width > maxw ? maxw : width;
    }

    /**
     * The content width is the larger of the cell's width and its widest field child, each child
     * first resolved through ExportHelper.getRealObject.
     */
    private static int getContentWidth(DSTableCell cell) {
        int width = cell.getWidth();
        Vector children = cell.getChildren();
        if (children.size() == 0) {
            return width;
        }

        int cn = children.size();
        for (int i = 0; i < cn; i++) {
            JRObjectResult realObj = ExportHelper.getRealObject((JRObjectResult) children.get(i));
            if (realObj instanceof DSField) {
                int fieldWidth = ((DSField) realObj).getWidth();
                if (fieldWidth > width) {
                    width = fieldWidth;
                }
            }
        }

        return width;
    }

    /**
     * Sums the widths of consecutive wrappers right of cellIndex that have no content, stopping at
     * the first null or non-empty wrapper. The shared border of each merged pair is flagged
     * invisible. For [A, empty B, empty C, D] starting from A, it returns B+C and sets A.bRht,
     * B.bLft, B.bRht and C.bLft; the last index returns 0.
     */
    private static int getRightEmptyWidth(int cellIndex, List<CellWrapper> cells) {
        int width = 0;
        CellWrapper priCell = cells.get(cellIndex);

        if (cellIndex == cells.size() - 1) {
            return width;
        }

        int cn = cells.size();
        for (int i = cellIndex + 1; i < cn; i++) {
            CellWrapper cellWrapper = cells.get(i);
            if (cellWrapper != null && !cellWrapper.hasContent()) {
                width += cellWrapper.cell.getWidth();
                priCell.bRhtInvisible = true;
                cellWrapper.bLftInvisible = true;

                priCell = cellWrapper;
            } else {
                break;
            }
        }

        return width;
    }

    /**
     * Mirror walk to the left. For each merged pair it flags bLftInvisible on the nearer wrapper
     * and bRhtInvisible on the farther one; index 0 returns 0.
     */
    private static int getLeftEmptyWidth(int cellIndex, List<CellWrapper> cells) {
        int width = 0;
        CellWrapper priCell = cells.get(cellIndex);

        if (cellIndex == 0) {
            return width;
        }

        for (int i = cellIndex - 1; i >= 0; i--) {
            CellWrapper cellWrapper = cells.get(i);
            if (cellWrapper != null && !cellWrapper.hasContent()) {
                width += cellWrapper.cell.getWidth();
                priCell.bLftInvisible = true;
                cellWrapper.bRhtInvisible = true;

                priCell = cellWrapper;
            } else {
                break;
            }
        }

        return width;
    }

    // dir = 0: right; dir = 1: left; dir = 2: left and right;
    public int getAvailableWidth1(DSTableCell cell, int dir) {
        // A variant that works directly on the row's children, where empty means having no
        // children. Starting from the cell's width, it adds the widths of consecutive childless
        // neighbours in the given direction, with no content cap, span check or border flags. A
        // single-cell row, a cell at the edge in that direction or an unknown dir returns the cell
        // width, and a total of 0 also falls back to it.
        int width = 0;
        DSTableRow row = (DSTableRow) cell.getParent();
        if (row.getChildren().size() == 1) {
            return cell.getWidth();
        }
        DSTableCell cellAt;
        int i = row.getChildren().indexOf(cell);
        switch (dir) {
            case 0: { //"RIGHT"
                if (i != row.getChildren().size() - 1) {
                    width = cell.getWidth();
                    cellAt = (DSTableCell) row.getChildren().get(++i);
                    while (cellAt != null && cellAt.getChildren().size() == 0) {
                        width += cellAt.getWidth();
                        if (i == row.getChildren().size() - 1) {
                            break;
                        }
                        cellAt = (DSTableCell) row.getChildren().get(++i);
                    }
                } else {
                    width = cell.getWidth();
                }
                break;
            }
            case 1: { //"LEFT"
                if (i != 0) {
                    width = cell.getWidth();
                    cellAt = (DSTableCell) row.getChildren().get(--i);
                    while (cellAt != null && cellAt.getChildren().size() == 0) {
                        width += cellAt.getWidth();
                        if (i == 0) {
                            break;
                        }
                        cellAt = (DSTableCell) row.getChildren().get(--i);
                    }
                } else {
                    width = cell.getWidth();
                }
                break;
            }
            case 2: { //"CENTER"
                if (i != row.getChildren().size() - 1) {
                    width = cell.getWidth();
                    cellAt = (DSTableCell) row.getChildren().get(++i);
                    while (cellAt != null && cellAt.getChildren().size() == 0) {
                        width += cellAt.getWidth();
                        if (i == row.getChildren().size() - 1) {
                            break;
                        }
                        cellAt = (DSTableCell) row.getChildren().get(++i);
                    }
                } else {
                    width = cell.getWidth();
                }

                // For center, the index is reset to the cell's own position because the rightward
                // walk moved it.
                i = row.getChildren().indexOf(cell);
                if (i != 0) {
                    cellAt = (DSTableCell) row.getChildren().get(--i);
                    while (cellAt != null && cellAt.getChildren().size() == 0) {
                        width += cellAt.getWidth();
                        if (i == 0) {
                            break;
                        }
                        cellAt = (DSTableCell) row.getChildren().get(--i);
                    }
                }
                break;
            }
            default:
                width = cell.getWidth();
                break;
        }
        if (width == 0) {
            return cell.getWidth();
        } else {
            return width;
        }
    }

    // Returns null when the alpha bits are zero, otherwise a "#rrggbb" string.
    public static String formatColor(int color) {
        // For example, 0xFF336699 gives "#336699". For 0xFF0000FF the hex is "ff", padded to
        // "000000ff", and its last six characters give "#0000ff". A colour of 0 has zero alpha and
        // gives null.
        if ((color & 0xff000000) == 0) {
            return null;
        }

        int temp = color & 0xffffff;
        String hex = "000000" + Integer.toHexString(temp);
        return "#" + hex.substring(hex.length() - 6);
    }

    @Override
    public String getObjcType() {
        return null;
    }

}
