package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.DSPage;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ImageEngine;
import jet.util.JRInterruptedException;

/**
 * Writes report objects as absolutely positioned HTML elements. Tables are written one of three
 * ways: as nested divs (drawing table), as HTML table markup, or by handing off to an
 * HtmlTableExporter. Everything a child exporter can change must travel through iniTableExporter
 * and finishTableExporter.
 */
public class HtmlExporter extends AbstractExporter {

    protected StringBuffer _cssBuffer;

    protected List _rstFileList = new ArrayList();

    protected String _exportFileNameHeader;

    protected String _exportPath;

    protected Map _idToStyleTable = new HashMap();

    protected Map<String, String> keyframesTable = new HashMap<>();
    protected int keyFramesIndex = 0;

    protected Map _styleTable = new HashMap();

    protected Map _imgPool = new HashMap();

    protected HtmlParameter _params;

    protected int _resolution = -1;

    protected int _currentProcessPageCount = 0;

    BufferedWriter tempWriter;

    ImageEngine imageEngine;

    HtmlExportCache exportCache;

    protected int idIndex = 0;

    HashMap _idCache = new HashMap();

    boolean getBooleanPropertyByName(JRObjectResult obj, String property) {
        return CCUtil.getBooleanPropertyByName(obj, property);
    }

    Color getColorPropertyByName(JRObjectResult obj, String property) {
        return CCUtil.getColorPropertyByName(obj, property);
    }

    int getIntPropertyByName(JRObjectResult obj, String property) {
        return CCUtil.getIntPropertyByName(obj, property);
    }

    /**
     * _resolution starts at -1 and is also carried to and from child table exporters.
     */
    protected int convertUnitToPixel(int unitNumber) {
        return Unit.convertUnitToPixel(unitNumber, _resolution);
    }

    void writeHtmlTag(StringBuffer content) throws IOException {
        writeHtmlTag(content.toString());
    }

    class DrillDownPage {

        DSPage drillDownPage;
        String drillDownName;
        int parentPageNumber;
        String anchor;

        DrillDownPage(DSPage page, String name, int pageNumber, String anchorName) {
            drillDownPage = page;
            drillDownName = name;
            parentPageNumber = pageNumber;
            anchor = anchorName;
        }
    }

    /**
     * Returns null when the binary value is SQL null. Toolkit.createImage loads the image lazily,
     * so its width and height may not be known right after this returns.
     */
    public Image getImageFromBytes(DbBinary value) {
        Image result;
        if (value.isNull() != true) {
            byte[] bytes = value.get();
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            result = toolkit.createImage(bytes);
        } else {
            result = null;
        }
        return result;
    }

    private void exportTableObject(DSTableObject table) throws JRStopEngineException, IOException, OutOfSpaceException {
        // Tables are drawn as nested divs unless HTML tables or Section 508 output was requested.
        // The inline-panel check comes first, so a horizontal table with an inline panel takes the
        // VGH path.
        if (!_params.isUseHtmlTable() && !_params.isSect508Html()) {
            exportDrawingTable(table);
        } else if (table.hasInlinePanel()) {
            exportNewTalbeWith_VGH(table);
        } else if (table.isHorizontal()) {
            exportHorizontalTable(table);
        } else {
            exportVisibleRowTable(table);
        }
    }

