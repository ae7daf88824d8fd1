/*
 * Renders report pages as nested HTML tables. Each page, container, table object and crosstab is
 * laid out by a CalculatedTableMaker into row heights, column widths and cells keyed by row and
 * column, and each cell becomes a td with width, height and span attributes. Markup is streamed
 * into a temporary file through tempWriter, and writeHtmlFile copies it into the real output
 * behind a generated header, then reopens the writer on the same file. Leaf objects go through
 * exportResult, which picks a writer by type, while nested containers recurse back into
 * exportContainer. The CSS writers here emit each style ID's rule once, and _imgPool holds each
 * image key's file once.
 */
package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSKPIBox;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderHidden;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.datastream.render.RenderUtil;
import jet.export.ExpException;
import jet.export.excel.ExcelToolkit;
import jet.export.relayout.table.TableCellWrap;
import jet.export.util.CCUtil;
import jet.export.util.CalculatedTableMaker;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.ImageInfo;
import jet.export.util.ParentInfo;
import jet.export.util.TableCell;
import jet.naming.PropertyNameConstant;
import jet.naming.PropertyNames;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.JRInterruptedException;
import jet.util.PictureFileFormatDetector;

/**
 * Table-based HTML exporter. It overrides the base exporter's entry points, CSS seed, navigator
 * drawing, file writing and border style so that every positioned object lands in a table cell
 * instead of being absolutely placed.
 */
public class HtmlTableExporter extends HtmlExporter {

    /**
     * True only while exportNewTableWith_2008horizontal writes its cells; the four-argument
     * writeRectCSS reads it to replace a missing background with one inherited from an ancestor.
     */
    private boolean inHorizontalTable = false;

    public HtmlTableExporter(Communicator comm, HtmlParameter htmlParam) {
        super(comm, htmlParam);
    }

    /**
     * Form for several communicators; exportComsToFile walks _commus and writes all their pages
     * into one temp file.
     */
    public HtmlTableExporter(Communicator[] comms, HtmlParameter htmlParam) {
        super(comms, htmlParam);
    }