    private void exportHorizontalTable(DSTableObject tableobject) {
        HtmlTableExporter tableExporter = new HtmlTableExporter(_commu, _params);
        iniTableExporter(tableExporter);
        try {
            tableExporter.exportNewTableWith_2008horizontal(tableobject);
        } catch( JRInterruptedException e ) {
            if( JRLog.isError(2) ) {
                JRLog.error(2, "html JRInterruptedException", e);
            }
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        finishTableExporter(tableExporter);
        // This flag is only ever set to true here, never cleared, so it records whether any table
        // so far needed the chart jar.
        if (tableExporter.needChartJar()) {
            needChartJar = true;
        }
    }

    /**
     * Copies the child's state back after it has written its table. Collections may have been
     * replaced, and primitive counters such as idIndex and keyFramesIndex were incremented only on
     * the child's copy. Skipping this would make later elements reuse ids and keyframe names.
     */
    void finishTableExporter(HtmlTableExporter tableExporter) {
        tempWriter = tableExporter.tempWriter;
        _cssBuffer = tableExporter._cssBuffer;
        _rstFileList = tableExporter._rstFileList;
        _imgPool = tableExporter._imgPool;
        _cssBuffer = tableExporter._cssBuffer;
        _styleTable = tableExporter._styleTable;
        _idCache = tableExporter._idCache;
        _idToStyleTable = tableExporter._idToStyleTable;
        keyframesTable = tableExporter.keyframesTable;
        keyFramesIndex = tableExporter.keyFramesIndex;
        exportCache = tableExporter.exportCache;
        _resolution = tableExporter._resolution;
        imageEngine = tableExporter.imageEngine;
        _exportPath = tableExporter._exportPath;
        _currentProcessPageCount = tableExporter._currentProcessPageCount;
        _exportFileNameHeader = tableExporter._exportFileNameHeader;
        idIndex = tableExporter.idIndex;
    }

    /**
     * Hands this exporter's shared output state to a child table exporter. Any field added here
     * must also be copied back in finishTableExporter, or the child's changes to it are lost.
     */
    void iniTableExporter(HtmlTableExporter tableExporter) {
        tableExporter.tempWriter = tempWriter;
        tableExporter._cssBuffer = _cssBuffer;
        tableExporter._rstFileList = _rstFileList;
        tableExporter._imgPool = _imgPool;
        tableExporter._cssBuffer = _cssBuffer;
        tableExporter._styleTable = _styleTable;
        tableExporter._idCache = _idCache;
        tableExporter._idToStyleTable = _idToStyleTable;
        tableExporter.keyframesTable = keyframesTable;
        tableExporter.keyFramesIndex = keyFramesIndex;
        tableExporter.exportCache = exportCache;
        tableExporter._resolution = _resolution;
        tableExporter.imageEngine = imageEngine;
        tableExporter._exportPath = _exportPath;
        tableExporter._currentProcessPageCount = _currentProcessPageCount;
        tableExporter._exportFileNameHeader = _exportFileNameHeader;
        tableExporter.idIndex = idIndex;
    }

    @Deprecated
    protected boolean needChartJar = false;

    void exportNewTalbeWith_VGH(DSTableObject table) throws IOException {
        if (!exportCache.isExport(table)) {
            return;
        }
        String inlineCSS = null;
        ExpRect rect = new ExpRect();
        inlineCSS = setRect(table, rect, true, true);
        String styleID = getStyleID(table);
        writeRectCSS(styleID, rect, null);
        writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" " + "class=\"" + styleID + "\"");
        writeRectStyle(rect);
        if (inlineCSS != null) {
            writeHtmlTag(inlineCSS);
        }
        // The trailing quote closes the attribute value the preceding writes belong to. Any inline
        // CSS therefore has to be written between writeRectStyle and this line.
        writeHtmlTag("position:absolute;\" ");
        writeHtmlTag(getElementBaseAttributes(table));

        if (_params.isSect508Html()) {
            writeHtmlTag(getAttributeString(table, "Summary"));
        }

        writeHtmlTag(">");
        HtmlTableExporter tableExporter = new HtmlTableExporter(_commu, _params);
        // The child is given the table size in pixels, converted with the current resolution
        // before that resolution is handed over.
        int tableWidth = convertUnitToPixel(table.getWidth());
        int tableHigth = convertUnitToPixel(table.getHeight());
        iniTableExporter(tableExporter);
        try {

            writeIndent();
            tableExporter.writeVGHTable(table, tableWidth, tableHigth);
            deIndent();
        } catch (InstantiationException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (IllegalAccessException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (ClassNotFoundException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (JRStopEngineException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        } catch (JRInterruptedException e) {
            if( JRLog.isError(2) ) {
                JRLog.error(2, "html JRInterruptedException", e);
            }
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        // Runs after every handled exception, but not after a rethrown JRInterruptedException.
        finishTableExporter(tableExporter);
        if (tableExporter.needChartJar()) {
            needChartJar = true;
        }
        writeIndent();
        writeHtmlTag("</table>");
        deIndent();
    }

    private ArrayList bufferedItems = new ArrayList();
    private ArrayList pendingItems = new ArrayList();

    private void exportVisibleRowTable(DSTableObject tableObject) throws IOException, JRStopEngineException, OutOfSpaceException {
        if (!exportCache.isExport(tableObject)) {
            return;
        }
        String inlineCSS = null;
        ExpRect rect = new ExpRect();
        inlineCSS = setRect(tableObject, rect, true, true);
        String styleID = getStyleID(tableObject);
        writeRectCSS(styleID, rect, null);
        writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" " + "class=\"" + styleID + "\"");
        writeRectStyle(rect);
        if (inlineCSS != null) {
            writeHtmlTag(inlineCSS);
        }
        writeHtmlTag("position:absolute;\" ");
        writeHtmlTag(getElementBaseAttributes(tableObject));

        if (_params.isSect508Html()) {
            writeHtmlTag(getAttributeString(tableObject, "Summary"));
        }

        writeHtmlTag(">");

        drawBackgroundPattern(tableObject);

        // Passes a null cache, so no ExportCache takes part in building the row layout here.
        ExportCache cache = null;
        VisibleRowTable table = VisibleRowTable.getHtmlInstance(tableObject, cache);
        ArrayList expandedCells = new ArrayList();
        ArrayList mergedCells = new ArrayList();
        int tableX = tableObject.getX();
        int tableY = tableObject.getY();
        while (table.hasMoreChild()) {
            LogicObj obj = table.nextChild();
            // Type 0 is a table row. Type 1 objects are skipped with continue so no closing tr is
            // written for them.
            if (obj.getType() == 0) {
                LogicRow row = (LogicRow) obj;
                JRVisiableResult dsSRow = row.getRow();
                ExpRect rectRow = new ExpRect();

                String inlineCSSrow = setRect(dsSRow, rectRow, true, true);

                String styleIDrow = getStyleID(dsSRow);
                writeRectCSS(styleIDrow, rectRow, null);
                // Each indent here is balanced by the deIndent after the closing tag below.
                indent();
                writeHtmlTag("<tr class=\"" + styleIDrow + "\"");
                if (inlineCSSrow != null) {
                    writeHtmlTag(" style=\"");
                    writeHtmlTag(inlineCSSrow);
                    writeHtmlTag("\"");
                }
                writeHtmlTag(getElementBaseAttributes(dsSRow));
                writeHtmlTag(" >");

                drawBackgroundPatternRect(rectRow, dsSRow);

                boolean isTableHeader = ((DSTableRow) dsSRow).isTableHeader();
                while (row.hasMoreChild()) {
                    TableCellWrap cell = row.nextChild();
                    exportNewTableCell(cell.getDSCell(), ((DSTableRow) dsSRow).isTableHeader(), cell);
                }

            } else if (obj.getType() == 1) {
                continue;
            }
            writeIndent();
            writeHtmlTag("</tr>");
            deIndent();
        }
        writeIndent();
        writeHtmlTag("</table>");
        deIndent();
    }

    public void exportNewTableCell(DSTableCell cell,
                                   boolean isHeadCell,
                                   TableCellWrap cellwrap) throws IOException, JRStopEngineException, OutOfSpaceException {
        String inlineCSS = null;
        ExpRect rect = new ExpRect();
        inlineCSS = setRect(cell, rect, true, true);
        String styleID = getStyleID(cell);
        // The CSS rule is written only for cells marked for export, but the class attribute below
        // always refers to styleID.
        if (exportCache.isExport(cell)) {
            writeRectCSS(styleID, rect, null);
        }

        indent();
        if (isHeadCell) {
            writeHtmlTag("<th ");
        } else {
            writeHtmlTag("<td ");
        }

        // Spans come from the layout wrapper, not the data cell, so merged cells span the right
        // grid slots.
        writeHtmlTag("colspan=\"" + cellwrap.getColSpan() + "\" ");

        writeHtmlTag("rowspan=\"" + cellwrap.getRowSpan() + "\" ");

        writeHtmlTag(" class=\"" + styleID + "\"");
        writeRectSizeCSS(rect);
        if (inlineCSS != null) {
            writeHtmlTag(inlineCSS);
        }
        writeHtmlTag("\" ");
        writeTableCellAttributes(cell);
        writeHtmlTag(">");
        // content begin here
        indent();
        // A relatively positioned wrapper gives the cell's absolutely positioned children a
        // containing block inside the cell, rather than the table or page.
        writeHtmlTag("<div ");
        writeRectSizeCSS(rect);
        writeHtmlTag("position:relative;left:0px;top:0px; \" >");

        List children = cellwrap.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = (JRObjectResult) children.get(i);
            exportElement(child);
        }
        writeIndent();
        deIndent();
        writeHtmlTag("</div>");
        writeIndent();
        if (isHeadCell) {
            writeHtmlTag("</th>");
        } else {
            writeHtmlTag("</td>");
        }
        deIndent();
    }

    /**
     * Replaces all four borders with the RectCell's own border flags. Sides without a border get
     * width 0, no color and style 0, overriding whatever setRect took from the data cell. It must
     * run after setRect.
     */
    protected void reSetBorderStyle(RectCell cell, ExpRect cellRect) {
        if (cell.hasBottomBorder()) {
            cellRect.setBottomBorder(
                    convertUnitToPixel(cell.getBottomBorderWidth()),
                    cell.getBottomBorderColor(),
                    cell.getBottomBorderStyle());
        } else {
            cellRect.setBottomBorder(0, null, 0);
        }
        if (cell.hasTopBorder()) {
            cellRect.setTopBorder(
                    convertUnitToPixel(cell.getTopBorderWidth()),
                    cell.getTopBorderColor(),
                    cell.getTopBorderStyle());
        } else {
            cellRect.setTopBorder(0, null, 0);
        }
        if (cell.hasLeftBorder()) {
            cellRect.setLeftBorder(
                    convertUnitToPixel(cell.getLeftBorderWidth()),
                    cell.getLeftBorderColor(),
                    cell.getLeftBorderStyle());
        } else {
            cellRect.setLeftBorder(0, null, 0);
        }
        if (cell.hasRightBorder()) {
            cellRect.setRightBorder(
                    convertUnitToPixel(cell.getRightBorderWidth()),
                    cell.getRightBorderColor(),
                    cell.getRightBorderStyle());
        } else {
            cellRect.setRightBorder(0, null, 0);
        }
    }

    private void exportDrawingTable(DSTableObject tableObject) throws IOException, JRStopEngineException, OutOfSpaceException {
        if (!exportCache.isExport(tableObject)) {
            return;
        }
        String inlineCSS = null;
        ExpRect rect = new ExpRect();
        inlineCSS = setRect(tableObject, rect, true, true);
        String styleID = getStyleID(tableObject);
        writeRectCSS(styleID, rect, null);
        writeHtmlTag("<div class=\"" + styleID + "\"");
        writeRectStyle(rect);
        if (inlineCSS != null) {
            writeHtmlTag(inlineCSS);
        }
        writeHtmlTag("position:absolute;\" ");
        writeHtmlTag(getElementBaseAttributes(tableObject));

        if (_params.isSect508Html()) {
            writeHtmlTag(getAttributeString(tableObject, "Summary"));
        }

        writeHtmlTag(">");

        DrawingTable table = DrawingTable.getInstance(tableObject, exportCache, (byte) 2);
        List expandedCells = new ArrayList();
        List mergedCells = new ArrayList();
        // Zero offsets place rows relative to the table div rather than the page.
        int tableX = 0;
        int tableY = 0;
        while (table.hasMoreChild()) {
            Row row = table.nextChild();
            JRVisiableResult dsSRow = row.getDSRow();
            if (!exportCache.isExport(dsSRow)) {
                return;
            }
            int rx = row.getX() + tableX;
            int ry = row.getY() + tableY;
            ExpRect rowRect = new ExpRect();
            String inlineCSSrow = setRect(dsSRow, rowRect, true, true);

            // CSS measures absolute offsets from the inside of the parent's border. When the table
            // has a visible left border, its pixel width is subtracted so rows start at the
            // border's outer edge. For example, a row at 0 units under a 2px border gets left
            // -2px.
            if (rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])
                    || rect.getLeftBorder().getLineWidth() == 0 || rect.getLeftBorder().getColor() == null) {
                rx = convertUnitToPixel(rx);
            } else {
                rx = convertUnitToPixel(rx) - rect.getLeftBorder().getLineWidth();
            }
            if (rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])
                    || rect.getTopBorder().getLineWidth() == 0 || rect.getTopBorder().getColor() == null) {
                ry = convertUnitToPixel(ry);
            } else {
                ry = convertUnitToPixel(ry) - rect.getTopBorder().getLineWidth();
            }

            rowRect.setRect(rx, ry, convertUnitToPixel(row.getWidth()), convertUnitToPixel(row.getHeight()));
            String styleIDrow = getStyleID(dsSRow);
            writeRectCSS(styleIDrow, rowRect, null);
            writeHtmlTag("<div class=\"" + styleIDrow + "\"");
            writeRectStyle(rowRect);
            if (inlineCSSrow != null) {
                writeHtmlTag(inlineCSSrow);
            }
            writeHtmlTag("position:absolute;\"");
            writeHtmlTag(">\n");

            drawBackgroundPatternRect(rowRect, dsSRow);

            while (row.hasMoreChild()) {
                RectCell cell = row.nextChild();
                // Merged cells are collected and written after all rows. They are positioned
                // against the table div instead of one row, and come later in document order than
                // the rows they cover.
                if (cell.isMerged()) {
                    mergedCells.add(cell);
                    continue;
                }
                Color bg = cell.getBackground();
                // writeCellDiv leaves the div open. The matching close is written after the cell's
                // content.
                writeCellDiv(cell, 0, 0, bg);
                while (cell.hasMoreChild()) {
                    ContentCell contCell = cell.nextChild();
                    // Expanded content is also held back and written last, at its row offset plus
                    // its cell offset, so it can overflow its cell.
                    if (contCell.isExpand()) {
                        expandedCells.add(contCell);
                        continue;
                    }
                    exportContentCell(0, 0, contCell);
                }
                writeHtmlTag("</div>\n");
            }
            writeHtmlTag("</div>\n");
        }
        for (int i = 0; i < mergedCells.size(); i++) {
            RectCell cell = (RectCell) mergedCells.get(i);
            Row row = cell.getParent();

            // Row position is in units, so it is converted here. These pixel offsets are then
            // passed to writeCellDiv, which adds the cell's own converted position.
            int rx = row.getX();
            int ry = row.getY();
            if (rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])
                    || rect.getLeftBorder().getLineWidth() == 0 || rect.getLeftBorder().getColor() == null) {
                rx = convertUnitToPixel(rx);
            } else {
                rx = convertUnitToPixel(rx) - rect.getLeftBorder().getLineWidth();
            }
            if (rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])
                    || rect.getTopBorder().getLineWidth() == 0 || rect.getTopBorder().getColor() == null) {
                ry = convertUnitToPixel(ry);
            } else {
                ry = convertUnitToPixel(ry) - rect.getTopBorder().getLineWidth();
            }

            writeCellDiv(cell, rx, ry, cell.getBackground());
            while (cell.hasMoreChild()) {
                ContentCell child = cell.nextChild();
                exportContentCell(0, 0, child);
            }
            writeHtmlTag("</div>\n");
        }
        for (int i = 0; i < expandedCells.size(); i++) {
            ContentCell contCell = (ContentCell) expandedCells.get(i);
            // Offsets are in units: the row's x plus the cell's x within the row.
            int cx = contCell.getParent().getParent().getX() + contCell.getParent().getX();
            int cy = contCell.getParent().getParent().getY() + contCell.getParent().getY();
            exportContentCell(cx, cy, contCell);
        }
        writeHtmlTag("</div>\n");
    }

    /**
     * Opens an absolutely positioned div for one drawing-table cell and does not close it; the
     * caller must write the closing tag. px and py are pixel offsets, while the cell's own
     * position and size are in units.
     */
    private void writeCellDiv(RectCell cell, int px, int py, Color color) throws IOException {
        ExpRect rect = new ExpRect();
        JRVisiableResult obj = cell.getDSTableCell();
        int parentLeftBorderWidth = 0;
        int parentTopBorderWidth = 0;
        if (obj.getParent() instanceof JRVisiableResult) {
            JRVisiableResult parent = (JRVisiableResult) obj.getParent();
            parentLeftBorderWidth = getLeftBorderWidth(parent);
            parentTopBorderWidth = getTopBorderWidth(parent);
        }
        int nx = convertUnitToPixel(cell.getX());
        int ny = convertUnitToPixel(cell.getY());
        int width = cell.getWidth();
        int height = cell.getHeight();
        int x = px + nx;
        int y = py + ny;

        // Border widths are taken off the size in units before conversion, so the borders fit
        // inside the cell's outer box. For example, width 1440 with left and right borders of 20
        // each becomes 1400 before conversion.
        if (cell.getLeftBorderStyle() != 0) {
            width -= cell.getLeftBorderWidth();
        }
        if (cell.getRightBorderStyle() != 0) {
            width -= cell.getRightBorderWidth();
        }
        if (cell.getTopBorderStyle() != 0) {
            height -= cell.getTopBorderWidth();
        }
        if (cell.getBottomBorderStyle() != 0) {
            height -= cell.getBottomBorderWidth();
        }
        // The parent's border widths are subtracted because absolute offsets start inside the
        // parent's border.
        rect.setRect(x - parentLeftBorderWidth, y - parentTopBorderWidth, convertUnitToPixel(width), convertUnitToPixel(height));
        String inlineCSScell = setRect(cell.getDSTableCell(), rect);
        String styleIDcell = getStyleID(cell);

        // Must follow setRect, which would otherwise leave the data cell's borders in place of the
        // layout cell's borders.
        reSetBorderStyle(cell, rect);
        writeRectCSS(styleIDcell, rect, null);
        writeHtmlTag("<div class=\"" + styleIDcell + "\"");
        writeRectStyle(rect);
        if (inlineCSScell != null) {
            writeHtmlTag(inlineCSScell);
        }
        writeHtmlTag("position:absolute;\"");
        writeHtmlTag(">\n");
    }

    private void exportContentCell(int cx, int cy, ContentCell content) throws JRStopEngineException, IOException, OutOfSpaceException {
        JRObjectResult obj = content.getSimpleObject();
        exportExpandableTableElements(obj, cx, cy, content);
    }

}