    /**
     * Exports the pages of every communicator in _commus through one shared temp file and returns
     * _rstFileList. Failures of any kind are logged and wrapped in ExpException. The finally block
     * reports the temp file to the disk store, closes the writer and deletes the file whether the
     * export succeeded or not, so only files already copied out by writeHtmlFile survive.
     */
    public List exportComsToFile(String filename) throws ExpException {
        try {
            _filename = filename;
            comIni(true);
            // The temp file comes from the disk store, and every exit path passes it back through
            // fileUpdated and delete there.
            tempFile = auxinfo.getDiskStore().createTempFile(_exportFileNameHeader + "_html", null);
            tempWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), super._encoding));
            // A fresh buffer per export; getNewCSSBuffer seeds it with the navigator and ctable
            // rules before any page adds its own classes.
            _cssBuffer = getNewCSSBuffer();

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "tempFile = : " + tempFile.getPath());
                JRLog.trace(6, "start export comms to email body");
            }
            for (int i = 0; i < _commus.length; ++i) {
                _commu = _commus[i];
                // comInit runs for each communicator before its pages are enumerated, and _ce is
                // replaced so the inner loop only sees this communicator's pages.
                comInit(true, i);
                _ce = new CommEnumeration(_commu);

                while (_ce.hasMoreElements()) {
                    DSPage page = (DSPage) _ce.nextElement();
                    // The counter is advanced before the null check, so a null page still consumes
                    // a number; anchors, navigator links and image file heads all use this
                    // counter.
                    _currentProcessPageCount++;
                    if (page == null) {
                        continue;
                    }
                    try {
                        // A stop request is honoured between pages: the temp file is released and
                        // the stop exception rethrown unchanged, so it reaches the catch-all below
                        // and leaves as an ExpException.
                        ExportUtil.checkStop(_commu);
                    } catch (JRStopEngineException se) {
                        auxinfo.getDiskStore().fileUpdated(tempFile);
                        try {
                            tempWriter.close();
                        } catch (IOException ioex) {
                            JRLog.error(2, "pipe line tempWriter",
                                    ioex);
                        }
                        auxinfo.getDiskStore().delete(tempFile);
                        throw se;
                    }
                    exportPage(page, 0);
                }
            }
            // In single-file mode the whole temp file is written out once, after the last page of
            // the last communicator; this method writes nothing more in multi-file mode.
            if (!_params.IsExportToMultiFiles()) {
                writeHtmlFile(false, _currentProcessPageCount, 0);
            }
        } catch (OutOfSpaceException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
            throw new ExpException(ex);
        } catch (IOException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
            throw new ExpException(ex);
        } catch (Exception ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
            throw new ExpException(ex);
        } finally {
            try {
                auxinfo.getDiskStore().fileUpdated(tempFile);
            } catch (OutOfSpaceException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                tempWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            auxinfo.getDiskStore().delete(tempFile);
        }
        return _rstFileList;
    }

    /**
     * Single-communicator export. init(true) prepares state and writePages streams the pages.
     * IOExceptions go to treatIOException, interrupts are logged and rethrown, and any other
     * exception is logged at level 1 and not rethrown, so checkResultFileList still runs and the
     * collected file list is returned. super.clear() runs on every path out of the page export.
     */
    @Override
    public List exportToFile(String filename) throws ExpException {
        JRLog.indent("HTML table exporter");
        // Start and end times are traced at level 5; the end trace also carries the elapsed
        // milliseconds.
        long startTime = System.currentTimeMillis();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5400201, new Long(startTime));
        }
        _filename = filename;
        init(true);
        try {
            writePages();
        } catch (IOException e) {
            treatIOException(e, _filename, true);
        } catch (JRInterruptedException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2,
                        "htmTablet JRInterruptedException", ex);
            }
            throw ex;
        } catch (Exception e) {
            if (JRLog.isError(1)) {
                JRLog.error(1, 131087, e);
            }
        } finally {
            super.clear();
        }
        // Runs after clear(); only its disk-store failures are turned into ExpException.
        try {
            checkResultFileList();
        } catch (OutOfSpaceException ex) {
            throw new ExpException(ex);
        } catch (IOException ex) {
            throw new ExpException(ex);
        }
        long endTime = System.currentTimeMillis();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5400202, new Object[]{new Long(endTime),
                    Long.toString(endTime - startTime)});
        }
        return _rstFileList;
    }

    /**
     * Seeds the per-export CSS with the navigator hyperlink style and the ctable rule. The ctable
     * font size of 0px keeps whitespace inside spacer cells from adding line height, so row
     * heights follow the height attributes.
     */
    protected StringBuffer getNewCSSBuffer() {
        StringBuffer css = new StringBuffer(5 * 1024);
        // hyperlink ID style
        css.append("\t ."
                + HtmlConstant.hyperlinkID
                + "{font-family: Arial, Helvetica, sans-serif;font-size: 12px;border-top-width: thin;border-right-width: thin;border-bottom-width: thin;border-left-width: thin;border-top-style: solid;border-right-style: solid;border-bottom-style: solid;border-left-style: solid;border-top-color: #000000;border-right-color: #FFFFFF;border-bottom-color: #000000;border-left-color: #FFFFFF;}\n");
        // table need font-size 0px;
        css.append("\t .ctable{font-family:Arial;font-size:0px;}\n");
        //for section 508
        if (_params.isSect508Html()) {
            // In section 508 mode links show the system highlight on hover and heading tags keep
            // normal size and weight, so headings used for structure do not change the look.
            css.append("\t a:hover{background:highlight;color:highlighttext;}\n");
            css.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
        }
        return css;
    }

    /**
     * Same page loop as exportComsToFile but over the single _commu, leaving exceptions to
     * exportToFile. The finally block deletes the temp file even on success, so in single-file
     * mode writeHtmlFile must have copied it out before this returns.
     */
    private void writePages() throws Exception {
        tempFile = auxinfo.getDiskStore()
                .createTempFile(_exportFileNameHeader + "_html", null);
        try {
            tempWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(tempFile), super._encoding));
            _ce = new CommEnumeration(_commu);
            while (_ce.hasMoreElements()) {
                DSPage page = (DSPage) _ce.nextElement();
                _currentProcessPageCount++;
                if (page == null) {
                    continue;
                }
                try {
                    ExportUtil.checkStop(_commu);
                } catch (JRStopEngineException se) {
                    auxinfo.getDiskStore().fileUpdated(tempFile);
                    try {
                        tempWriter.close();
                    } catch (IOException ioex) {
                        // A failed close is logged only when trace level 4 is on; the stop
                        // exception is rethrown either way.
                        if (JRLog.isTrace(4)) {
                            JRLog.error(2, "pipe line tempWriter",
                                    ioex);
                        }
                    }
                    auxinfo.getDiskStore().delete(tempFile);
                    throw se;
                }
                exportPage(page, 0);
            }
            if (!_params.IsExportToMultiFiles()) {
                writeHtmlFile(false, _currentProcessPageCount, 0);
            }
        } finally {
            auxinfo.getDiskStore().fileUpdated(tempFile);
            tempWriter.close();
            auxinfo.getDiskStore().delete(tempFile);
        }
    }

    /**
     * Writes a container as a nested table. Table objects take their own path. Otherwise the
     * children are gridded against a zero origin with the container's own size,
     * exportContainerFrame opens the table and its sizing row, a parameter form may add a title
     * row, and then each grid cell is written, recursing for non-empty nested containers.
     * containerwidth and containerheigth are the pixel size of the enclosing td and are used for
     * the frame and for the placeholder row of an empty grid.
     */
    private void exportContainer(DSContainer dsContainer, int containerwidth,
                                 int containerheigth) throws Exception {
        // Table objects write their own frame, rows and closing tag, so this method returns
        // without touching the generic grid.
        if (dsContainer instanceof DSTableObject) {
            exportNewTableWith_2008horizontal((DSTableObject) dsContainer);
            return;
        }
        Vector children = dsContainer.getChildren();

        int x = 0;
        int startY = dsContainer.getStartYPos();
        int y = 0;
        int parentwidth = (dsContainer.getWidth());
        int parentheight = (dsContainer.getHeight());
        ParentInfo parent = new ParentInfo(x, y, parentwidth, parentheight,
                startY);

        // Row heights and column widths come back in report units; they are converted to pixels
        // only when written.
        CalculatedTableMaker CTTable = buildCellTable(children, parent);

        int[] rows = CTTable.getRowHeights();
        int[] cols = CTTable.getColumnWidths();
        int row = rows.length;
        int col = cols.length;

        // Opens the table (or crosstab table) and writes one row of empty cells that fixes each
        // column's width.
        exportContainerFrame(dsContainer, cols, rows, containerwidth,
                containerheigth);

        //if Form has Title,write the firest row .
        int i = 0; // initialize the starting point of row.
        if (dsContainer.getObjectType() == DSTemplatible.PARAMETER_FORM) {
            int rowpan = 0;
            boolean showTitle = getBooleanPropertyByName(dsContainer,
                    "IsShowTitle");
            if (showTitle) {
                DSParameterForm form = (DSParameterForm) dsContainer;
                int width_form = convertUnitToPixel(form.getWidth());
                int height_form = convertUnitToPixel(form.getTitleHeight());
                int heigh_row = 0;
                for (; rowpan < rows.length; rowpan++) {
                    heigh_row += convertUnitToPixel(rows[rowpan]);
                    if (height_form < heigh_row) {
                        break;
                    }
                }
                writeHtmlTag("<tr>\n");
                writeHtmlTag("<td width=\"" + width_form + "\" height=\""
                        + height_form + "\"");
                writeSpanAttributes(col, rowpan + 1);
                writeHtmlTag(">\n");

                exportFormTitle(form, width_form, height_form);
                writeHtmlTag("</td>\n");
                writeHtmlTag("</tr>\n");
                // Grid rows covered by the title cell are skipped, together with any cell that
                // starts in them.
                i = rowpan + 1; //change the starting point of row.
            }
        }
        //write table
        for (; i < row; i++) {
            writeHtmlTag("<tr>\n");
            for (int j = 0; j < col; j++) {
                // Cells are looked up by a long key built from row and column. A position with no
                // entry writes no td, so it must be covered by the span of an earlier cell for the
                // HTML grid to stay rectangular.
                long key = ExcelToolkit.createKey(i, j);
                TableCell tableCell = (TableCell) CTTable.getTableCells().get(
                        new Long(key));
                if (tableCell != null) {

                    // Spans are stored zero-based, hence the +1. The cell's size is the sum of the
                    // rows and columns it spans. Example: stored row span 1 at row i gives rowspan
                    // 2 and height rows[i] + rows[i+1].
                    int rowspan = tableCell.getRowSpan() + 1;
                    int colspan = tableCell.getColumnSpan() + 1;
                    int cellWidth = cols[j];
                    int cellHeight = rows[i];
                    if (rowspan > 1) {
                        for (int k = 1; k < rowspan; k++) {
                            cellHeight += rows[i + k];
                        }
                    }
                    if (colspan > 1) {
                        for (int k = 1; k < colspan; k++) {
                            cellWidth += cols[j + k];
                        }
                    }
                    Object cellObject = tableCell.getObject();
                    // Converting the summed size rounds once per cell rather than once per spanned
                    // row or column.
                    int width = convertUnitToPixel(cellWidth);
                    int height = convertUnitToPixel(cellHeight);
                    if (cellObject != null) {
                        // A field whose content was parsed as HTML is replaced by its parsed
                        // object, which can itself be a container and then recurses below.
                        if (cellObject instanceof DSField
                                && ((DSField) cellObject).getHTMLParsedObject() != null) {
                            cellObject = ((DSField) cellObject)
                                    .getHTMLParsedObject();
                        }

                        // Only containers that have children get a nested table, except charts,
                        // maps and crosstabs, which are drawn as an image or their own table by
                        // exportResult. Table cells always nest, even when empty. Everything else,
                        // including childless containers, goes to exportResult.
                        if (((cellObject instanceof DSContainer)
                                && (((DSContainer) cellObject).getChildren()
                                .size() > 0)
                                && (!(cellObject instanceof DSChartPlatform))
                                && (!(cellObject instanceof DSMap)) && (!(cellObject instanceof DSCrossTab)))
                                || (cellObject instanceof DSTableCell)) {

                            // DSTableCell is handled as a DSContainer here, so an empty table cell
                            // still produces a nested table.
                            DSContainer container = (DSContainer) cellObject;
                            writeHtmlTag("<td width=\"" + width + "\" height=\""
                                    + height + "\"");
                            writeSpanAttributes(colspan, rowspan);
                            writeHtmlTag(">\n");
                            exportContainer(container, width, height);
                            writeHtmlTag("</td>\n");

                        } else {
                            exportResult((JRObjectResult) cellObject, colspan,
                                    rowspan, width, height);
                        }
                    } else {
                        // A position with a TableCell but no object gets an empty td sized from
                        // its own row and column.
                        writeHtmlTag("<td width=\""
                                + convertUnitToPixel(cols[j]) + "\" height=\""
                                + convertUnitToPixel(rows[i]) + "\"");
                        writeSpanAttributes(colspan, rowspan);
                        writeHtmlTag(">\n");
                        writeHtmlTag("</td>\n");
                    }
                }
            }
            writeHtmlTag("</tr>\n");
        }

        // A container that produced no grid rows still gets one empty row, sized to the enclosing
        // cell.
        if (rows.length == 0) {
            writeHtmlTag("<tr ");
            writeHtmlTag(">\n");
            writeHtmlTag("<td ");
            writeDimensionAttributes(containerwidth, containerheigth);
            writeSpanAttributes(1, 1);
            writeHtmlTag(">\n");
            writeHtmlTag("</td>\n");
            writeHtmlTag("</tr>\n");
        }
        writeHtmlTag("</table>\n");
        CTTable = null;
    }


    /**
     * Writes the parameter-form title as a one-cell table of the form width and title height. The
     * cell class is the form's style ID with "title" appended, so its rect rule is cached under an
     * ID distinct from the form's own.
     */
    private void exportFormTitle(DSParameterForm form, int width, int height)
            throws IOException, JRStopEngineException {
        writeHtmlTag("\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\""
                + width + "\" height=\"" + height + "\">");
        writeHtmlTag("<tr>\n");
        // getTextStyle returns a pair: index 0 is CSS for the class rule, index 1 is inline CSS.
        String[] css = getTextStyle(form);
        String internalCSS = css[0];
        String inlineCSS = css[1];

        ExpRect rect = new ExpRect();
        inlineCSS += setRect(form, rect, true, true);
        String styleID = getStyleID(form) + "title";
        if (styleID != null) {
            writeRectCSS(styleID, rect, internalCSS);
            writeHtmlTag("<td class=\"" + styleID + "\" >\n");
        } else {
            writeHtmlTag("<td>\n");
        }
        exportFormTitleText(form);
        writeHtmlTag("</td>\n");
        writeHtmlTag("</tr>\n");
        writeHtmlTag("</table>\n");
    }

    /**
     * Writes the title text in a div offset by the title position in pixels. Bold and italic are
     * CSS inside the div's style, while underline wraps the text in a U element.
     */
    private void exportFormTitleText(DSParameterForm form) throws IOException,
            JRStopEngineException {

        boolean isUnderline = false;
        boolean isBold = false;
        boolean isItalic = false;
        String propName = "TitleUnderline";
        isUnderline = getBooleanPropertyByName(form, propName);
        propName = "TitleBold";
        isBold = getBooleanPropertyByName(form, propName);
        propName = "TitleItalic";
        isItalic = getBooleanPropertyByName(form, propName);

        // getTitleXY gives the title position in report units, x first and y second.
        int x = convertUnitToPixel(form.getTitleXY()[0]);
        int y = convertUnitToPixel(form.getTitleXY()[1]);

        writeHtmlTag("<div style=\"");

        if (isBold) {
            writeHtmlTag("font-weight:bold;");
        }

        if (isItalic) {
            writeHtmlTag("font-style:italic;");
        }

        writeHtmlTag("margin-left:" + x + "px;margin-top:" + y + "px;\">");
        if (isUnderline) {
            writeHtmlTag("<U>");
        }

        String text = getStringPropertyByName(form, "TitleText");
        writeHtmlTag(text);

        if (isUnderline) {
            writeHtmlTag("</U>");
        }

        writeHtmlTag("</div>");
    }

    /**
     * Writes only the tr rows of a container's grid; it neither opens nor closes a table, so the
     * caller must supply the surrounding table element. Unlike exportContainer it does not swap in
     * HTML-parsed fields, does not nest table cells unconditionally, and writes no title or
     * placeholder row.
     */
    public void writeVGHTable(DSContainer dsContainer, int containerwidth,
                              int containerheigth) throws Exception {

        Vector children = dsContainer.getChildren();

        int x = 0;
        int startY = dsContainer.getStartYPos();
        int y = 0;
        int parentwidth = (dsContainer.getWidth());
        int parentheight = (dsContainer.getHeight());
        ParentInfo parent = new ParentInfo(x, y, parentwidth, parentheight,
                startY);

        CalculatedTableMaker CTTable = buildCellTable(children, parent);
        int[] rows = CTTable.getRowHeights();
        int[] cols = CTTable.getColumnWidths();
        int row = rows.length;
        int col = cols.length;
        for (int i = 0; i < row; i++) {
            writeHtmlTag("<tr>\n");
            for (int j = 0; j < col; j++) {
                long key = ExcelToolkit.createKey(i, j);
                TableCell tableCell = (TableCell) CTTable.getTableCells().get(
                        new Long(key));
                if (tableCell != null) {
                    int rowspan = tableCell.getRowSpan() + 1;
                    int colspan = tableCell.getColumnSpan() + 1;
                    int cellWidth = cols[j];
                    int cellHeight = rows[i];
                    if (rowspan > 1) {
                        for (int k = 1; k < rowspan; k++) {
                            cellHeight += rows[i + k];
                        }
                    }
                    if (colspan > 1) {
                        for (int k = 1; k < colspan; k++) {
                            cellWidth += cols[j + k];
                        }
                    }

                    Object cellObject = tableCell.getObject();
                    int width = convertUnitToPixel(cellWidth);
                    int height = convertUnitToPixel(cellHeight);
                    if (cellObject != null) {
                        if (((cellObject instanceof DSContainer)
                                && (((DSContainer) cellObject).getChildren()
                                .size() > 0)
                                && (!(cellObject instanceof DSChartPlatform))
                                && (!(cellObject instanceof DSMap)) && (!(cellObject instanceof DSCrossTab)))) {

                            DSContainer container = (DSContainer) cellObject;
                            writeHtmlTag("<td width=\"" + width + "\" height=\""
                                    + height + "\"");
                            writeSpanAttributes(colspan, rowspan);
                            writeHtmlTag(">\n");
                            exportContainer(container, width, height);
                            writeHtmlTag("</td>\n");
                        } else {
                            exportResult((JRObjectResult) cellObject, colspan,
                                    rowspan, width, height);
                        }

                    } else {
                        writeHtmlTag("<td width=\""
                                + convertUnitToPixel(cols[j]) + "\" height=\""
                                + convertUnitToPixel(rows[i]) + "\"");
                        writeSpanAttributes(colspan, rowspan);
                        writeHtmlTag(">\n");
                        writeHtmlTag("</td>\n");
                    }
                }
            }
            writeHtmlTag("</tr>\n");
        }
        CTTable = null;
    }

    /**
     * Writes a table object. Its grid comes from buildTableObjectCells, which consults the export
     * cache. Cells wrapping a DSTableCell become nested tables through exportContainer, other
     * objects go to exportResult, and empty positions get plain tds. inHorizontalTable is set for
     * the whole pass so that rect CSS written for these cells can inherit a background.
     */
    public void exportNewTableWith_2008horizontal(DSTableObject tableObject)
            throws Exception {

        inHorizontalTable = true;

        int x = 0;
        int startY = tableObject.getStartYPos();
        int y = 0;
        // Width and height are read here without use; the sizes below come from
        // Unit.convertUnitToPixel at the export resolution.
        tableObject.getWidth();
        tableObject.getHeight();

        CalculatedTableMaker CTTable = buildTableObjectCells(tableObject,
                startY);

        int[] cols = CTTable.getColumnWidths();
        int[] rows = CTTable.getRowHeights();
        int row = rows.length;
        int col = cols.length;

        // The frame width adds the column count to the table's pixel width; for example 3 columns
        // on a 300 px table give 303.
        int containerwidth = col + Unit.convertUnitToPixel(tableObject.getWidth(),
                _resolution);
        int containerheigth = Unit.convertUnitToPixel(tableObject.getHeight(),
                _resolution);
        exportContainerFrame(tableObject, cols, rows, containerwidth,
                containerheigth);
        for (int i = 0; i < row; i++) {
            writeHtmlTag("<tr>\n");
            for (int j = 0; j < col; j++) {
                long key = ExcelToolkit.createKey(i, j);
                TableCell tableCell = (TableCell) CTTable.getTableCells().get(
                        new Long(key));
                if (tableCell != null) {
                    int rowspan = tableCell.getRowSpan() + 1;
                    int colspan = tableCell.getColumnSpan() + 1;
                    int cellWidth = cols[j];
                    int cellHeight = rows[i];
                    if (rowspan > 1) {
                        for (int k = 1; k < rowspan; k++) {
                            cellHeight += rows[i + k];
                        }
                    }
                    if (colspan > 1) {
                        for (int k = 1; k < colspan; k++) {
                            cellWidth += cols[j + k];
                        }
                    }

                    Object cellObject = tableCell.getObject();
                    int width = convertUnitToPixel(cellWidth);
                    int height = convertUnitToPixel(cellHeight);

                    if (cellObject != null) {
                        // TableCellWrap items from the table layout carry the real DSTableCell,
                        // which is exported as a nested container sized to the spanned cell.
                        if (cellObject instanceof TableCellWrap) {
                            DSTableCell dStableCelll = ((TableCellWrap) cellObject)
                                    .getDSCell();
                            writeHtmlTag("<td width=\"" + width + "\" height=\""
                                    + height + "\"");
                            writeSpanAttributes(colspan, rowspan);
                            writeHtmlTag(">\n");
                            exportContainer(dStableCelll, width, height);
                            writeHtmlTag("</td>\n");
                        } else {
                            exportResult((JRObjectResult) cellObject, colspan,
                                    rowspan, width, height);
                        }

                    } else {
                        writeHtmlTag("<td width=\""
                                + convertUnitToPixel(cols[j]) + "\" height=\""
                                + convertUnitToPixel(rows[i]) + "\"");
                        writeSpanAttributes(colspan, rowspan);
                        writeHtmlTag(">\n");
                        writeHtmlTag("</td>\n");
                    }
                }
            }
            writeHtmlTag("</tr>\n");
        }
        writeHtmlTag("</table>\n");
        CTTable = null;

        inHorizontalTable = false;
    }

    /**
     * Writes a navigator table for a page. Its width is the page's pixel width plus 80 unless
     * no-margin mode is set (a 600 px page gives 680), with one row of NAVIGATOR_BAR_HEIGHT. The
     * row is filled by drawPageNavigator with the running page counter rather than the page's own
     * number.
     */
    private void writePageNavigator(DSPage page) throws IOException {
        _pageNum = page.getPageNum();
        Rectangle area = page.getPageArea();
        Rectangle pageArea = new Rectangle(convertUnitToPixel((int) area.getX()), convertUnitToPixel((int) area.getY()),
                convertUnitToPixel((int) area.getWidth()), convertUnitToPixel((int) area.getHeight()));

        int pageWidth = (int) pageArea.getWidth();
        int height = NAVIGATOR_BAR_HEIGHT;
        int width = convertUnitToPixel((int) page.getPageArea().getWidth());

        if (!_params.isNoMargin()) {
            width += 80;
        }

        writeHtmlTag("\n<table class=\"" + HtmlConstant.hyperlinkID
                + "\" height=\"" + height + "\" width=\"" + width + "\">\n");

        writeHtmlTag("<tr height=\"" + height + "\" width=\""
                + convertUnitToPixel((int) page.getPageArea().getWidth()) + "\">\n");
        drawPageNavigator(pageWidth, _currentProcessPageCount, 0);
        writeHtmlTag("</tr>\n");
        writeHtmlTag("</table>");
    }

    @Override
    protected void drawPageNavigator(int pageWidth, int pageNo, int startY) throws IOException {
        if (_params.isSect508Html()) {
            //Skip to the page content
            writeHtmlTag("<td height=\"" + NAVIGATOR_BAR_HEIGHT + "\" width=\"90\" >\n");
            writeHtmlTag("<a href=\"#mainContent" + pageNo + "\" accesskey=\"s\" title=\""
                    + SKIP + "\">" + SKIP
                    + "</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            writeHtmlTag("</td>\n");
        }
        if (_params.hasHyperlink()) {
            drawNavigatorButton(pageNo);
        }
        if (_params.hasPageNumber()) {
            drawPageNumber(pageNo);
        }
    }


    /**
     * Picks buttons by position against the physical page total: the first page gets Next and
     * Last, the last page gets First and Prior, and any other page gets all four. A one-page
     * report gets none. Example with 5 pages: page 3 writes First, Prior, Next and Last.
     */
    protected void drawNavigatorButton(int pageNo) throws IOException {
        if (_commu.getPhysicalTotalPageNum() != 1) {
            if (pageNo == 1) {
                drawNextButton(pageNo);
                drawLastButton();
            } else if (pageNo == _commu.getPhysicalTotalPageNum()) {
                drawFirstButton();
                drawPriorButton(pageNo);
            } else {
                drawFirstButton();
                drawPriorButton(pageNo);
                drawNextButton(pageNo);
                drawLastButton();
            }
        }
    }

    /**
     * Right-aligned cell holding the page-number message for this page out of the physical total.
     */
    protected void drawPageNumber(int pageNo) throws IOException {
        writeHtmlTag("<td align=\"right\" height=\"" + NAVIGATOR_BAR_HEIGHT + "\">\n");
        writeHtmlTag(this.getPageNumberMessage(pageNo, _commu
                .getPhysicalTotalPageNum()));
        writeHtmlTag("</td>\n");
    }

    @Override
    protected void drawNavigationHrefTag(String promptStr, String href, boolean isFirstButton) throws IOException {
        writeHtmlTag("<td height=\"" + NAVIGATOR_BAR_HEIGHT + "\" width=\"90\" >\n");
        writeHtmlTag("<a href=\"" + href + "\" title=\"" + promptStr + "\"");
        if (isFirstButton) {
            writeHtmlTag(" accesskey=\"n\" ");
        }
        writeHtmlTag(">" + promptStr + "</a>");
        writeHtmlTag("</td>\n");
    }

    /**
     * Flushes the current temp content into an output file. tempWriter is closed first so that
     * buffered markup reaches the temp file before it is copied. The generated header is written
     * unless only the body is wanted, and the closing body and html tags are appended in either
     * case. The writer is then reopened on the same temp file; a new FileOutputStream truncates
     * it, so the next output file starts empty.
     */
    @Override
    protected void writeHtmlFile(String filename, String cssFilename, StringBuffer cssContent,
                                 String title, int fileHeight) throws IOException {
        tempWriter.close();
        BufferedOutputStream out = getOutputStream(filename);
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(tempFile));

        if (!_params.isOnlyExportHtmlBody()) {
            StringBuffer header = generatorHtmlHeader(title, _encoding,
                    cssFilename, cssContent);
            out.write(header.toString().getBytes(_encoding));
            out.flush();
        }

        HtmlUtil.copySrc2Dex(in, out);
        out.write("\n</body>\n</html>".getBytes(_encoding));

        in.close();
        out.close();
        tempWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(tempFile), _encoding));
    }

    /**
     * Writes one page. When hyperlinks or page numbers are on, it first writes a page anchor and a
     * navigator. It then grids the page's children into a ctable the size of the page area, with
     * the report background. A second navigator follows the table only on the last physical page.
     */
    private void exportPage(DSPage page, int newPageTop) throws Exception {
        if (_params.hasHyperlink() || _params.hasPageNumber()) {

            writeHtmlTag("<div>\n");
            writeHtmlTag("<a name=\""
                    + getAnchorNameOfPage(_currentProcessPageCount)
                    + "\" id= \""
                    + getAnchorNameOfPage(_currentProcessPageCount) + "\"></a>\n");
            writeHtmlTag("</div>\n");
            writePageNavigator(page);
        }

        Vector children = page.getChildren();
        Rectangle pagearea = page.getPageArea();
        Rectangle printablearea = page.getPrintableArea();

        int parentwidth = (int) pagearea.getWidth();
        int parentheight = (int) pagearea.getHeight();

        int pagex = (int) pagearea.getX();
        int pagey = (int) pagearea.getY();
        int printx = (int) printablearea.getX();
        int printy = (int) printablearea.getY();
        int x = 0;
        int y = 0;
        // Children are placed relative to the printable area: the origin is the page-area position
        // minus the printable-area position. Example: page area at (0,0) and printable area at
        // (50,50) give an origin of (-50,-50).
        x += (pagex - printx);
        y += (pagey - printy);
        int startY = 0;

        ParentInfo parent = new ParentInfo(x, y, parentwidth, parentheight,
                startY);

        CalculatedTableMaker CTTable = buildCellTable(children, parent);
        int[] rows = CTTable.getRowHeights();
        int[] cols = CTTable.getColumnWidths();
        int row = rows.length;
        int col = cols.length;
        int pagewidth = convertUnitToPixel((int) page.getPageArea().getWidth());
        int pageheight = convertUnitToPixel((int) page.getPageArea()
                .getHeight());

        // Same id format as the skip link drawn by drawPageNavigator, so both use the running page
        // counter.
        String mainContentID = "mainContent" + _currentProcessPageCount;
        // skip to page content
        if (_params.isSect508Html() && _params.hasHyperlink()) {
            indent();
            writeHtmlTag("<a id=\"" + mainContentID + "\" name=\"mainContent\" ></a>");
            deIndent();
        }
        writeHtmlTag("\n<table class=\"ctable\" border=0 cellpadding=0 cellspacing=0 width=\""
                + pagewidth + "\" height=\"" + pageheight + "\"");

        //write ctable style to CSS
        this.writeCSS("\t.ctable{font-family:Arial;font-size:0px;}\n");
        // The page background comes from the report header info at index 0; no bgcolor is written
        // when it is null.
        Color bgColor = _commu.getHeaderInfo(0).background;
        if (bgColor != null) {
            writeHtmlTag(" bgcolor=\"#" + HtmlUtil.getColorString(bgColor) + "\"");
        }
        writeHtmlTag(">\n");
        for (int i = 0; i < row; i++) {
            // Page rows carry an explicit height so that a row whose cells are all spanned from
            // above keeps its size.
            writeHtmlTag("<tr height=\"" + convertUnitToPixel(rows[i])
                    + "\" width=\"" + convertUnitToPixel((int) page.getPageArea().getWidth()) + "\">\n");
            for (int j = 0; j < col; j++) {
                long key = ExcelToolkit.createKey(i, j);
                TableCell tableCell = (TableCell) CTTable.getTableCells().get(new Long(key));
                if (tableCell != null) {
                    int rowspan = tableCell.getRowSpan() + 1;
                    int colspan = tableCell.getColumnSpan() + 1;
                    int cellWidth = cols[j];
                    int cellHeight = rows[i];
                    if (rowspan != 1) {
                        for (int k = 1; k < rowspan; k++) {
                            cellHeight += rows[i + k];
                        }
                    }
                    if (colspan != 1) {
                        for (int k = 1; k < colspan; k++) {
                            cellWidth += cols[j + k];
                        }
                    }

                    int width = convertUnitToPixel(cellWidth);
                    int height = convertUnitToPixel(cellHeight);

                    Object cellObject = tableCell.getObject();
                    if (cellObject != null) {


                        // At page level only charts and maps are excluded from nesting, so a
                        // crosstab with children is handed to exportContainer, whose frame for a
                        // crosstab is opened by writeCrossTabOpen.
                        if ((cellObject instanceof DSContainer)
                                && (((DSContainer) cellObject).getChildren()
                                .size() > 0)
                                && (!(cellObject instanceof DSChartPlatform))
                                && (!(cellObject instanceof DSMap))) {
                            DSContainer container = (DSContainer) cellObject;
                            writeHtmlTag("<td ");
                            writeDimensionAttributes(width, height);
                            writeSpanAttributes(colspan, rowspan);
                            writeHtmlTag(">\n");
                            exportContainer(container, width, height);
                            writeHtmlTag("</td>\n");
                        } else {
                            // DSObject
                            exportResult((JRObjectResult) cellObject, colspan,
                                    rowspan, width, height);
                        }
                    } else {
                        writeHtmlTag("<td ");
                        writeDimensionAttributes(width, height);
                        writeSpanAttributes(colspan, rowspan);
                        writeHtmlTag(">\n");
                        writeHtmlTag("</td>\n");
                    }
                }
            }
            writeHtmlTag("</tr>\n");
        }
        writeHtmlTag("</table>\n");
        // The closing navigator is compared against the physical page total, so it appears once,
        // after the final page.
        if (_currentProcessPageCount == _commu.getPhysicalTotalPageNum()
                && (_params.hasHyperlink() || _params.hasPageNumber())) {
            writePageNavigator(page);
        }
    }

    // -----------------------------------------------------------------------------------------------------
    // --------------------------------------start to write table------------------------------------------
    // -----------------------------------------------------------------------------------------------------

    private int groupDepth = 0; // nesting depth of exported groups

    /**
     * Opens the table for a container. Crosstabs get writeCrossTabOpen. A grid with no rows and no
     * columns gets a single empty tr sized to the cell, with no table element opened. Otherwise it
     * opens a table with the container's style class, the 508 summary when enabled and any inline
     * style, followed by a row of empty cells, one per column, that fixes the column widths. The
     * caller writes the closing table tag.
     */
    private void exportContainerFrame(DSContainer element, int[] cols, int[] rows, int width, int height)
            throws IOException {
        if (element instanceof DSCrossTab) {

            writeCrossTabOpen((DSCrossTab) element, width, height);

        } else {
            String styleID = getStyleID(element);
            if (cols.length == 0 && rows.length == 0) {
                writeHtmlTag("\n<tr border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\""
                        + width + "\" height=\"" + height + "\" class=\""
                        + styleID + "\">\n");
                writeHtmlTag("<td width=\"" + width
                        + "\">\n");

                writeHtmlTag("</td>\n");
                writeHtmlTag("</tr>\n");
            } else {
                writeHtmlTag("\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\""
                        + width + "\" height=\"" + height + "\" class=\""
                        + styleID + "\"");
                if (_params.isSect508Html()) {
                    writeHtmlTag(getAttributeString(element, "Summary"));
                }
                // Registers the element's class rule under styleID and returns its inline CSS,
                // written only when non-empty.
                String inlineStyle = writeElementStyle(element, styleID);
                if (inlineStyle != null && inlineStyle.length() > 0) {
                    writeHtmlTag(" style=\"" + inlineStyle + "\"");
                }
                writeHtmlTag(">\n");
                writeHtmlTag("<tr>\n");
                for (int i = 0; i < cols.length; i++) {
                    writeHtmlTag("<td width=\"" + convertUnitToPixel(cols[i])
                            + "\">\n");
                    writeHtmlTag("</td>\n");
                }
                writeHtmlTag("</tr>\n");
            }
        }
    }

    /**
     * Sends one grid object to its writer by type. Checks run top to bottom and the first match
     * wins, so for example DSParameterForm, DSNavigateControl and DSKPIBox are caught before the
     * section and paragraph branches. Group markers write nothing and only move groupDepth: flag
     * -1 increments it, flag 1 decrements it. Objects the export cache does not export, and
     * shapes, write no td at all, so their grid position stays empty.
     */
    private void exportResult(JRObjectResult element, int colspan, int rowspan, int width, int height)
            throws IOException, JRStopEngineException, InstantiationException,
            IllegalAccessException, ClassNotFoundException, OutOfSpaceException {
        if (element instanceof DSGroup) {
            int flag = ((DSGroup) element).getFlag();
            if (flag == -1) {
                groupDepth++;
            } else if (flag == 1) {
                groupDepth--;
            }
            return;
        }

        if (!this.exportCache.isExport(element)) {
            return;
        }
        if (element instanceof DSField || element instanceof DSNavigateButton
                || element instanceof DSFilterControl|| element instanceof DSSlider) {
            exportFieldCell((JRVisiableResult) element, colspan, rowspan,
                    width, height, null);
        } else if (element instanceof DSParameterForm
                || element instanceof DSNavigateControl
                || element instanceof DSKPIBox) {
            exportDSContainer((DSContainer) element);
        } else if (element instanceof DSSection) {
            exportSection((DSSection) element, colspan, rowspan, width, height);
        } else if (element instanceof DSPicture) {
            // Pictures are split by object type into engine pictures and database media fields; a
            // picture of any other type writes nothing.
            int type = element.getObjectType();
            if (type == DSTemplatible.PICTURE) {
                exportEnginePicture((DSPicture) element, colspan, rowspan, width, height);
            } else if (type == DSTemplatible.MEDIAFIELD) {
                exportDbPicture((DSPicture) element, colspan, rowspan, width, height);
            }
        } else if (element instanceof DSColumn) {
            exportColumn((DSColumn) element, colspan, rowspan, width, height);
        } else if (element.getObjectType() == DSTemplatible.UDO) {
            exportVisibleResult((JRVisiableResult) element, colspan, rowspan, width, height);
        } else if (element instanceof DSBarcode) {
            exportBarcode((DSBarcode) element, colspan, rowspan, width, height);
        } else if (element instanceof DSTableCell) {
            exportTableCell((DSTableCell) element, colspan, rowspan, width, height);
        } else if (element instanceof DSTableRow) {
            exportTableRow((DSTableRow) element, colspan, rowspan, width, height);
        } else if (element instanceof DSTextBox) {
            exportTextBox((DSTextBox) element, colspan, rowspan, width, height);
        } else if (element instanceof DSMultiValueContainer) {
            exportMultiValue((DSMultiValueContainer) element, colspan, rowspan, width, height);
        } else if (element instanceof DSChartPlatform) {
            exportChart((DSChartPlatform) element, colspan, rowspan, width, height);
        } else if (element instanceof DSTabularCell) {
            exportTabularCell((DSTabularCell) element, colspan, rowspan, width, height);
        } else if (element instanceof DSParagraphText) {
            exportParagraphText((DSParagraphText) element, colspan, rowspan, width, height);
        } else if (element instanceof DSTextObj) {
            exportTextObj((DSTextObj) element, colspan, rowspan, width, height);
        } else if (element instanceof DSMap) {
            exportMap((DSMap) element, colspan, rowspan, width, height);
        } else if (element instanceof DSCrossTab) {
            exportCrossTabCell((DSCrossTab) element, colspan, rowspan, width, height);
        } else if (element instanceof DSTable) {
            exportTable((DSTable) element, colspan, rowspan, width, height);
        } else if (element instanceof DSBody) {
            exportBody((DSBody) element, colspan, rowspan, width, height);
        } else if (element instanceof DSTabular) {
            exportTabular((DSTabular) element, colspan, rowspan, width, height);
        } else if (element instanceof DSParagraph) {
            exportParagraph((DSParagraph) element, colspan, rowspan, width, height);
        } else if (element instanceof DSTableObject) {
            exportTableObject((DSTableObject) element, colspan, rowspan, width, height);
        } else if (element instanceof DSSubReport) {
            exportSubReport((DSSubReport) element, colspan, rowspan, width, height);
        } else if (element instanceof DSGMap) {
            exportGMap((DSGMap) element, colspan, rowspan, width, height);
        } else if (element instanceof DSGeoMap) {
            exportGeoMap((DSGeoMap) element, colspan, rowspan, width, height);
        } else if (element instanceof DSShape) {
            return;
        }
    }

    /**
     * Writes a td holding the image that JReportGoogleMap builds for the element. The style class
     * and element style are written only when an image exists; a missing image is logged at error
     * level 2 when trace level 2 is on.
     */
    private void exportGMap(DSGMap element, int colspan, int rowspan,
                            int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {
        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);


        boolean isTransparent = true;
        JReportGoogleMap mm = new JReportGoogleMap();
        Image img = mm.getMapImage(element);


        if (img != null) {
            ImageInfo info = new ImageInfo();
            info.setImage(img);
            String styleId = getStyleID(element);
            writeHtmlTag(" class=\"" + styleId + "\"");
            writeElementStyle(element, styleId);
            writeHtmlTag(">\n");
            writeImageWithMap(element, img, info);
        } else if (JRLog.isTrace(2)) {
            JRLog.error(2, 2400103, element);
        }

        writeHtmlTag("</td>\n");
    }

    /**
     * Same steps as exportGMap, with the image built by JReportGoMap.
     */
    private void exportGeoMap(DSGeoMap element, int colspan, int rowspan,
                              int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {
        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);


        boolean isTransparent = true;
        JReportGoMap mm = new JReportGoMap();
        Image img = mm.getMapImage(element);


        if (img != null) {
            ImageInfo info = new ImageInfo();
            info.setImage(img);
            String styleId = getStyleID(element);
            writeHtmlTag(" class=\"" + styleId + "\"");
            writeElementStyle(element, styleId);
            writeHtmlTag(">\n");
            writeImageWithMap(element, img, info);
        } else if (JRLog.isTrace(2)) {
            JRLog.error(2, 2400103, element);
        }

        writeHtmlTag("</td>\n");
    }


    /**
     * A 1x1 cell writes no span attributes; otherwise both are written, so (2, 1) gives colspan 2
     * and rowspan 1.
     */
    private void writeSpanAttributes(int colspan, int rowspan)
            throws IOException {
        if (colspan != 1 || rowspan != 1)
            writeHtmlTag(" colspan =\"" + colspan + "\" rowspan=\"" + rowspan
                    + "\"");
    }

    /**
     * Writes no leading space, so callers open with "<td " before calling it.
     */
    private void writeDimensionAttributes(int width, int height)
            throws IOException {
        writeHtmlTag("width=\"" + width + "\" height=\"" + height + "\"");
    }

    /**
     * A subreport judged invisible becomes an empty td of the given size so that the grid keeps
     * its shape; any other subreport goes through exportDSContainer.
     */
    private void exportSubReport(DSSubReport element, int colspan, int rowspan,
                                 int width, int height) throws IOException, JRStopEngineException,
            OutOfSpaceException {

        boolean suppressEmpty = isInvisibleSubReport(element);

        if (suppressEmpty) {
            writeHtmlTag("<td ");
            writeDimensionAttributes(width, height);
            writeSpanAttributes(colspan, rowspan);
            writeHtmlTag(">\n");
            writeHtmlTag("</td>\n");
            return;
        }

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    /**
     * Writes a td for a container-like object. Only a DSParagraph with positive width and height
     * gets a style class and content: if it is also a multi-value container its render is
     * exported, and if it is also a section an anchor is added. Every other container type, and
     * any zero-size container, gives an empty td of the given size.
     */
    void exportDSContainer(DSContainer container, int colspan, int rowspan,
                           int width, int height) throws IOException, JRStopEngineException,
            OutOfSpaceException {
        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);
        if (container.getWidth() > 0 && container.getHeight() > 0) {
            if (container instanceof DSParagraph) {
                String styleId = getStyleID(container);
                writeHtmlTag(" class= \"" + styleId + "\"");
                writeElementStyle(container, styleId);
                writeHtmlTag(">\n");
                if (container instanceof DSMultiValueContainer) {
                    exportRender(styleId,
                            ((DSMultiValueContainer) container).getRender(),
                            container);
                } else if (container instanceof DSSection) {
                    addSectionAnchor((DSSection) container);
                }
            } else {
                writeHtmlTag(">\n");
                writeHtmlTag("</td>\n");
                return;
            }
        } else {
            writeHtmlTag(">\n");
            writeHtmlTag("</td>\n");
            return;
        }
        writeHtmlTag("</td>\n");
    }

    /**
     * Table objects reaching exportResult, rather than exportContainer, get only the generic
     * container cell.
     */
    private void exportTableObject(DSTableObject element, int colspan,
                                   int rowspan, int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    /**
     * Paragraphs are the container type whose cell receives a class and content in
     * exportDSContainer.
     */
    private void exportParagraph(DSParagraph element, int colspan, int rowspan,
                                 int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    /**
     * Tabular objects get the generic container cell; see exportDSContainer for when it holds
     * content.
     */
    private void exportTabular(DSTabular element, int colspan, int rowspan,
                               int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    private void exportBody(DSBody element, int colspan, int rowspan,
                            int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    private void exportTable(DSTable element, int colspan, int rowspan,
                             int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    /**
     * Wraps the crosstab's own table in a td of the given size; the same spans are passed to the
     * inner table as well.
     */
    private void exportCrossTabCell(DSCrossTab element, int colspan,
                                    int rowspan, int width, int height) throws JRStopEngineException,
            IOException, InstantiationException, IllegalAccessException,
            ClassNotFoundException, OutOfSpaceException {
        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);
        writeHtmlTag(">\n");
        exportDSCrossTabWithHtmlTable(element, colspan, rowspan);
        writeHtmlTag("</td>\n");

    }

    /**
     * Text objects get the generic container cell; see exportDSContainer for when it holds
     * content.
     */
    private void exportTextObj(DSTextObj element, int colspan, int rowspan,
                               int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    private void exportTabularCell(DSTabularCell element, int colspan,
                                   int rowspan, int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    /**
     * Multi-value containers get their render exported inside the cell only when they are also
     * paragraphs with a positive size.
     */
    private void exportMultiValue(DSMultiValueContainer element, int colspan,
                                  int rowspan, int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    private void exportTextBox(DSTextBox element, int colspan, int rowspan,
                               int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    /**
     * Table rows and, below, table cells reaching exportResult directly get the generic container
     * cell.
     */
    private void exportTableRow(DSTableRow element, int colspan, int rowspan,
                                int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    private void exportTableCell(DSTableCell element, int colspan, int rowspan,
                                 int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    /**
     * Sections get an anchor inside the cell only when they are also paragraphs with a positive
     * size.
     */
    private void exportSection(DSSection element, int colspan, int rowspan,
                               int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        exportDSContainer(element, colspan, rowspan, width, height);
    }

    /**
     * Maps the alignment code from RenderUtil.parseAlignment to valign and align: codes 1, 3, 4,
     * 6, 7 and 9 give top, middle or bottom with left or right; 10 and 12 give top or bottom with
     * justify; 2, 5, 8, 11 and any other code give middle justify. Example: code 6 gives valign
     * middle and align right.
     */
    private String alignmentAttributes(int alignH, int alignV) {
        String valign = "middle";
        String align = "justify";
        int aligntype = RenderUtil.parseAlignment(alignH, alignV);
        switch (aligntype) {

            case 1: {
                valign = "top";
                align = "left";
                break;
            }
            case 2:
            case 5:
            case 8:
            case 11: {
                valign = "middle";
                align = "justify";
                break;
            }
            case 3: {
                valign = "top";
                align = "right";
                break;
            }
            case 4: {
                valign = "middle";
                align = "left";
                break;
            }
            case 6: {
                valign = "middle";
                align = "right";
                break;
            }
            case 7: {
                valign = "bottom";
                align = "left";
                break;
            }
            case 9: {
                valign = "bottom";
                align = "right";
                break;
            }
            case 10: {
                valign = "top";
                align = "justify";
                break;
            }
            case 12: {
                valign = "bottom";
                align = "justify";
                break;
            }
            default:
                break;
        }
        StringBuffer buffer = new StringBuffer(256);
        return buffer.append(" valign=\"").append(valign).append("\" align=\"")
                .append(align).append("\"").toString();
    }

    /**
     * Writes a UDO cell. If the object implements HtmlGeneratable and returns HTML, that HTML is
     * written after a rect CSS rule that adds its style and font size. Otherwise the render class
     * named by its UDORenderName property is loaded through DynamicClassManager, painted into an
     * ARGB image of the object's pixel bounds and written as an img. A map of hyperlink areas
     * follows when HtmlGeneratable supplies both areas and links.
     */
    private void exportVisibleResult(JRVisiableResult udo, int colspan, int rowspan,
                                     int width, int height) throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);

        writeHtmlTag(" class=\"" + getStyleID(udo) + "\"");


        // Both alignment properties are expected to hold Integer values; they set the cell's
        // valign and align attributes.
        int alignH = ((Integer) (udo.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)).getObject())).intValue();
        int alignV = ((Integer) (udo.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)).getObject())).intValue();
        writeHtmlTag(alignmentAttributes(alignH, alignV));
        writeHtmlTag(">\n");


        // 1.first check the UDO has the HtmlGeneratable Interface
        boolean isGeneratable = udo instanceof HtmlGeneratable;
        String htmlCode = null;
        if (isGeneratable) {
            htmlCode = ((HtmlGeneratable) udo).toHTML();
        }

        // 2. get the boxRect
        Rectangle bounds = getPixelBounds(udo);
        ExpRect rect = new ExpRect((int) bounds.getX(), getY(udo),
                (int) bounds.getWidth(), (int) bounds.getHeight());

        // A UDO whose rectangle is too small to show leaves an empty td.
        if (isInvisibleRectSize(rect)) {
            writeHtmlTag("</td>\n");
            return;
        }
        //toolTipText
        String title = getStringPropertyByName(udo, "toolTipText");
        // The tooltip becomes the rect CSS text only for a generatable UDO without HTML, and the
        // area alt text further down.
        String titleText = "";
        if (title != null && !title.equals("")) {
            titleText = " title=\"" + title + "\" ";
        }

        // 3. write css
        if (isGeneratable) {
            if (htmlCode != null) {
                String fontSizeStyle = "font-size:" + exportCache.getFontInfo(udo).getFontSize();
                writeRectCSS(getStyleID(udo), rect, (((HtmlGeneratable) udo).getStyle() + fontSizeStyle));
                writeHtmlTag(htmlCode);
            } else {
                writeRectCSS(getStyleID(udo), rect, (titleText));
            }
        } else {
            String attributes = getElementBaseAttributes(udo);
            String inlineCSS = "";
            inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(udo, "ExternalStyle"));
            writeRectCSS(getStyleID(udo), rect, (inlineCSS + attributes));
        }

        // 4.get image and map
        if (htmlCode == null) {
            String[] links = null;
            String[] hrefLangs = null;
            String[] accesskeys = null;
            Rectangle[] areas = null;
            String udoAlt = getAttributeString(udo, "Alt");
            try {
                JRObjectRender render = (JRObjectRender) DynamicClassManager.getInstance().getClass(
                        (String) (udo
                                .getPropertyByName("UDORenderName")
                                .getObject())).newInstance();
                if (render != null) {
                    render.setProperty(udo);
                    ((Component) render).setBounds(bounds);
                    if (bounds.width < 1 || bounds.height < 1) {
                        return;
                    }
                    Image img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
                    Graphics g = img.getGraphics();
                    (((Component) render)).paint(g);
                    g.dispose();
                    String attributes = getElementBaseAttributes(udo);
                    // The usemap name is the style ID plus "_" plus the UDO's hash code; the map
                    // element written below builds the same string, so both must change together.
                    attributes += " usemap=\"#" + getStyleID(udo) + "_" + udo.hashCode()
                            + "\"";
                    String inlineCSS = "";
                    attributes += udoAlt;
                    if (_params.isSect508Html()) {
                        attributes += getAttributeString(udo, "Longdesc");
                    }
                    inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(udo, "ExternalStyle"));
                    writeImageTag(img, bounds.width, bounds.height,
                            3, null, (attributes + inlineCSS));
                    if (isGeneratable) {
                        areas = ((HtmlGeneratable) udo).getHyperLinkAreas();
                        // Hyperlinks on HTML default to enabled when the property is absent.
                        boolean enableHyperlinkOnHTML = true;
                        if (udo.getPropertyByName("EnableHyperlinkOnHTML") != null) {
                            enableHyperlinkOnHTML = ((Boolean) (udo.getPropertyByName("EnableHyperlinkOnHTML")).getObject()).booleanValue();
                        }
                        if (enableHyperlinkOnHTML) {
                            links = ((HtmlGeneratable) udo).getHyperLinks();
                            // Per-area hreflang and access keys are read only when the UDO is also
                            // a JHyperLinkRslt.
                            if ((Object) udo instanceof JHyperLinkRslt) {
                                hrefLangs = ((JHyperLinkRslt) (Object) udo).getHreflangs();
                                accesskeys = ((JHyperLinkRslt) (Object) udo).getAccesskeys();
                            }
                        }
                    }
                }
            } catch (JRInterruptedException ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2,
                            "htmTablet JRInterruptedException", ex);
                }
                throw ex;
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2400104, udo, ex);
                }
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        listeners[i].noteError(Thread.currentThread(), ex, 1, "");
                    }
                }
            }

            StringBuffer buffer = new StringBuffer();
            // write map code
            if (areas != null && links != null) {
                writeIndent();

                writeHtmlTag(buffer.append("<map name=\"" +
                        (getStyleID(udo) + "_" + udo.hashCode())).append("\">"));
                // Areas pair with links by index and stop at the shorter array.
                for (int i = 0; i < areas.length && i < links.length; i++) {

                    StringBuffer buffer2 = new StringBuffer();

                    indent();
                    buffer2.append("<area ");
                    if (links[i] != null && links[i].length() > 0) {
                        buffer2.append("href=\"").append(links[i]).append("\"");
                    }
                    String hrefLang = hrefLangs != null ? hrefLangs[i] : null;
                    if (hrefLang != null && !hrefLang.equals("")) {
                        buffer2.append(" hreflang=\"").append(hrefLang).append("\" ");
                    }
                    String accessKey = accesskeys != null ? accesskeys[i] : null;
                    if (accessKey != null && !accessKey.equals("")) {
                        buffer2.append(" accesskey=\"").append(accessKey).append("\" ");
                    }

                    // The title is the HTML-encoded link. The tooltip, when present, is encoded as
                    // the alt text; otherwise the UDO's Alt attribute string is appended.
                    buffer2.append(" title=\"").append(links[i] != null ? HtmlUtil.HTMLEncode(links[i]) : links[i]);
                    if (title == null || title.length() == 0) {
                        buffer2.append("\"" + udoAlt + " ");
                    } else {
                        buffer2.append("\" alt=\"" + HtmlUtil.HTMLEncode(title) + "\" ");
                    }

                    // Coordinates are inclusive corners: an area at (10,20) of size 30x5 gives
                    // "10,20,39,24". The target is an underscore followed by the UDO's target
                    // property value.
                    buffer2.append(" shape=\"rect\" coords=\"").append(areas[i].x).append(',')
                            .append(areas[i].y).append(',').append(areas[i].x
                            + areas[i].width - 1).append(',').append(areas[i].y
                            + areas[i].height - 1).append(
                            "\" target=\"_")
                            .append(udo.getPropertyByName("target")
                                    .getObject()).append("\">");

                    writeHtmlTag(buffer2);

                    deIndent();
                    writeIndent();
                }

                writeHtmlTag("</map>\n");
            }
        }
        writeHtmlTag("</td>\n");
    }


    /**
     * A column writes only a styled td, its class rule registered under "rect" plus its style ID,
     * or an empty td when its rectangle is too small to show.
     */
    private void exportColumn(DSColumn element, int colspan, int rowspan,
                              int width, int height) throws IOException {
        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);
        String styleId = getStyleID(element);
        ExpRect rect = new ExpRect();
        setRect(element, rect, true, true);
        if (isInvisibleRectSize(rect)) {
            writeHtmlTag(">\n");
            writeHtmlTag("</td>\n");
            return;
        }
        writeElementStyle(element, "rect" + styleId);
        writeHtmlTag(">\n");

        writeHtmlTag("</td>\n");
    }

    /**
     * Paragraph text uses two classes: the td's rect rule is registered under "rect" plus the
     * style ID, while the inner div uses the plain style ID whose text rule writeParagraphContent
     * registers.
     */
    private void exportParagraphText(DSParagraphText element, int colspan,
                                     int rowspan, int width, int height) throws IOException {
        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);

        String styleId = getStyleID(element);
        writeElementStyle(element, "rect" + styleId);
        writeHtmlTag(">\n");
        writeHtmlTag("<div class =\"" + styleId + "\"");
        writeHtmlTag(">\n");
        writeParagraphContent(element);
        writeHtmlTag("</div>\n");
        writeHtmlTag("</td>\n");
    }

    /**
     * Writes the text of a paragraph part. For DSParagraphText, when the parent paragraph's
     * horizontal alignment equals 3 and the text has words, the HTML-encoded words are written one
     * after another in order; otherwise the whole text is encoded and written. Its text rule is
     * then registered under the style ID. A DSField writes its encoded toString value. The parent
     * of a DSParagraphText must be a DSParagraph.
     */
    private void writeParagraphContent(JRVisiableResult element)
            throws IOException {
        String content = "";
        String styleId = getStyleID(element);
        String internalCSS = "";
        internalCSS += getTextStyle(element)[0];
        if (element instanceof DSParagraphText) {
            content = ((DSParagraphText) element).getText();
            int left = convertUnitToPixel(((DSParagraphText) element).getTextX());
            int top = convertUnitToPixel(((DSParagraphText) element).getTextY());
            int script = CCUtil.getIntPropertyByName(element, "SupersubScript");
            String font = "";
            if (script == 1 || script == 2) {
                font = "font-size:" + exportCache.getFontInfo(element).getFontSize();
            }
            int align = CCUtil.getIntPropertyByName((DSParagraph) element.getParent(),
                    PropertyNameConstant.getNameByID(PropertyNameConstant.HORIZONTALALIGNMENT));

            int wordsNumber = ((DSParagraphText) element).getWords().size();
            if (align == 3 && wordsNumber > 0) {
                for (int i = 0; i < wordsNumber; ++i) {
                    String t = (String) ((DSParagraphText) element).getWords().elementAt(i);
                    float textX = convertUnitToPixel(((DSParagraphText) element).getWordsPosition()[i] + ((DSParagraphText) element).getTextX());
                    float textY = convertUnitToPixel(((DSParagraphText) element).getTextY());
                    ExpRect rect = new ExpRect();
                    rect.setRect(0, 0, (int) textX, (int) textY);
                    writeHtmlTag(HtmlUtil.HTMLEncode(t));
                }
            } else {
                ExpRect rect = new ExpRect();
                rect.setRect(0, 0, top, left);
                writeHtmlTag(HtmlUtil.HTMLEncode(content));
            }
            writeTextInternalCSS(styleId, internalCSS);
        } else if (element instanceof DSField) {
            content = ((DSField) element).toString();
            writeHtmlTag(HtmlUtil.HTMLEncode(content));
        }
    }

    /**
     * True when the element has a shadow, a border style or a background colour. exportFieldCell
     * uses this to decide whether a crosstab grid class may stand in for the field's own class.
     */
    private boolean hasVisibleStyle(JRVisiableResult element) {
        if (hasShadow(element))
            return true;
        ExpRect rect = new ExpRect();
        String inlineCSS = "";
        String internalCSS = "";
        internalCSS += getTextStyle(element)[0];
        inlineCSS += getTextStyle(element)[1];

        Color bgColor = getColorPropertyByName(element, "Background");
        rect.setBgColor(bgColor);
        StringBuffer style = setBorderStyle(element, rect);
        if (style.length() <= 0 && (bgColor == null))
            return false;

        return true;
    }


    /**
     * Registers a text class rule once per style ID. The first call writes the rule when its text
     * is non-empty and records it in _idToStyleTable; later calls with the same ID return the
     * stored text and write nothing, even if their CSS differs. An empty first rule is recorded
     * too, so the ID keeps no rule.
     */
    protected String writeTextInternalCSS(String styleID, String internalCSS) {
        String css;
        if (!_idToStyleTable.containsKey(styleID)) {
            StringBuffer styleBuffer = new StringBuffer();

            if (internalCSS != null) {
                styleBuffer.append(internalCSS);
            }
            if (styleBuffer.length() > 0) {
                writeCSS("\t." + styleID + "{" + styleBuffer.toString() + "}\n");
            }
            css = styleBuffer.toString();
            _idToStyleTable.put(styleID, css);
        } else {
            css = (String) _idToStyleTable.get(styleID);
        }
        return css;
    }

    /**
     * Text renders become positioned divs; every other render is exported as an image.
     */
    protected void exportRender(String styleId, Render render, JRVisiableResult obj)
            throws IOException, JRStopEngineException, OutOfSpaceException {
        if (render instanceof RenderText) {
            exportRenderText(styleId, (RenderText) render, obj);
        } else {
            exportRenderImage(render, obj);
        }
    }

    /**
     * Writes each line of a text render as a div with the style class. clipString runs first so
     * that the lines and their positions reflect clipping. Field text parsed as HTML becomes
     * numeric entities, and other text is HTML-encoded. Unless TransWhileToHtml is set, each div
     * carries the object's toString value instead of the line text. With no lines or no positions
     * a single placeholder div is written.
     */
    private void exportRenderText(String styleId, RenderText renderText, JRObjectResult obj)
            throws IOException, JRStopEngineException {
        boolean hasLink = false;
        renderText.clipString();
        if (obj instanceof DSField) {
        }

        String inlinecss = getTextStyle((JRVisiableResult) obj)[1];

        Vector breakLines = renderText.getVLines();
        int[][] coordinates = renderText.getEveryLinePos();

        if (breakLines != null && coordinates != null) {
            for (int i = 0; i < breakLines.size(); i++) {
                String text = (String) breakLines.get(i);
                if (obj instanceof DSField && ((DSField) obj).getHTMLParsedObject() != null) {
                    text = HtmlUtil.characterToHtml4EntityNumber(text);
                } else {
                    text = HtmlUtil.HTMLEncode(text);
                }
                StringBuffer temp = new StringBuffer(100);
                temp.append("<div class=\"" + styleId + "\" style=\"");
                if (hasLink) {
                    temp.append("cursor:hand;");
                }
                // A line's margin is its pixel position minus the border width on that side,
                // floored at 0. Example: a line at 12 px inside a 2 px left border gets
                // margin-left 10px; one at 1 px gets 0px.
                int x = convertUnitToPixel(coordinates[i][0]) - getLeftBorderWidth((JRVisiableResult) obj);
                int y = convertUnitToPixel(coordinates[i][1]) - getTopBorderWidth((JRVisiableResult) obj);
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                // Only the first line gets a top margin; later divs stack below it, so they take
                // only a left margin.
                if (i == 0) {
                    temp.append(" margin-left:" + x + "px;margin-top:" + y + "px;");
                } else {
                    temp.append(" margin-left:" + x + "px;");
                }

                if (inlinecss != null) {
                    temp.append(inlinecss);
                }
                temp.append("\">");

                if (!CCUtil.getBooleanPropertyByName(obj, "TransWhileToHtml")) {
                    temp.append(obj.toString());
                } else {
                    temp.append(text);
                }
                temp.append("</div>\n");
                writeHtmlTag(temp);
            }
        } else {
            if (hasLink) {
                writeHtmlTag("<div style=\"cursor:hand;");
            } else {
                writeHtmlTag("<div style=\"" + styleId);
            }
            writeHtmlTag("\">&nbsp</div>");
        }
        if (hasLink) writeHtmlTag("</a>");
    }


    /**
     * Writes a non-text render as an img. Nothing is written when the image engine returns no
     * image or one with non-positive size. For a field, exportFieldLink may open a link, which is
     * closed after the img. Rank renders supply their own alt and title; other renders use the
     * object's Alt attribute.
     */
    private void exportRenderImage(Render renderImage, JRVisiableResult obj) throws IOException
            , JRStopEngineException, OutOfSpaceException {

        ImageInfo imgInfo = imageEngine.getImage(true, true, renderImage);
        Image img = imgInfo.getImage();

        if (img == null || img.getWidth(null) <= 0 || img.getHeight(null) <= 0) {
            return;
        }

        boolean hasLink = false;
        if (obj instanceof DSField) {
            hasLink = exportFieldLink((DSField) obj);
        }

        if (img == null) {
            return;
        }


        String inlineCSS = "";
        String attributes = getElementBaseAttributes(obj);
        if (renderImage instanceof RenderRank) {
            String alt = renderImage.getAlt();
            if (alt != null && !alt.equalsIgnoreCase("")) {
                attributes += " alt=\"" + alt + "\"";
            }

            String title = ((RenderRank) renderImage).getImageRankTitle();
            if (title != null && !title.equalsIgnoreCase("")) {
                attributes += " title=\"" + title + "\"";
            }
        } else {
            attributes += getAttributeString(obj, "Alt");
        }
        inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(obj, "ExternalStyle"));

        int imageWidth = 0;
        int imageHeight = 0;
        // Image, barcode and rank sizes are in report units and converted to pixels; sizes from
        // other renders are used as they are.
        if (renderImage instanceof RenderImage || renderImage instanceof RenderBarCode | renderImage instanceof RenderRank) {
            imageWidth = convertUnitToPixel(imgInfo.getWidth());
            imageHeight = convertUnitToPixel(imgInfo.getHeight());
        } else {
            imageWidth = imgInfo.getWidth();
            imageHeight = imgInfo.getHeight();
        }

        writeImageTag(img, imageWidth, imageHeight, imgInfo.getType(), null,
                attributes);

        if (hasLink) {
            writeHtmlTag("</a>");
        }
    }

    /**
     * Paints the barcode with JReportBarcode into an RGB image, filled white first so the barcode
     * is not drawn on a black background. The image is as large as the cell, while the white fill
     * and the ImageInfo size follow the element's pixel bounds. writeImageWithMap then writes it
     * as an img.
     */
    private void exportBarcode(DSBarcode element, int colspan, int rowspan,
                               int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);
        String styleId = getStyleID(element);
        writeHtmlTag(" class=\"" + styleId + "\"");
        writeHtmlTag(">\n");

        Rectangle bounds = getPixelBounds(element);

        JReportBarcode jbarcode = new JReportBarcode();
        jbarcode.setBounds(bounds);
        jbarcode.setProperty(element);
        if (width < 1 || height < 1) {
            return;
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        Graphics g = img.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, bounds.width, bounds.height);

        jbarcode.paint(g);
        ImageInfo imgInfo = new ImageInfo();
        imgInfo.setWidth(bounds.width);
        imgInfo.setHeight(bounds.height);
        imgInfo.setType(0);

        writeImageWithMap(element, img, imgInfo);

        writeHtmlTag("</td>\n");
    }

    /**
     * Writes a database picture from the record cell named by the ColumnName property. A MediaType
     * of 2 is resolved from the bytes with PictureFileFormatDetector. Types 4 and 0 are decoded by
     * the AWT Toolkit, type 1 is read through BitmapReader.loadFromBMP, and any other type gives
     * no image. A null value, empty bytes or no image leave the td without an img.
     */
    private void exportDbPicture(DSPicture element, int colspan, int rowspan,
                                 int width, int height) throws IOException, OutOfSpaceException {

        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);
        ExpRect rect = new ExpRect();
        setRect(element, rect, true, true);

        if (isInvisibleRectSize(rect)) {
            writeHtmlTag(">\n");
            writeHtmlTag("</td>\n");
            return;
        }
        String styleId = getStyleID(element);
        writeHtmlTag(" class=\"" + styleId + "\"");
        writeElementStyle(element, styleId);
        writeHtmlTag(">\n");
        indent();
        DbBinary value = (DbBinary) (Object) element.getRecord().getCell(
                CCUtil.getStringPropertyByName(element, "ColumnName"));

        Image img = null;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        if (!value.isNull()) {
            byte[] bytes = value.get();
            int type = ((Integer) (element.getPropertyByName("MediaType").getObject())).intValue();
            if ((bytes != null) && (bytes.length > 0)) {
                if (type == 2) {
                    type = PictureFileFormatDetector.getPictureFileType(bytes);
                }
                if ((type == 4) || (type == 0)) {
                    img = toolkit.createImage(bytes);
                } else if (type == 1) {
                    BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
                    if (reader != null) {
                        img = toolkit.createImage(reader.getMemImgSrc());
                    }
                }
            }
            String attributes = getElementBaseAttributes(element);
            if (img != null) {
                // The image is written at the element rectangle's size, not at the image's own
                // size.
                writeImageTag(img, rect.getWidth(), rect.getHeight(), type, null, attributes);
            }
        }
        writeHtmlTag("</td>\n");
    }

    /**
     * Renders a chart to an image and writes it with a client-side map. Each drilldown entry from
     * the chart supplies title, hyperLink, zValue, xValue, shape and coords. An explicit hyperLink
     * wins. Otherwise, when drilldown files are included and the chart can drill down with
     * GotoDetail set, the href is the chart's drilldown prefix followed by "_z_x" and ".html",
     * escaped as a file name. Example: prefix p, z A, x B give escapeFileName("p_A_B.html").
     * Entries without an href still get title, alt, shape and coords.
     */
    private void exportChart(DSChartPlatform chart, int colspan, int rowspan,
                             int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {
        chart.init();
        List noDrillXZ = new ArrayList();
        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);
        writeHtmlTag(">\n");

        Rectangle bounds = getPixelBounds(chart);

        if (bounds.width < 1 || bounds.height < 1) {
            return;
        }

        BufferedImage img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D gra = img.createGraphics();
        // The first RGB image only supplies a device configuration; the chart is painted into a
        // compatible image of the same size created from it.
        img = gra.getDeviceConfiguration().createCompatibleImage(bounds.width, bounds.height, 3);
        gra.dispose();
        gra = img.createGraphics();
        chart.paint(gra);
        gra.dispose();

        ImageInfo info = new ImageInfo();
        info.setImage(img);
        writeImageWithMap(chart, img, info);

        indent();
        // The map name comes from getChartMapName on the same image that writeImageWithMap used
        // for the chart's usemap, so the two names agree.
        writeHtmlTag("<map name=\"" + getChartMapName(img) + "\">\n");
        List params = chart.getHtmlDrilldownMap();
        for (int i = 0; i < params.size(); i++) {
            String href = "";
            Map areaParam = (HashMap) params.get(i);

            String alt = (String) areaParam.get("title");
            String link = (String) areaParam.get("hyperLink");
            if (alt == null) {
                alt = "";
            } else {
                alt = HtmlUtil.HTMLEncode(alt);
            }

            if (link != null && !link.equals("")) {
                href = link;
            } else if (_params.isIncludeDrillDownFile()) {
                if (canBeDrillDown(chart)) {
                    if (CCUtil.getBooleanPropertyByName(chart, "GotoDetail")) {
                        String zValue = (String) areaParam.get("zValue");
                        if (zValue != null && !zValue.equals("")) {
                            href = "_" + zValue;
                        }
                        String xValue = (String) areaParam.get("xValue");
                        if (xValue != null && !xValue.equals("")) {
                            href = href + "_" + xValue;
                        }
                        if (noDrillXZ.contains(xValue + "_" + zValue)) {
                            href = null;
                        }

                        String ddprefix = getChartDrilldownPrefix(chart);
                        if (href != null) {
                            href = HtmlUtil.escapeFileName(ddprefix + href + ".html");
                        }
                    }
                }
            }
            indent();
            writeHtmlTag("<area ");
            if (href != null && !href.equals("")) {
                writeHtmlTag(" href=\"" + href + "\"");
            }
            writeHtmlTag(" title=\"" + alt + "\"");
            writeHtmlTag(" alt=\"" + alt + "\"");
            writeHtmlTag(" shape=\"" + (String) areaParam.get("shape") + "\"");
            writeHtmlTag(" coords=\"" + (String) areaParam.get("coords") + "\"");
            writeHtmlTag("/>");
            deIndent();
        }
        deIndent();
        indent();
        writeHtmlTag("</map>\n");
        deIndent();
        writeHtmlTag("</td>\n");
    }

    /**
     * Writes a map image followed by a map element named "map" plus the map's hash code. Each
     * child of type AREA adds its own area unless its Invisible property is set, and each of its
     * child labels is added unless that label is invisible. The cell is closed only in the branch
     * where an image exists.
     */
    private void exportMap(DSMap map, int colspan, int rowspan,
                           int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);
        writeHtmlTag(">\n");

        JReportMap mm = new JReportMap();
        Image img = mm.getMapImage(map);
        Vector areas = map.getChildren();
        if (img != null) {
            ImageInfo info = new ImageInfo();
            info.setImage(img);
            writeImageWithMap(map, img, info);

            StringBuffer buffer = new StringBuffer();
            buffer.append("<map name=\"").append(("map" + map.hashCode()));
            buffer.append("\" id=\"").append(("map" + map.hashCode())).append("\">");
            for (int i = 0; i < areas.size(); i++) {
                JRObjectResult dsChild = (JRObjectResult) areas.elementAt(i);

                if (dsChild.getObjectType() == DSTemplatible.AREA) {

                    DSArea area = (DSArea) dsChild;
                    if (!getBooleanPropertyByName(area, "Invisible")) {
                        exportMapArea(area, buffer);
                    }
                    List areaChildren = area.getChildren();
                    for (int j = 0; j < areaChildren.size(); j++) {
                        JRVisiableResult chileLabel = (JRVisiableResult) (areaChildren.get(j));
                        if (!getBooleanPropertyByName(chileLabel, "Invisible")) {
                            exportMapAreaLabel(chileLabel, buffer, area);
                        }
                    }
                }
            }
            buffer.append("</map>");
            writeHtmlTag(buffer);
            writeHtmlTag("</td>\n");
        }
    }

    /**
     * Gets the picture from the image engine with transparency. A missing image is logged but the
     * cell is still written; writeImageWithMap then sizes the img from the element's bounds and
     * writeImageTag uses "nullimagename" as its source.
     */
    private void exportEnginePicture(DSPicture element, int colspan, int rowspan,
                                     int width, int height) throws JRStopEngineException,
            IOException, OutOfSpaceException {

        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);

        boolean isTransparent = true;
        ImageInfo imgInfo = imageEngine.getImage(isTransparent, true, element);
        Image img = imgInfo.getImage();
        if (img == null) {
            if (JRLog.isTrace(2)) {
                JRLog.error(2, 2400103, element);
            }
        }
        String styleId = getStyleID(element);
        writeHtmlTag(" class=\"" + styleId + "\"");
        writeElementStyle(element, styleId);
        writeHtmlTag(">\n");
        writeImageWithMap(element, img, imgInfo);
        writeHtmlTag("</td>\n");
    }

    /**
     * Sides whose border is marked as changed by a formula are left out of the shared class rule,
     * so only fixed borders go into the CSS.
     */
    @Override
    protected StringBuffer getBorderStyle(ExpRect rect) {
        StringBuffer borderStyle = new StringBuffer();
        if (!rect.isChangeby_topBorder())
            borderStyle.append(getBorderStyle("border-top", rect.getTopBorder()));
        if (!rect.isChangeby_bottomBorder())
            borderStyle.append(getBorderStyle("border-bottom", rect.getBottomBorder()));
        if (!rect.isChangeby_leftBorder())
            borderStyle.append(getBorderStyle("border-left", rect.getLeftBorder()));
        if (!rect.isChangeby_rightBorder())
            borderStyle.append(getBorderStyle("border-right", rect.getRightBorder()));
        return borderStyle;
    }

    /**
     * Registers a rect class rule once per style ID: the first call builds it from the given CSS,
     * the background and the border style, writes it when non-empty and caches it in
     * _idToStyleTable; later calls return the cached text. Background and border styles are
     * included only when not driven by a formula. Inside a horizontal table a null background is
     * replaced by the nearest ancestor's, found by findBackgroundColor.
     */
    protected String writeRectCSS(JRVisiableResult element, String styleID, ExpRect rect, String internalCSS) {
        String css;
        if (!_idToStyleTable.containsKey(styleID)) {
            StringBuffer styleBuffer = new StringBuffer();
            if (internalCSS != null) {
                styleBuffer.append(internalCSS);
            }
            Color bgcolor = rect.getBgColor();

            convertUnitToPixel(getIntPropertyByName(element,
                    "BorderWidth"));
            getColorPropertyByName(element, "BorderColor");
            if (!CCUtil.isChangeByFormularProperty(element, "Background")) {
                styleBuffer.append(HtmlUtil.getHtmlBgColorTags(bgcolor));
            }
            if (!CCUtil.isChangeByFormularProperty(element, "BorderStyle")) {
                styleBuffer.append(getBorderStyle(rect));
            }
            if (bgcolor == null && inHorizontalTable) {
                findBackgroundColor(rect, element);
                styleBuffer.append(HtmlUtil
                        .getHtmlBgColorTags(rect.getBgColor()));
            }

            if (styleBuffer.length() > 0) {
                writeCSS("\t." + styleID + "{" + styleBuffer.toString() + "}\n");
            }
            css = styleBuffer.toString();
            _idToStyleTable.put(styleID, css);
        } else {
            css = (String) _idToStyleTable.get(styleID);
        }
        return css;
    }

    /**
     * Builds the element's rect with setRect, registers its class rule under styleId and returns
     * the inline CSS for the caller to write or drop. Containers and pictures carry no text style.
     * Sections, bodies and subreports ignore shadows. For other elements a shadow becomes right
     * and bottom borders of the default shadow width in ShadowColor, and when that colour comes
     * from a formula the inline CSS is replaced by just those border colours, which the cached
     * class rule cannot vary per instance. A shadowed element too small to show returns null.
     */
    private String writeElementStyle(JRVisiableResult element, String styleId)
            throws IOException {
        ExpRect rect = new ExpRect();
        String inlineCSS = "";
        String internalCSS = "";
        if (!(element instanceof DSContainer)
                && !(element instanceof DSPicture)) {
            internalCSS += getTextStyle(element)[0];
            inlineCSS += getTextStyle(element)[1];
        }

        inlineCSS += setRect(element, rect, true, true);

        if (element instanceof DSSection || element instanceof DSBody
                || element instanceof DSSubReport) {
            writeRectCSS(element, styleId, rect, internalCSS);
        } else {
            if (hasShadow(element)) {
                int shadowWidth = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
                if (isInvisibleRectSize(rect)) {
                    return null;
                }
                String propName = "ShadowColor";
                Color color = getColorPropertyByName(element, propName);
                if (CCUtil.isChangeByFormularProperty(element, propName)) {
                    inlineCSS = "border-right-color:#"
                            + HtmlUtil.getColorString(color)
                            + ";border-bottom-color:#"
                            + HtmlUtil.getColorString(color) + ";";
                }
                rect.setRightBorder(shadowWidth, color, 1);
                rect.setBottomBorder(shadowWidth, color, 1);
            }
            writeRectCSS(element, styleId, rect, internalCSS);

        }
        return inlineCSS;
    }

    /**
     * Writes width and height reduced by each side's border width, skipping sides whose line style
     * equals ExpLineStyle.borderStyle[0], and floors both at 0. Example: a 100x40 rect with 2 px
     * left and right borders and skipped top and bottom gives width 96 and height 40.
     */
    private void writeRectSize(ExpRect rect) throws IOException {
        int borderWidth = rect.getLeftBorder().getLineWidth();
        int w = rect.getWidth();
        if (!rect.getLeftBorder().getLineStyle().equals(
                ExpLineStyle.borderStyle[0]))
            w -= borderWidth;
        borderWidth = rect.getRightBorder().getLineWidth();
        if (!rect.getRightBorder().getLineStyle().equals(
                ExpLineStyle.borderStyle[0]))
            w -= borderWidth;
        int h = rect.getHeight();
        borderWidth = rect.getTopBorder().getLineWidth();
        if (!rect.getTopBorder().getLineStyle().equals(
                ExpLineStyle.borderStyle[0]))
            h -= borderWidth;
        borderWidth = rect.getBottomBorder().getLineWidth();
        if (!rect.getBottomBorder().getLineStyle().equals(
                ExpLineStyle.borderStyle[0]))
            h -= borderWidth;
        w = (w > 0) ? w : 0;
        h = (h > 0) ? h : 0;
        writeHtmlTag(" width = \"" + w + "\" height=\"" + h + "\"");
    }

    /**
     * Writes a crosstab grid cell that holds several objects as a nested table the size of its
     * background rectangle, with its fill colour. The children are gridded like a container's,
     * starting at the rectangle's y position. Only positions holding an object write a td, which
     * exportResult produces.
     */
    private void exportGridInfo(CTGridInfo info) throws IOException,
            JRStopEngineException, InstantiationException,
            IllegalAccessException, ClassNotFoundException, OutOfSpaceException {
        Vector children = info.getChildren();

        int x = 0;
        int startY =(int) info.bgRect.getY();
        int y = 0;
        int parentwidth = (int) (info.bgRect.getWidth());
        int parentheight = (int) (info.bgRect.getHeight());
        ParentInfo parent = new ParentInfo(x, y, parentwidth, parentheight,
                startY);

        CalculatedTableMaker CTTable = buildCellTable(children, parent);

        int[] rows = CTTable.getRowHeights();
        int[] cols = CTTable.getColumnWidths();
        int row = rows.length;
        int col = cols.length;

        int width = convertUnitToPixel((int)info.bgRect.getWidth());
        int height = convertUnitToPixel((int)info.bgRect.getHeight());

        writeHtmlTag("\n<table border=0 cellpadding=0 cellspacing=0 width=\""
                + width + "\" height=\"" + height + "\"");

        Color bgColor = info.fillColor;
        if (bgColor != null) {
            writeHtmlTag(" bgcolor=\"#" + HtmlUtil.getColorString(bgColor) + "\"");
        }
        writeHtmlTag(">\n");
        for (int i = 0; i < row; i++) {
            writeHtmlTag("<tr>\n");
            for (int j = 0; j < col; j++) {
                long key = ExcelToolkit.createKey(i, j);
                TableCell tableCell = (TableCell) CTTable.getTableCells().get(
                        new Long(key));
                if (tableCell != null) {
                    int rowspan = tableCell.getRowSpan() + 1;
                    int colspan = tableCell.getColumnSpan() + 1;
                    int cellWidth = cols[j];
                    int cellHeight = rows[i];
                    if (rowspan != 1) {
                        for (int k = 1; k < rowspan; k++) {
                            cellHeight += rows[i + k];
                        }
                    }
                    if (colspan != 1) {
                        for (int k = 1; k < colspan; k++) {
                            cellWidth += cols[j + k];
                        }
                    }

                    // The spanned size is converted in place, so exportResult receives pixels like
                    // the other grid writers pass.
                    cellWidth = convertUnitToPixel(cellWidth);
                    cellHeight = convertUnitToPixel(cellHeight);

                    Object cellObject = tableCell.getObject();
                    if (cellObject != null) {

                        exportResult((JRObjectResult) cellObject, colspan, rowspan, cellWidth, cellHeight);

                    }
                }
            }
            writeHtmlTag("</tr>\n");
        }
        writeHtmlTag("</table>\n");

    }

    /**
     * Writes a crosstab as an HTML table built from its grid infos, a list of rows each listing
     * CTGridInfo cells. Nothing is written when the export cache skips the crosstab. The table
     * class carries the crosstab's rect rule with a 0px font, and its size is the rect minus
     * borders. Grid cells too small to show are skipped. A cell with at most one child becomes a
     * field cell, or a spanning empty td when it is the empty top-left cell. A cell with more
     * children becomes a td holding a nested table from exportGridInfo.
     */
    void exportDSCrossTabWithHtmlTable(DSCrossTab crosstab, int colspan,
                                       int rowspan) throws IOException, JRStopEngineException,
            InstantiationException, IllegalAccessException,
            ClassNotFoundException, OutOfSpaceException {

        if (!exportCache.isExport(crosstab)) {

            return;
        }
        ExpRect rect = new ExpRect();
        String inlineCSS = setRect(crosstab, rect, true, true);
        String styleID = getStyleID(crosstab);
        writeRectCSS(styleID, rect, "font-family:Arial;font-size:0px;");
        writeHtmlTag("\n<table cellpadding=\"0\" cellspacing=\"0\" class=\""
                + styleID + "\"");
        writeSpanAttributes(colspan, rowspan);
        writeRectSize(rect);
        if (inlineCSS != null) {
            writeHtmlTag(inlineCSS);
        }
        if (_params.isSect508Html()) {
            writeHtmlTag(getAttributeString(crosstab, "Summary"));
        }
        writeHtmlTag(getElementBaseAttributes(crosstab));
        writeHtmlTag(">\n");

        List grids = crosstab.getGridInfos();
        for (int i = 0; i < grids.size(); i++) {

            indent();
            writeHtmlTag("<tr>\n");
            List row = (List) grids.get(i);
            for (int j = 0; j < row.size(); j++) {
                CTGridInfo info = (CTGridInfo) row
                        .get(j);
                boolean isHeader = true;
                ExpRect cellRect = new ExpRect(convertUnitToPixel(info.bgRect.x),
                        convertUnitToPixel(info.bgRect.y), convertUnitToPixel(info.bgRect.width),
                        convertUnitToPixel(info.bgRect.height));

                if (isInvisibleRectSize(cellRect)) {
                    continue;
                }

                // Border settings are read from the crosstab for every grid cell and applied to
                // the cell's rect when Hasborder is set.
                boolean hasborder = getBooleanPropertyByName(crosstab, "Hasborder");
                Color bdcolor = getColorPropertyByName(crosstab, "BorderColor");
                if (hasborder) {
                    cellRect.setBorderStyle(1, bdcolor, 1);
                }

                if (info.fillColor != null) {
                    cellRect.setBgColor(info.fillColor);
                }
                // The cell class name encodes size and background: an 80x20 cell becomes "c80X20"
                // followed by its colour string, so cells equal in size and colour share one
                // cached rule.
                String cellStyle = "c" + cellRect.getWidth() + "X"
                        + cellRect.getHeight()
                        + HtmlUtil.getColorString(cellRect.getBgColor());
                writeRectCSS(cellStyle, cellRect, null);

                if (info == null || info.getChildren().size() <= 1) { // one CTGridInfo has one textcell
                    Vector children = info.getChildren();
                    if (children.size() != 0) {
                        DSField field = (DSField) children.elementAt(0);

                        int width = convertUnitToPixel(field.getWidth());
                        int height = convertUnitToPixel(field.getHeight());
                        // The field is sized by its own dimensions while the spans come from the
                        // grid info; cellStyle is offered as the class to use when the field has
                        // no visible style of its own.
                        exportFieldCell(field, info.getColSpan(), info.getRowSpan(),
                                width, height, cellStyle);
                    } else if (i == 0 && j == 0) {
                        indent();
                        writeHtmlTag("<td colspan=\"" + info.getColSpan() + "\" rowspan=\""
                                + info.getRowSpan() + "\"></td>");
                        deIndent();
                    }

                } else { // one CTGridInfo has many textcells
                    writeHtmlTag("<td ");

                    if (info.getChildren().size() > 0) {
                        JRObjectResult cell = (JRObjectResult) info.getChildren().get(
                                0);
                        writeTableCellAttributes(cell);
                    }

                    int w = convertUnitToPixel((int)info.bgRect.getWidth());
                    int h = convertUnitToPixel((int)info.bgRect.getHeight());

                    // Unlike writeSpanAttributes, each span is written on its own and only when
                    // greater than 1.
                    int colSpan = info.getColSpan();
                    int rowSpan = info.getRowSpan();
                    if (colSpan > 1)
                        writeHtmlTag(" colspan=\"" + colSpan + "\" ");
                    if (rowSpan > 1)
                        writeHtmlTag(" rowspan=\"" + rowSpan + "\" ");
                    writeHtmlTag(" width=\"" + w + "\"");
                    writeHtmlTag(" height=\"" + h + "\"");

                    writeHtmlTag(" class=\"" + cellStyle + "\">");

                    indent();
                    exportGridInfo(info);
                    writeIndent();
                    deIndent();

                    writeIndent();
                    writeHtmlTag("</td>");
                }
            }
            writeIndent();
            writeHtmlTag("</tr>");
            deIndent();
        }
        writeIndent();
        writeHtmlTag("</table>");
        deIndent();
    }

    /**
     * Writes the td for a field-like object. The render comes from the object itself for navigate
     * buttons, filter controls and sliders, and from the export cache for fields. Objects the
     * cache skips and hidden renders leave an empty td. The class is the crosstab cellStyle when
     * the element has no visible style and a cellStyle was given, otherwise "rect" plus the style
     * ID. The text rule is then registered under the plain style ID before the render is exported.
     */
    private void exportFieldCell(JRVisiableResult element, int colspan,
                                 int rowspan, int width, int height, String cellStyle) throws IOException,
            JRStopEngineException, OutOfSpaceException {

        writeHtmlTag("<td ");
        writeDimensionAttributes(width, height);
        writeSpanAttributes(colspan, rowspan);

        if (!this.exportCache.isExport(element)) {
            writeHtmlTag(">\n");
            writeHtmlTag("</td>\n");
            return;
        }
        Render render = null;
        if (element instanceof DSNavigateButton) {
            render = ((DSNavigateButton) element).getRender();
        } else if (element instanceof DSFilterControl) {
            render = ((DSFilterControl) element).getRender();
        } else if(element instanceof DSSlider){
        	 render = ((DSSlider) element).getRender();
        } else if (element instanceof DSField) {
            render = this.exportCache.getRender((DSField) element);
        }

        if ((Object) render instanceof RenderHidden) {
            writeHtmlTag(">\n");
            writeHtmlTag("</td>\n");
            return;
        }
        String styleId = getStyleID(element);
        if (!hasVisibleStyle(element) && cellStyle != null) {
            writeHtmlTag(" class=\"" + cellStyle + "\"");
            writeHtmlTag(">\n");
        } else {
            writeHtmlTag(" class=\"" + "rect" + styleId + "\"");
            writeElementStyle(element, "rect" + styleId);
            writeHtmlTag(">\n");
        }

        String[] css = getTextStyle(element);
        String internalCSS = css[0];

        ExpRect rect = new ExpRect();
        if (isInvisibleRectSize(rect)) {
            writeHtmlTag(">\n");
            writeHtmlTag("</td>\n");
            return;
        }
        setRect(element, rect, false, false);

        writeTextInternalCSS(styleId, internalCSS);
        exportRender(styleId, render, element);
        // The render's cached output is cleared once written, so the next use of the render builds
        // it afresh.
        render.clearCacheRender();
        render = null;
        deIndent();
        writeIndent();
        writeHtmlTag("</td>\n");
    }

    /**
     * Walks up from obj looking for a background. Each step reads the current object's Background
     * and then moves to its parent. It stops at the first non-null colour, after the first step
     * when obj is a DSTableObject, or when the current object's parent is missing or not visible,
     * in which case that object is not read. Example: an uncoloured cell whose row is red and
     * whose row has a visible parent reads the cell, then the row, and returns red.
     */
    private void findBackgroundColor(ExpRect rect, JRVisiableResult obj) {
        Color bgcolor = null;
        JRVisiableResult tempObj = obj;
        while (true) {
            if (tempObj.getParent() == null
                    || !(tempObj.getParent() instanceof JRVisiableResult)) {
                break;
            }
            bgcolor = getColorPropertyByName(tempObj, "Background");
            tempObj = (JRVisiableResult) tempObj.getParent();
            if (bgcolor != null || obj instanceof DSTableObject) {
                break;
            }
        }
        rect.setBgColor(bgcolor);
    }

    /**
     * Writes an img for a picture, map, chart or other image. Maps use their type-specific format,
     * and charts use the configured export image type and name their usemap with getChartMapName.
     * Pictures may open a user link that is closed after the img, take their size from the
     * ImageInfo in pixels (or from the element's bounds when there is no image) and get an ID from
     * getDSPictureImgID. Maps, charts and geo maps are drawn at the element's pixel bounds, and
     * any other object at the ImageInfo size as it is.
     */
    private void writeImageWithMap(JRVisiableResult imgObj, Image img, ImageInfo info)
            throws IOException, JRStopEngineException, OutOfSpaceException {

        Rectangle bounds = getPixelBounds(imgObj);
        int width = (int) bounds.getWidth();
        int height = (int) bounds.getHeight();
        int imgFormat = 0;
        String imgID = null;
        String mapName = null;
        int useMap = 0;
        if (imgObj instanceof DSMap) {
            mapName = ((DSMap) imgObj).getName();
            imgFormat = info.getType();
            useMap = ((DSMap) imgObj).hashCode();
        } else if (imgObj instanceof DSChartPlatform) {
            mapName = getChartMapName(img);
            imgFormat = _params.getExportImageType();
        } else if (imgObj instanceof DSGeoMap) {
            mapName = "NotSpDStype";
            imgFormat = info.getType();
        }

        boolean hasLink = false;
        if (imgObj instanceof DSPicture) {
            hasLink = createUserLink(imgObj);
        }
        int imgWidth, imgHeight;
        if (imgObj instanceof DSPicture) {
            img = info.getImage();
            imgFormat = info.getType();
            imgWidth = convertUnitToPixel(info.getWidth());
            imgHeight = convertUnitToPixel(info.getHeight());

            if (img == null) {
                imgWidth = width;
                imgHeight = height;
            }
            imgID = getDSPictureImgID(imgObj, img);

        } else if (imgObj instanceof DSMap || imgObj instanceof DSChartPlatform || imgObj instanceof DSGeoMap) {
            imgWidth = width;
            imgHeight = height;
        } else {
            Dimension size = new Dimension(info.getWidth(), info.getHeight());
            imgWidth = (int) size.getWidth();
            imgHeight = (int) size.getHeight();
        }

        String attributes = "";
        if (mapName != null) {
            if (imgObj instanceof DSChartPlatform) {
                attributes += " usemap=\"#" + mapName + "\"";
            } else {
                // Non-chart named images point their usemap at "Map" followed by the useMap value.
                attributes += " usemap=\"#" + "Map" + useMap + "\"";
            }
        }

        attributes += getAttributeString(imgObj, "Alt");
        attributes += getElementBaseAttributes(imgObj);

        indent();
        writeImageTag(img, imgWidth, imgHeight, imgFormat, imgID, attributes);
        if (hasLink) {
            deIndent();
            writeIndent();
            writeHtmlTag("</a>");
        }
        deIndent();
        writeIndent();
    }

    /**
     * Opens a crosstab table with class c0 at the given pixel size. Border and border colour
     * attributes are written only when Hasborder is set, and bgcolor only when a background
     * exists.
     */
    private void writeCrossTabOpen(DSCrossTab crosstab, int width, int height) throws IOException {
        writeHtmlTag("\n<table class=\"c0\" cellpadding=\"0\" cellspacing=\"0\" width=\""
                + width + "\" height=\"" + height + "\"");
        boolean hasborder = getBooleanPropertyByName(crosstab, "Hasborder");
        Color bdcolor = getColorPropertyByName(crosstab, "BorderColor");
        if (hasborder) {
            writeHtmlTag(" border=\"1\"");
            writeHtmlTag(" bordercolor=\"#" + HtmlUtil.getColorString(bdcolor) + "\"");
        }

        Color bgcolor = getColorPropertyByName(crosstab, "Background");
        if (bgcolor != null) {
            writeHtmlTag(" bgcolor=\"#" + HtmlUtil.getColorString(bgcolor) + "\"");
        }

        if (_params.isSect508Html()) {
            writeHtmlTag(getAttributeString(crosstab, "Summary"));
        }
        writeHtmlTag(">\n");
    }

    /**
     * Writes an img tag and, the first time each image key is seen, the image file. The key comes
     * from imgKeyMaker unless an ID is supplied. If key creation fails, the error is reported to
     * the listeners and no tag is written, while interrupts are rethrown. A new key's file is
     * named from the current page's file head and the key, registered in the disk store, added to
     * _rstFileList and remembered in _imgPool, so an image repeated on later pages reuses the
     * first file.
     */
    private void writeImageTag(Image img, int width, int height, int imgFormat
            , String imgID, String attributes) throws IOException, OutOfSpaceException {

        String id;
        try {
            if (img == null) {
                id = null;
            } else if (imgID == null) {
                id = imgKeyMaker.generateString(img);
            } else {
                id = imgID;
            }
        } catch (JRInterruptedException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2,
                        "htmTablet JRInterruptedException", ex);
            }
            throw ex;
        } catch (Exception ex) {
            if (JRLog.isTrace(2)) {
                JRLog.error(2, 2400105, img);
            }
            if (listeners != null) {
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].noteError(Thread.currentThread(), ex,
                            1, "");
                }
            }
            return;
        }

        if (id != null && !_imgPool.containsKey(id)) {
            String filename = HtmlUtil.outputImage(getFilenameHead(_currentProcessPageCount) + "_" + id, img, imgFormat);

            // register the picture's path in the disk store
            File auxtocfile = auxinfo.getDiskStore().createFile(filename);
            auxinfo.getDiskStore().fileUpdated(auxtocfile);

            if (filename != null) {
                _rstFileList.add(filename);
                _imgPool.put(id, HtmlUtil.getFilename(filename));
            }
        }
        writeHtmlTag("<img border=\"0\" ");
        writeHtmlTag(("width=\"" + width + "\" height=\"" + height + "\" "));
        String filename = null;
        if (id == null) {
            // A null image still produces a tag, pointing at "nullimagename".
            filename = "nullimagename";
        } else {
            filename = (String) _imgPool.get(id);
        }
        writeHtmlTag(" src=\"");
        // HTML mail references the image by a cid: name built from the file name; otherwise the
        // configured URI, when set, is prefixed to the file name.
        if (_params.isForHtmlMail()) {
            writeHtmlTag("cid:" + filename + ".mail@mailer.example\"");
        } else {
            String uri = _params.getURI();
            if (uri != null && uri.length() != 0) {
                writeHtmlTag(uri);
            }
            writeHtmlTag((filename + "\" "));
        }
        if (attributes != null) {
            writeHtmlTag(attributes);
        }

        writeHtmlTag(" />");
    }

    /**
     * Grids free-placed children against the parent's origin and size; each call builds a new
     * maker, so no layout state is shared between tables.
     */
    private CalculatedTableMaker buildCellTable(Vector children,
                                                ParentInfo parent) {
        CalculatedTableMaker CTTable = new CalculatedTableMaker(0);
        CTTable.calculateTable(children, parent);
        return CTTable;
    }

    /**
     * Table objects are gridded from their own cell structure with the export cache, starting at
     * startY.
     */
    private CalculatedTableMaker buildTableObjectCells(DSTableObject table,
                                                       int startY) {
        CalculatedTableMaker CTTable = new CalculatedTableMaker(0);
        CTTable.calculateTable(table, startY, exportCache);
        return CTTable;
    }
}
