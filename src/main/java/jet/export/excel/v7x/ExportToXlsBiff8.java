/*
 * Exports report pages from one or more Communicator streams to an .xls workbook through Apache
 * POI's HSSF classes, optionally as the single entry of a .zip file. writeWorkbook walks every
 * page twice. The layout pass records each exported object's x and width in columnBoundaries and
 * registers its colours with the workbook, and computeColumnMap then clusters those boundaries
 * into sheet columns. The write pass turns each object into a TxtBlock with a cell style; after
 * each page, flushRowBlocks clusters the blocks into rows by y and height, writes them as string
 * cells and tracks column widths, opening a new sheet when the row limit is reached or a later
 * communicator begins after rows were written. Nested containers, tables and paragraphs share
 * offsetStack, whose top is the absolute origin of the object being exported, and the two passes
 * must visit objects alike because a block's column is found from the x and width the layout pass
 * recorded.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.FldBorderInfo;
import jet.export.excel.tool.PD;
import jet.export.excel.tool.PDTable;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.FontInfo;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.JRInterruptedException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public
class ExportToXlsBiff8 extends AbstractExporter {
   
    /** 文件扩展名 */
    public static final String EXP = ".xls";

    public static final int ALIGNLEFT = 0;

    public static final int ALIGNCENTER = 1;

    public static final int ALIGNRIGHT = 2;

    public static final int ALIGNJUSTIFY = 3;

    /**
     * Stack of Offset values whose top holds the absolute x and y origin of the container being
     * exported; it starts from the Offset(0, 0) pushed in writeWorkbook, and each method that
     * pushes pops again before returning.
     */
    private Stack offsetStack;

    /**
     * TxtBlocks built for the current page in the write pass, in creation order; flushRowBlocks
     * places them into rows and then empties the vector.
     */
    private Vector textBlocks;

    /**
     * Keyed by blockKey, the row entry for a block's y and height. While a page is collected it
     * holds the first block seen for each key; flushRowBlocks replaces each value with that key's
     * row index and clears the table afterwards.
     */
    private Hashtable blockTable;

    /**
     * Field template to finished HSSFCellStyle, filled by getFieldStyle only for templates whose
     * style cannot differ between instances.
     */
    private Hashtable styleCache;

    /**
     * Read once from JRLog at construction and used by writeWorkbook to open and close the
     * error-log indentation.
     */
    private boolean errorLogging;

    /**
     * When true, exportTextObj merges a text object into one block; when false the text object is
     * exported as a plain container.
     */
    private boolean useTextObjects = true;

    /**
     * Row limit per sheet from the current report header, kept in 1..65000 by readHeaderInfo.
     */
    private int rowsPerSheet;

    /**
     * Helper that answers font, colour, border, value, visibility and sheet-name questions;
     * created in exportToStream with one slot per communicator and reset to the current
     * communicator before each pass over it.
     */
    private DataFormatCache formatCache;

    /**
     * Set by the constructor for wrap type 0; resolveWordWrap then passes the caller's value
     * through.
     */
    private boolean wordWrapAlways = false;

    /**
     * Set for wrap type 2; it is the value resolveWordWrap returns whenever wordWrapAlways is
     * false.
     */
    private boolean wordWrapNever = false;

    /**
     * True during the first walk, when exporters only record column boundaries and colours; false
     * during the second, when they build TxtBlocks.
     */
    private boolean layoutPass = true;

    /**
     * Base sheet name from the current header; nextSheetName numbers sheets from it.
     */
    private String sheetName;

    /**
     * Path actually written after openOutput adds the extension; exportToFile returns it.
     */
    private String outputPath;

    /**
     * Chooses between writing the .xls bytes straight to the file and writing them as one entry of
     * a .zip file.
     */
    private boolean plainXlsOutput = true;

    private ExportAuxInfo auxInfo;

    private int wordWrapType;

    /**
     * Workbook wrapper that collects colours, fonts and styles and writes the file; created per
     * export and dropped by releaseResources.
     */
    private Biff8WorkBookWrap workBook;

    /**
     * Wrapper for the sheet being written; created by the first startNewSheet and pointed at each
     * later sheet.
     */
    private Biff8SheetWrap sheet;

    /**
     * Set by markSheetBreak so the next flushRowBlocks opens a new sheet before writing.
     */
    private boolean newSheetPending = false;

    /**
     * Wrap type 0 follows the caller's value, 1 never wraps and 2 always wraps, as in
     * ExcelCache.getWordWrap.
     */
    public ExportToXlsBiff8(Communicator[] commu, ExcelParameter excelParameter) {
        // The first communicator is read for header info before any page is exported.
        _commuList = commu;
        // Only types 0 and 2 set a flag; any other value leaves both false, so resolveWordWrap
        // returns false for every caller.
        wordWrapType = excelParameter.getWordWrapType();
        if (wordWrapType == 0) {
            wordWrapAlways = true;
        } else if (wordWrapType == 2) {
            wordWrapNever = true;
        }
        // Checked once here, so a change to the log level during the export does not affect the
        // error-log indentation.
        errorLogging = JRLog.isError(2);
    }

    public void setAuxiliaryInfo(ExportAuxInfo exportAuxInfo) {
        this.auxInfo = exportAuxInfo;
    }

    /**
     * Writes the workbook to filename with the extension openOutput picks and returns a
     * one-element list holding the path written. The stream is closed in finally even when the
     * export fails, and a close failure goes to treatIOException with that path.
     */
    public List<String> exportToFile(String filename) throws ExpException, JRStopEngineException {
        checkFilePathExist(filename);
        ArrayList<String> ret = null;
        OutputStream outputStream = openOutput(filename);
        try {
            exportToStream(outputStream);
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                treatIOException(e, outputPath, true);
            }
        }
       ret = new ArrayList<String>(1);
       ret.add(outputPath);
       return ret;
    }

    /**
     * Builds outputPath from filename and opens it. Example: "report" with zip output gives
     * report.zip holding one entry named report.xls, and "report.xls" gives report.xls.zip whose
     * entry is again report.xls.
     */
    private OutputStream openOutput(String filename) throws ExpException {
        //主要判断输出zip文件 还是xls文件
        if (plainXlsOutput) {
            outputPath = filename.endsWith(EXP) ? filename : filename + EXP;
        } else {
            outputPath = filename.endsWith(".zip") ? filename : filename + ".zip";
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(outputPath);
        } catch (FileNotFoundException e) {
            treatIOException(e, outputPath, true);
        }
        if (!plainXlsOutput) {
            // Strip the .zip suffix and make sure the entry name ends in .xls.
            String txtFile = outputPath.substring(0, outputPath.lastIndexOf(".zip"));
            txtFile = txtFile.endsWith(EXP) ? txtFile : txtFile + EXP;
            ZipOutputStream zip = new ZipOutputStream(out);
            ZipEntry zipentry = new ZipEntry(txtFile);
            try {
                // The entry has to be open before any bytes are written so the workbook lands
                // inside it.
                zip.putNextEntry(zipentry);
            } catch (IOException e) {
                treatIOException(e, outputPath, true);
            }
            // The zip stream is returned in place of the file stream, so closing it in
            // exportToFile also finishes the archive and closes the file.
            return zip;
        } else {
            return out;
        }
    }

    /**
     * Runs a full export into out, which the caller owns and closes. formatCache is built here,
     * sized by the number of communicators, before writeWorkbook reads any header. The stream is
     * only buffered and flushed, and resources are released in finally whether the export succeeds
     * or not.
     */
    public void exportToStream(OutputStream out) throws ExpException, JRStopEngineException {
        formatCache = new DataFormatCache(auxInfo, _commuList.length);
        formatCache.setWordWrap(wordWrapType);
        checkOutputStream(out);
        BufferedOutputStream outputStream = new BufferedOutputStream(out);
        try {
            writeWorkbook(outputStream);
            // Needed because the buffer is never closed here; without it the tail of the workbook
            // would stay in memory when the caller closes out.
            outputStream.flush();
        } catch (IOException e) {
           treatIOException(e, null, false);
        } finally {
            releaseResources();
        }
    }

    /**
     * Clears and drops every per-export collection. Each field is null-checked, so this also works
     * when writeWorkbook failed before creating some of them; writeWorkbook recreates them all on
     * the next run.
     */
    private void releaseResources() {
        if (workBook != null) {
            workBook.clear();
            workBook = null;
        }
        if (formatCache != null) {
            formatCache.clear();
            formatCache = null;
        }
        if (uncacheableTemplates != null) {
            uncacheableTemplates.clear();
            uncacheableTemplates = null;
        }
        if (columnBoundaries != null) {
            columnBoundaries.clear();
            columnBoundaries = null;
        }
        if (columnIndexMap != null) {
            columnIndexMap.clear();
            columnIndexMap = null;
        }
        columnWidths = null;
        if (fontCache != null) {
            fontCache.clear();
            fontCache = null;
        }
        if (textBlocks != null) {
            textBlocks.clear();
            textBlocks = null;
        }
        if (styleCache != null) {
            styleCache.clear();
            styleCache = null;
        }
        if (rowBoundaries != null) {
            rowBoundaries.clear();
            rowBoundaries = null;
        }
        if (blockTable != null) {
            blockTable.clear();
            blockTable = null;
        }
    }

    /**
     * formatCache hands out a running number for the base name. With no base name the sheet is
     * named by that number alone; otherwise formatCache.getSheetName combines name and number.
     */
    private String nextSheetName() {
        if (sheetName == null) {
            sheetName = "";
        }
        int sheetNum = formatCache.getNextSheetIndex(sheetName);
        if (sheetName == null || sheetName.length() == 0) {
            return "" + sheetNum;
        }
        return formatCache.getSheetName(sheetName, sheetNum);
    }

    /**
     * Reads header 0 of the current _commu, so callers set _commu first. Rows per sheet outside
     * 1..65000 fall back to 65000: 0 and 70000 both become 65000, while 500 stays.
     */
    private void readHeaderInfo(Communicator comm) {
        ReportHeaderInfo headerInfo = _commu.getHeaderInfo(0);
        rowsPerSheet = headerInfo.getRowsPerSheet();
        sheetName = headerInfo.getExcelSheetName();
        formatCache.setPJFVersion(headerInfo.getPJFVersion());
        if (rowsPerSheet <= 0 || rowsPerSheet > 65000) {
            rowsPerSheet = 65000;
        }
    }

    /**
     * Drives both passes over all communicators and writes the workbook. The layout pass has to
     * finish before computeColumnMap, because column indices depend on every boundary of the whole
     * export. layoutTime adds up the time spent waiting for pages in both passes, and the final
     * trace reports total time minus it.
     */
    private void writeWorkbook(BufferedOutputStream outputStream) throws IOException, ExpException, JRStopEngineException {
    	long begin = 0;
    	long endTime = 0;
    	long layoutTime = 0;
        // The first communicator is waited for and its header read so formatCache and rowsPerSheet
        // are set before logging starts.
        _commu = _commuList[0];
        waitCommunicator();
        readHeaderInfo(_commu);
        boolean isInfoLine = JRLog.isTrace(5);
        if (isInfoLine) {
            JRLog.indent("Export to excel 2000");
            begin = System.currentTimeMillis();
            JRLog.trace(5, 4402201, new Timestamp(begin));
        }
        if (errorLogging) {
            JRLog.indent("Export to excel 2000 error element");
        }
        // Every collection is recreated here, so a run after releaseResources starts from empty
        // state.
        textBlocks = new Vector();
        offsetStack = new Stack();
        blockTable = new Hashtable();
        styleCache = new Hashtable();
        workBook = new Biff8WorkBookWrap();
        columnBoundaries = new PDTable(256);
        columnIndexMap = new Hashtable();
        fontCache = new Hashtable();
        uncacheableTemplates = new Hashtable();
        rowBoundaries = new PDTable(256);
        layoutPass = true;
        sheet = null;
        currentRow = 0;
        newSheetPending = false;
        // Base offset, so the first container's push has a parent origin to add to.
        offsetStack.push(new Offset(0, 0));
        for (int k = 0; k < _commuList.length; k++) {
            // Point formatCache at communicator k before any of its pages are read.
            formatCache.reset(k);
            _commu = _commuList[k];
            // A null communicator is logged and skipped in both passes, which keeps the two passes
            // aligned.
            if (_commu == null) {
                logCommunicatorNullInfo(k);
            } else {
               waitCommunicator();
               CommEnumeration ce = new CommEnumeration(_commu);
               readHeaderInfo(_commu);
               while (ce.hasMoreElements()) {
                   ExportUtil.checkStop(_commu);
            	   // Only the wait for the next page is timed into layoutTime, not the export of
            	   // that page.
            	   long stepStart = System.currentTimeMillis();
                   DSPage dsPage = (DSPage) ce.nextElement();
                   endTime = System.currentTimeMillis();
                   layoutTime += (endTime - stepStart);
                   exportPage(dsPage);
               }
            }
        }
        if (isInfoLine) {
           JRLog.trace(6, "After make the column table");
        }
        // Called after every colour of the layout pass has been registered and before the write
        // pass asks for colour indices.
        workBook.regiseterFinished();
        // set the position for each column
        computeColumnMap();
        // From here on the exporters build TxtBlocks instead of recording layout.
        layoutPass = false;
        for (int k = 0; k < _commuList.length; k++) {
            formatCache.reset(k);
            _commu = _commuList[k];
            if (_commu == null) {
                logCommunicatorNullInfo(k);
            } else {
                // A communicator that follows one which wrote rows starts on a fresh sheet.
                markSheetBreak();
                CommEnumeration ce = new CommEnumeration(_commu);
                readHeaderInfo(_commu);
                while (ce.hasMoreElements()) {
                    ExportUtil.checkStop(_commu);
                	long stepStart = System.currentTimeMillis();
                    DSPage dsPage = (DSPage) ce.nextElement();
                    endTime = System.currentTimeMillis();
                    layoutTime += (endTime - stepStart);
                    exportPage(dsPage);
                    // Each page is written as soon as it is collected, so textBlocks and
                    // blockTable hold one page at a time.
                    flushRowBlocks();
                }
                // Apply the widths gathered for this communicator's last sheet; earlier sheets got
                // theirs when flushRowBlocks switched sheets.
                applyColumnWidths();
            }
        }
        // Write the finished workbook to the buffered stream; exportToStream flushes it.
        workBook.output(outputStream);
        if (errorLogging) {
            JRLog.deIndent("Export to excel 2000 error element");
        }
        if (isInfoLine) {
            long end = System.currentTimeMillis();
            JRLog.trace(5, 4402202, new Timestamp(end));
            JRLog.trace(5, 4402203, Long.valueOf((end-begin)-layoutTime));
            JRLog.deIndent("Export to excel 2000");
        }
        if (JRLog.isAd()) {
            JRLog.print("Successed produce the excel 2000");
        }
    }

    /**
     * currentRow is 0 before the first flush, so the first communicator never sets the flag.
     */
    private void markSheetBreak() {
        if (currentRow > 0) {
            newSheetPending = true;
        }
    }

    /**
     * Column index in each sheet.
     */
    private Hashtable columnIndexMap = new Hashtable();

    /**
     * Assigns a column index to each collected horizontal boundary.
     */
    private void computeColumnMap() {
        // Column index being assigned; it grows by one each time a boundary starts a new column.
        short position = 0;
        int size = columnBoundaries.size();
        if (size == 0) {
            return;
        }
        // Insertion sort of the boundaries by x, then by width for equal x.
        PD[] pos = new PD[size];
        int len = 0;
        for (int k = 0; k < size; k++) {
            PD pd = (PD) columnBoundaries.get(k);
            int i;
            for (i = 0; i < len; i++) {
                if (pd.getPoint() < pos[i].getPoint() || pd.getPoint() == pos[i].getPoint() && pd.getDimension() < pos[i].getDimension()) {
                    break;
                }
            }
            System.arraycopy(pos, i, pos, i + 1, len - i);
            pos[i] = pd;
            len++;
        }
        // A boundary joins the current column when its x is below the limit, which is the x plus a
        // third of the width of the narrowest boundary seen so far in that column. Example:
        // (100,90), (120,60), (140,30), (200,50) give limit 130, so 120 joins column 0 and narrows
        // the limit to 140; 140 is not below 140 and opens column 1, and 200 opens column 2.
        int limitX = pos[0].getPoint() + pos[0].getDimension() / 3;
        int prevWidth = pos[0].getDimension();
        columnIndexMap.put(pos[0], position);
        for (int j = 0; j < len; j++) {
            if (pos[j].getPoint() < limitX) {
                columnIndexMap.put(pos[j], position);
                if (pos[j].getDimension() < prevWidth) {
                    limitX = pos[j].getPoint() + pos[j].getDimension() / 3;
                    prevWidth = pos[j].getDimension();
                }
            } else {
               // Values are stored as Short, which flushRowBlocks casts back.
               columnIndexMap.put(pos[j], ++position);
               limitX = pos[j].getPoint() + pos[j].getDimension() / 3;
               prevWidth = pos[j].getDimension();
            }
        }
        // One width slot per column; the count is the last index plus one, 3 in the example above.
        columnWidths = new short[position + 1];
    }

    /**
     * Top-level objects of a page are exported with a start y of 0; in the write pass
     * writeWorkbook flushes the page afterwards.
     */
    private void exportPage(DSPage page) {
        int size = page.size();
        for (int i = 0; i < size; i++) {
            exportObject(page.getObject(i), 0, true);
        }
    }

    /**
     * Sections, sub-reports and cross tabs are all exported as generic containers.
     */
    private void exportSection(DSSection section, int starty) {
        exportContainer((DSContainer) section, starty);
    }

    private void exportSubReport(DSSubReport subrpt, int starty) {
        exportContainer((DSContainer) subrpt, starty);
    }

    /**
     * Pushes the container's origin, handles a parameter form's title, exports the children
     * relative to the container's start y and pops the origin again.
     */
    private void exportContainer(DSContainer container, int starty) {
        // The new offset adds the container's x and its y from getYPosition to the parent's
        // absolute origin.
        offsetStack.push(new Offset((Offset) offsetStack.peek(),
                container.getX(), getYPosition(container, starty)));
        // A parameter form's title is not a child object, so it is exported here as one block in
        // the title rectangle.
        if ((container instanceof DSParameterForm)) {
            DSParameterForm pform = (DSParameterForm) container;
            Offset offset = (Offset) offsetStack.peek();
            Rectangle rect = pform.getTitleRec();
            int x = rect.x + offset.dx;
            int w = rect.width;
            Color bg = getColorValue(pform, "TitleBackground");
            Color fc = getColorValue(pform, "TitleForeground");
            // In the layout pass the title only records its column and colours, whether or not it
            // has text.
            if (layoutPass) {
                columnBoundaries.put(x, w);
                if (fc != null) {
                    workBook.registerColor(fc);
                }
                if (bg != null) {
                    workBook.registerColor(bg);
                }
            } else {
                String text = getTrimmedStringProperty(pform, "TitleText");
                if (text != null) {
                    int h = rect.height;
                    int y = rect.y + offset.dy;

                    Font ft = pform.getTitleFont();
                    Biff8Font bft = workBook.createFont(ft.getFamily());
                    // The title font size is in pixels: converted to inches, then multiplied by 72
                    // to give points.
                    short fh = (short) (Unit.convertPixelToInch(ft.getSize()) * 72);
                    bft.setFontHeightInPoints(fh);
                    bft.setBold(ft.isBold());
                    bft.setItalic(ft.isItalic());
                    if (fc == null) {
                        // A missing title foreground defaults to black for the font colour.
                        fc = Color.BLACK;
                    }
                    bft.setColorIndex(toColorIndex(fc));
                    HSSFFont font = workBook.getFont(bft);
                    Biff8Style bstyle = workBook.createStyle(font);
                    if (bg != null) {
                        bstyle.setFillForegroundColor(toColorIndex(bg));
                        bstyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                    }
                    // Titles never wrap, whatever the word-wrap setting.
                    bstyle.setWrap(false);
                    int hal = getNumberProperty(pform, "TitleHorizontalAlignment");
                    setHorizontalAlignment(bstyle, hal);
                    int type = 1111;
                    type = mapType(type);
                    HSSFCellStyle style = workBook.getStyle(bstyle);
                    TxtBlock block = new TxtBlock(x, y, w, h, text, style, (short) ft.getSize());
                    textBlocks.add(block);
                    // Only the first block for a given y and height is kept in blockTable as that
                    // row key's representative; textBlocks keeps every block.
                    Object key = blockKey(block);
                    if (blockTable.get(key) == null) {
                        blockTable.put(key, block);
                    }
                }
            }
        }

        // Children's y values are taken relative to the container's start y.
        int sy = container.getStartYPos();
        List children = childrenOf(container.getChildren());
        int size = children.size();

        for (int i = 0; i < size; i++) {
            JRObjectResult object = (JRObjectResult) children.get(i);
            exportObject(object, sy, true);
        }
        // Pop the container origin so siblings see the parent's offset again.
        offsetStack.pop();
    }

    /**
     * Follows references, drops what isExportable rejects and dispatches by class and type.
     * isNotTableCellChildren is false only for objects inside table cells and changes how
     * exportField cuts split text.
     */
    private void exportObject(JRObjectResult object, int starty, boolean isNotTableCellChildren) {
        object = dereference(object);
        if (isExportable(object)) {
            int type = object.getObjectType();
            if (object instanceof DSContainer) {
                if (object instanceof DSSection) {
                    exportSection((DSSection) object, starty);
                } else {
                    switch (type) {
                    case DSTemplatible.SUB_REPORT:
                    case DSTemplatible.COMPFLOAT:
                    case DSTemplatible.SECTION_OBJECT:
                    	// Sub-report-like containers are bracketed by handleContainerBegin and
                    	// handleContainerEnd on formatCache; the two calls stay paired around the
                    	// export.
                    	formatCache.handleContainerBegin((DSSubReport) object);
                        exportSubReport((DSSubReport) object, starty);
                        formatCache.handleContainerEnd((DSSubReport) object);
                       break;
                    case DSTemplatible.CROSS_TAB:
                        exportCrossTab((DSCrossTab) object, starty);
                       break;
                    case DSTemplatible.TEXTOBJECT:
                        exportTextObj((DSTextObj) object, starty);
                       break;
                   // Maps and charts produce no cells.
                   case DSTemplatible.MAP:
                   case DSTemplatible.CHARTPLATFORM:
                   case DSTemplatible.G_MAP:
                   case DSTemplatible.GEO_MAP:
                      break;
               case DSTemplatible.PARAGRAPH:
                  exportParagraph((DSParagraph) object, starty);
                  break;
                    case DSTemplatible.NEW_TABLE:
                        exportTable((DSTableObject) object, starty);
                       break;
                    case DSTemplatible.MULTI_VALUE_BOX:
                       exportMultiValue((DSMultiValueContainer) object);
                       break;
                    default:
                    	// Any other container type is exported generically, bracketed by the same
                    	// formatCache calls.
                    	formatCache.handleContainerBegin((DSContainer) object);
                        exportContainer((DSContainer) object, starty);
                        formatCache.handleContainerEnd((DSContainer) object);
                    }
                }
            } else {
                if (type == DSTemplatible.PARAMETERFIELD && ((DSField) object).getStartLine() == 0) {
                    exportParameterField((DSParameterField) object);
                } else if (object instanceof DSField) {
                    exportField((DSField) object, starty, isNotTableCellChildren);
                } else if (type == DSTemplatible.UDO) {
                    exportUdo((JRVisiableResult) object, starty);
                } else {
                    // Other leaf objects are ignored, with a note only in advanced logging.
                    if (JRLog.isAd()) {
                        JRLog.print("Now, can not treat this DSObject, it is not a container! " + object + " type is : " + type);
                    }
                }
            }
        }
    }

    private void exportCrossTab(DSCrossTab tab, int starty) {
        exportContainer((DSContainer) tab, starty);
    }

    /**
     * Only hyperlink UDOs produce output: the render class named by the UDORenderName property is
     * loaded and given the UDO, then the display value is written as one block. An interrupt is
     * rethrown so a stopped export ends; any other failure is logged and the UDO is skipped.
     */
    private void exportUdo(JRVisiableResult udo, int starty) {
        try {
            JRObjectRender render = (JRObjectRender) DynamicClassManager.getInstance().getClass((String) udo.getPropertyByName("UDORenderName").getObject()).newInstance();
            if (render != null) {
                render.setProperty(udo);
                if ((Object) udo instanceof JHyperLinkRslt) {
                    if (layoutPass) {
                        Offset offset = (Offset) offsetStack.peek();
                        int x = udo.getX() + offset.dx;
                        columnBoundaries.put(x, udo.getWidth());

                        Color fg = (Color) udo.getPropertyByName("foreground").getObject();
                        Color bg = (Color) udo.getPropertyByName("background").getObject();

                        if (fg != null) {
                            workBook.registerColor(fg);
                        }
                        if (bg != null) {
                            workBook.registerColor(bg);
                        }
                    } else {
                        Offset offset = (Offset) offsetStack.peek();
                        int x = udo.getX() + offset.dx;
                        int y = getYPosition(udo, starty) + offset.dy;
                        int width = udo.getWidth();
                        int height = udo.getHeight();
                        String text = ((JHyperLinkRslt) (Object) udo).getDisplayValue();
                        // A missing display value still produces a block, with empty text.
                        if (text == null) {
                           text = "";
                        }

                        HSSFCellStyle style = getUdoStyle(udo);
                        // The fontSize property is in report units: converted to inches, then
                        // times 72 for points.
                        short fh = (short) (Unit.convertUnitToInch(((Integer) udo.getPropertyByName("fontSize").getObject()).intValue()) * 72);
                        TxtBlock block = new TxtBlock(x, y, width, height, text, style, fh);
                        textBlocks.addElement(block);
                        Object key = blockKey(block);
                        if (blockTable.get(key) == null) {
                            blockTable.put(key, block);
                        }
                    }
                }
            }
        } catch (JRInterruptedException e) {
           throw e;
        } catch (Exception e) {
           JRLog.error(2, e);
        } 
    }

    /**
     * A list render joins its chosen entries with new lines and is written wrapped, a drop-down
     * gives one entry and a text render its text; empty values write nothing. Both passes take the
     * same path here, since only writeMultiValue checks layoutPass.
     */
    private void exportMultiValue(DSMultiValueContainer container) {
       Render render = container.getRender();
       if (render instanceof RenderList) {
          String currentValue = selectedListValue((RenderList) render);
          if (currentValue != null) {
             writeMultiValue(currentValue, container, true);
          }
       } else {
          String currentValue = null;
          if (render instanceof RenderDropDownList) {
             currentValue = selectedDropDownValue((RenderDropDownList) render);
          } else if (render instanceof RenderText) {
             currentValue = render.getText();
          }
          if (currentValue == null || currentValue.length() == 0) {
             return;
          }

          writeMultiValue(currentValue, container, false);
       }
    }

    /**
     * Returns the selected text when it is one of the list's texts, else the first text: texts [A,
     * B] with selection C give A. Null when there is no selection or no texts.
     */
    private String selectedDropDownValue(RenderDropDownList list) {
        String ret = null;
        String temp = list.getSelectedTexts();
        List values = list.getTexts();
        if (temp == null || values == null || values.size() == 0) {
            return ret;
        }
        if (values.contains(temp)) {
            ret = temp;
        } else {
            ret = (String) values.get(0);
        }
        return ret;
    }

    /**
     * Keeps the selected entries that appear among the texts, in selection order, and joins them
     * with new lines; with no selection or no match, all texts are used. Example: texts [A, B, C]
     * with selection [C, X, A] give C and A on two lines, and selection [X] gives all three. Null
     * when the chosen list is empty.
     */
    private String selectedListValue(RenderList list) {
        List valueS = list.getSelectedText();
        List valueT = list.getTexts();
        List value = null;
        if (valueS == null || valueS.size() == 0) {
            value = valueT;
        } else {
           value = new ArrayList(valueS.size());
           boolean hasSeclected = false;
           for (int i = 0; i < valueS.size(); i++) {
              if (valueT.contains(valueS.get(i))) {
                 hasSeclected = true;
                 value.add(valueS.get(i));
              }
           }
           if (!hasSeclected) {
              value = valueT;
           }
        }
        String currentValue = null;
        if (value == null || value.size() == 0) {
           return currentValue;
        }
        StringBuffer buf = new StringBuffer();
        buf.append((String) value.get(0));
        for (int i = 1; i < value.size(); i++) {
           buf.append("\n").append((String) value.get(i));
        }
        currentValue = buf.toString();
        return currentValue;
    }

    /**
     * In the layout pass only list, drop-down and text renders record a column and colours, the
     * same renders that can produce a block in the write pass. In the write pass a text render's
     * value is the field's toString, and empty values write nothing.
     */
    private void exportParameterField(DSParameterField field) {
        Render render = field.getRender();
        if (render != null) {
            if (layoutPass) {
                if (render instanceof RenderList || render instanceof RenderDropDownList || render instanceof RenderText) {
                    Offset offset = (Offset) offsetStack.peek();
                    int x = field.getX() + offset.dx;
                    columnBoundaries.put(x, field.getWidth());

                    // The field colour array can hold null entries, so each one is checked before
                    // registering.
                    Color[] cs = formatCache.getFieldColor(field);
                    for (int i = 0; i < cs.length; i++) {
                        Color c = cs[i];
                        if (c != null) {
                            workBook.registerColor(c);
                        }
                    }
                }
            } else {
               if (render instanceof RenderList) {
                  String currentValue = selectedListValue((RenderList) render);
                  if (currentValue != null) {
                     writeParameterField(currentValue, field, true);
                  }
               } else {
                  String currentValue = null;
                  if (render instanceof RenderDropDownList) {
                     currentValue = selectedDropDownValue((RenderDropDownList) render);
                  } else if (render instanceof RenderText) {
                     currentValue = field.toString();
                  }
                  if (currentValue == null || currentValue.length() <= 0) {
                     return;
                  }
                  writeParameterField(currentValue, field, false);
               }
            }
        }
    }

    /**
     * Builds the block for a parameter field. Unlike exportField, the y is the field's own y plus
     * the offset, without getYPosition. Font name, bold and italic go through getExcelFontInfo,
     * whose result replaces all three; the background is the field's own or the inherited grid
     * background, and only list values have their wrap set.
     */
    private void writeParameterField(String currentValue, DSParameterField field, boolean isRenderList) {
       Offset offset = (Offset) offsetStack.peek();
       int x = field.getX() + offset.dx;
       int y = field.getY() + offset.dy;
       int width = field.getWidth();
       int height = field.getHeight();

       FontInfo ftInfo = formatCache.getFontInfo(field);
       String fontName = ftInfo.getFontName();
       // Report units to inches, times 72 for points; the same value is the block's font size.
       short fh = (short) (Unit.convertUnitToInch(ftInfo.getFontSize()) * 72);

       boolean fBold = readBooleanProperty(field, "Bold");
       boolean fItalic = readBooleanProperty(field, "Italic");
       ExcelFontInfo ft = formatCache.getExcelFontInfo(fontName, fBold, fItalic);
       fontName = ft.getFontFamily();
       fBold = ft.isBold();
       fItalic = ft.isItalic();

       Color fg = getColorValue(field, "Foreground");
       Color bg = getFieldBackground(field);

       short fgIdx = toColorIndex(fg);
       // The fill below is set only when bg is non-null, so the -1 placeholder never reaches the
       // style.
       short bgIdx = (bg == null) ? -1 : toColorIndex(bg);

       Biff8Font bft = workBook.createFont(fontName);
       bft.setFontHeightInPoints(fh);
       bft.setBold(fBold);
       bft.setItalic(fItalic);
       bft.setColorIndex(fgIdx);

       HSSFFont font = workBook.getFont(bft);
       Biff8Style bst = workBook.createStyle(font);
       if (bg != null) {
          bst.setFillForegroundColor(bgIdx);
          bst.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
       }
       if (isRenderList) {
          bst.setWrap(resolveWordWrap(true));
       }
       // TODO: may be cached.
       HSSFCellStyle style = workBook.getStyle(bst);
       TxtBlock block = new TxtBlock(x, y, width, height, currentValue, style, fh);
       textBlocks.addElement(block);
       Object key = blockKey(block);
       if (blockTable.get(key) == null) {
          blockTable.put(key, block);
       }
    }

    /**
     * Builds blocks the same way as writeParameterField, except the text is always black and the
     * background is the container's own Background property with no inheritance. In the layout
     * pass only the column and background colour are recorded.
     */
    private void writeMultiValue(String currentValue, DSMultiValueContainer container, boolean isRenderList) {
       Color bg = getColorValue(container, "Background");
       if (layoutPass) {
          Offset offset = (Offset) offsetStack.peek();
          int x = container.getX() + offset.dx;
          columnBoundaries.put(x, container.getWidth());
          if (bg != null) {
             workBook.registerColor(bg);
          }
       } else {
          Offset offset = (Offset) offsetStack.peek();
          int x = container.getX() + offset.dx;
          int y = container.getY() + offset.dy;
          int width = container.getWidth();
          int height = container.getHeight();
          FontInfo ftInfo = formatCache.getFontInfo(container);
          String fontName = ftInfo.getFontName();
          short fh = (short) (Unit.convertUnitToInch(ftInfo.getFontSize()) * 72);

          boolean fBold = readBooleanProperty(container, "Bold");
          boolean fItalic = readBooleanProperty(container, "Italic");
          ExcelFontInfo ft = formatCache.getExcelFontInfo(fontName, fBold, fItalic);
          fontName = ft.getFontFamily();
          fBold = ft.isBold();
          fItalic = ft.isItalic();

          Color fg = Color.black;
          short fgIdx = toColorIndex(fg);
          short bgIdx = (bg == null) ? -1 : toColorIndex(bg);

          Biff8Font bft = workBook.createFont(fontName);
          bft.setBold(fBold);
          bft.setItalic(fItalic);
          bft.setColorIndex(fgIdx);
          bft.setFontHeightInPoints(fh);
          HSSFFont font = workBook.getFont(bft);
          Biff8Style bst = workBook.createStyle(font);
          if (bg != null) {
             bst.setFillForegroundColor(bgIdx);
             bst.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
          }

          if (isRenderList) {
             bst.setWrap(resolveWordWrap(true));
          }
          // TODO: may be cached.
          HSSFCellStyle style = workBook.getStyle(bst);
          TxtBlock block = new TxtBlock(x, y, width, height, currentValue, style, fh);
          textBlocks.addElement(block);
          Object key = blockKey(block);
          if (blockTable.get(key) == null) {
             blockTable.put(key, block);
          }
       }
    }

    /**
     * True means the paragraph is exported child by child, false that it is merged into one cell.
     * True when formatCache reports a container for it, when the only child is a field, or, with
     * several children, when any exportable child other than paragraph text is a non-field or a
     * field whose position property is 2. A paragraph with no children gives false.
     */
    protected boolean asNotOneObject(DSParagraph paragraph) {
        if (formatCache.hasContainer(paragraph)) {
            return true;
        }
        List children = childrenOf(paragraph.getChildren());
        int size = children.size();
        if (size > 0) {
            if (size == 1) {
                JRObjectResult object = (JRObjectResult) children.get(0);
                if (object instanceof DSField) {
                    return true;
                }
                return false;
            } else {
                for (int i = 0; i < size; i++) {
                    JRObjectResult object = (JRObjectResult) children.get(i);
                    if (!isExportable(object)) {
                    	continue;
                    }
                    if (!(object instanceof DSParagraphText)) {
                        if (!(object instanceof DSField)) {
                            return true;
                        } else {
                            DSField field = (DSField) object;
                            if (CCUtil.getIntPropertyByName(field, "position") == 2) {
                                return true;
                            }
                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     * In the merged case the texts of paragraph-text children and of text-render fields are
     * concatenated into one block, while fields with position 3 are exported afterwards as
     * separate objects relative to the paragraph. In the split case each paragraph text becomes
     * its own block and other children go through exportObject.
     */
    private void exportParagraph(DSParagraph paragraph, int starty) {
        boolean oneParagraph = !asNotOneObject(paragraph);
        if (oneParagraph) {
            List children = childrenOf(paragraph.getChildren());
            int size = children.size();
            String value = "";
            DSField fld = null;
            // Stays true only while the appended text comes from field templates alone, and then
            // the block takes the style of the last field seen instead of the paragraph's.
            boolean isOneField = true;
            ArrayList absoluteList = new ArrayList(2);
            if (size > 0) {
            	List templates = new ArrayList();
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    JRObjectResult object = (JRObjectResult) children.get(i);
                    if (!isExportable(object)) {
                    	continue;
                    }
                    if (object instanceof DSParagraphText) {
                        DSParagraphText paragraphText = (DSParagraphText) object;
                        String temp = paragraphText.getText();
                        if (temp != null) {
                            buf.append(temp);
                        }
                        isOneField = false;
                    } else if (object instanceof DSField) {
                        DSField field = (DSField) object;
                        // Position 3 fields are kept out of the merged text and exported on their
                        // own below.
                        if (getIntProperty(field, "position") == 3) {
                            absoluteList.add(field);
                            isOneField = false;
                        } else {
                        	DSTemplatible template = field.getTemplate();
                        	fld = field;
                        	if (!templates.contains(template)) {
                        		templates.add(template);
                        	}
                            if (((DSField) object).getRender() instanceof RenderText) {
                                String temp = object.toString();
                                // Once more than one distinct template has been seen when a text
                                // field is appended, the text counts as mixed and the paragraph
                                // style is used.
                                if(templates.size() > 1) {
                                    isOneField = false;
                                }
                                if (temp != null) {
                                    buf.append(temp);
                                }
                           }
                        }
                    }
                }
                value = buf.toString();
            }
            // An empty merged text records nothing in either pass. When isOneField holds here, fld
            // is set: paragraph text would have cleared isOneField, so a text-render field
            // supplied the non-empty text.
            if (value.length() != 0) {
                if (layoutPass) {
                    Offset offset = (Offset) offsetStack.peek();
                    int x = paragraph.getX() + offset.dx;
                    columnBoundaries.put(x, paragraph.getWidth());
                    if (isOneField) {
                        // Index 1 of the field colours can be null, and addFieldBlock uses it as
                        // the background; indexes 0 and 2 are registered as given.
                        Color[] cs = formatCache.getFieldColor(fld);
                        workBook.registerColor(cs[0]);
                        workBook.registerColor(cs[2]);
                        if (cs[1] != null) {
                            workBook.registerColor(cs[1]);
                        }
                    } else {
                        Color fg = getColorValue(paragraph, "Foreground");
                        workBook.registerColor(fg);
                    }
                } else {
                    Offset offset = (Offset) offsetStack.peek();
                    int x = paragraph.getX() + offset.dx;
                    int y = getYPosition(paragraph, starty) + offset.dy;
                    int width = paragraph.getWidth();
                    int height = paragraph.getHeight();
                    if (isOneField) {
                        addFieldBlock(x, y, width, height, value, fld);
                    } else {
                        addParagraphBlock(x, y, width, height, value, paragraph);
                    }
                }
            }
            // Absolute fields are exported with the paragraph's origin pushed and their y measured
            // from the paragraph's start y.
            if (absoluteList.size() != 0) {
                offsetStack.push(new Offset((Offset) offsetStack.peek(),
                        paragraph.getX(), getYPosition(paragraph, starty)));
                int sy = paragraph.getStartYPos();
                for (int i = 0; i < absoluteList.size(); i++) {
                    exportObject((JRObjectResult) (DSField) absoluteList.get(i), sy, true);
                }
                offsetStack.pop();
            }
        } else {
            // Split case: children are positioned inside the paragraph, whose origin is pushed for
            // the whole loop.
            offsetStack.push(new Offset((Offset) offsetStack.peek(),
                    paragraph.getX(), getYPosition(paragraph, starty)));
            List children = childrenOf(paragraph.getChildren());
            int sy = paragraph.getStartYPos();
            int size = children.size();

            for (int i = 0; i < size; i++) {
                JRObjectResult object = (JRObjectResult) children.get(i);
                if (isExportable(object)) {
                    if (object instanceof DSParagraphText) {
                        DSParagraphText paragraphText = (DSParagraphText) object;
                        String text = paragraphText.getText();
                        if (text != null && text.length() > 0) {
                            Offset offset = (Offset) offsetStack.peek();
                            int x = paragraphText.getX() + offset.dx;
                            int y = getYPosition(paragraphText, sy) + offset.dy;
                            int width = paragraphText.getWidth();
                            int height = paragraphText.getHeight();
                            // Each non-empty paragraph text is placed at its own position inside
                            // the paragraph.
                            addTextBlock(x, y, width, height, text, paragraphText);
                        }
                    } else {
                        exportObject(object, sy, true);
                    }
                }
            }
            offsetStack.pop();
        }

    }

    /**
     * The background is set on the Biff8Style before lookup, so it is part of the style key.
     */
    private void addFieldBlock(int x, int y, int width, int height, String value, DSField field) {
        // Font face and bold and italic come from the field and are mapped through
        // getExcelFontInfo, whose result replaces them.
        FontInfo ftInfo = formatCache.getFontInfo(field);
        String fontFace = ftInfo.getFontName();
        boolean fBold = getBooleanProperty(field, "Bold");
        boolean fItalic = getBooleanProperty(field, "Italic");
        ExcelFontInfo ft = formatCache.getExcelFontInfo(fontFace, fBold, fItalic);
        String fontname = ft.getFontFamily();
        short fh = (short) (Unit.convertUnitToInch(ftInfo.getFontSize()) * 72);
        Color fg = getColorProperty(field, "Foreground");

        fBold = ft.isBold();
        fItalic = ft.isItalic();

        short fgIdx = toColorIndex(fg);

        Biff8Font bft = workBook.createFont(fontname);
        bft.setBold(fBold);
        bft.setItalic(fItalic);
        bft.setColorIndex(fgIdx);
        bft.setFontHeightInPoints(fh);
        HSSFFont font = workBook.getFont(bft);
        Biff8Style bst = workBook.createStyle(font);
        // Merged field text always asks for wrapping; resolveWordWrap applies the export-wide
        // setting.
        bst.setWrap(resolveWordWrap(true));

        // Index 1 of the field colours is the background; null leaves the cell unfilled.
        Color[] cs = formatCache.getFieldColor(field);
        Color bg = cs[1];
        if (bg != null) {
            short bgIdx = toColorIndex(bg);
            bst.setFillForegroundColor(bgIdx);
            bst.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        }
        HSSFCellStyle style = workBook.getStyle(bst);

        TxtBlock block = new TxtBlock(x, y, width, height, value, style, fh);
        textBlocks.addElement(block);
        Object key = blockKey(block);
        if (blockTable.get(key) == null) {
            blockTable.put(key, block);
        }
    }

    /**
     * Styled from the paragraph's font and foreground and wrapped per resolveWordWrap(true), with
     * no background fill.
     */
    private void addParagraphBlock(int x, int y, int width, int height, String value, DSParagraph paragraph) {
        FontInfo ftInfo = formatCache.getFontInfo(paragraph);
        String fontName = ftInfo.getFontName();
        short fh = (short) (Unit.convertUnitToInch(ftInfo.getFontSize()) * 72);

        boolean fBold = readBooleanProperty(paragraph, "Bold");
        boolean fItalic = readBooleanProperty(paragraph, "Italic");
        ExcelFontInfo ft = formatCache.getExcelFontInfo(fontName, fBold, fItalic);
        fontName = ft.getFontFamily();
        fBold = ft.isBold();
        fItalic = ft.isItalic();

        Color fg = getColorValue(paragraph, "Foreground");
        short fgIdx = toColorIndex(fg);

        Biff8Font bft = workBook.createFont(fontName);
        bft.setBold(fBold);
        bft.setItalic(fItalic);
        bft.setColorIndex(fgIdx);
        bft.setFontHeightInPoints(fh);
        HSSFFont font = workBook.getFont(bft);
        Biff8Style bst = workBook.createStyle(font);

        bst.setWrap(resolveWordWrap(true));
        // TODO: may be cached.
        HSSFCellStyle style = workBook.getStyle(bst);
        TxtBlock block = new TxtBlock(x, y, width, height, value, style, fh);
        textBlocks.addElement(block);
        Object key = blockKey(block);
        if (blockTable.get(key) == null) {
            blockTable.put(key, block);
        }
    }

    /**
     * Walks the table's visible rows through VisibleRowTable and exports each cell's children
     * under three nested offsets: table, row, cell. Children get the table's starty and are marked
     * as table-cell content, so exportField does not cut their text by line. Logic objects of type
     * 1 produce nothing.
     */
    private void exportTable(DSTableObject tableObject, int starty) {

        VisibleRowTable vTable = VisibleRowTable.getInstance(tableObject, formatCache, (byte) 1);
        offsetStack.push(new Offset((Offset) offsetStack.peek(),
                tableObject.getX(), getYPosition(tableObject, starty)));
        while (vTable.hasMoreChild()) {
            LogicObj obj = vTable.nextChild();
            if (obj.getType() == 0) {
                LogicRow row = (LogicRow) obj;
                offsetStack.push(new Offset((Offset) offsetStack.peek(),
                        row.getX(), row.getY()));
                while (row.hasMoreChild()) {
                    TableCellWrap cell = row.nextChild();
                    offsetStack.push(new Offset((Offset) offsetStack.peek(),
                            cell.getX(), cell.getY()));
                    List children = cell.getChildren();
                    int size = children.size();
                    for (int i = 0; i < size; i++) {
                        exportObject((JRObjectResult) children.get(i), starty, false);
                    }
                    offsetStack.pop();
                }
                offsetStack.pop();
            } else if (obj.getType() == 1) {
            }
        }
        offsetStack.pop();
    }

    /**
     * With useTextObjects set, a text object becomes one block: the layout pass records its column
     * if it has children, and the write pass joins the strings of its visible field children. The
     * style comes from the first child field that is not a DSDBField, or the last one if all are;
     * children db1, db2, calc, db3 give calc's style. A non-empty value implies some field was
     * appended, so the style field is set.
     */
    private void exportTextObj(DSTextObj txtobj, int starty) {
        if (useTextObjects) {
            DSField field = null;
            List child = txtobj.getChildren();
            int size = child.size();

            if (size > 0) {
                if (layoutPass) {
                    Offset offset = (Offset) offsetStack.peek();
                    int x = txtobj.getX() + offset.dx;
                    columnBoundaries.put(x, txtobj.getWidth());
                } else {
                    StringBuffer buf = new StringBuffer();
                    for (int i = 0; i < size; i++) {
                        JRObjectResult o = (JRObjectResult) child.get(i);
                        o.getObjectType();
                        // Visibility here comes from the Invisible property, not from
                        // isExportable.
                        boolean visible = !getBooleanProperty(o, "Invisible");
                        if (visible) {
                            if (o instanceof DSField) {
                                DSField tempF = (DSField) o;
                                if (field == null || field instanceof DSDBField) {
                                    field = tempF;
                                }
                                buf.append(tempF.toString());
                            }
                        }
                    }
                    String value = buf.toString();

                    if (value.length() > 0) {
                        Offset offset = (Offset) offsetStack.peek();
                        int x = txtobj.getX() + offset.dx;
                        int y = getYPosition(txtobj, starty) + offset.dy;
                        int width = txtobj.getWidth();
                        int height = txtobj.getHeight();
                        addFieldTextBlock(x, y, width, height, value, field);
                    }
                }
            }
        } else {
            exportContainer((DSContainer) txtobj, starty);
        }
    }

    /**
     * Horizontal (x, width) entries recorded in the layout pass; computeColumnMap turns them into
     * column indices and flushRowBlocks finds each block's column through them.
     */
    private PDTable columnBoundaries = new PDTable(256);

    /**
     * Fields with parsed HTML are exported through their parsed content. Other fields count only
     * when formatCache treats them as text: the layout pass records column and colours, and the
     * write pass writes the formatted value, cut to the lines between start and end line when
     * line-break positions are present.
     */
    private void exportField(DSField field, int starty, boolean isNotTableCellChildren) {
        if (field.getHTMLParsedObject() != null) {
            exportHtmlField(field, starty);
            return;
        }
        if (formatCache.isTextField(field)) {
            if (layoutPass) {
                Offset offset = (Offset) offsetStack.peek();
                int x = field.getX() + offset.dx;
                columnBoundaries.put(x, field.getWidth());

                Color[] cs = formatCache.getFieldColor(field);
                workBook.registerColor(cs[0]);
                workBook.registerColor(cs[2]);
                if (cs[1] != null) {
                    workBook.registerColor(cs[1]);
                }
            } else {
                String text = formatCache.getFieldValue(field);
                if (text != null) {
                    // Each entry holds a line's start offset and length, as the substring calls
                    // below use them.
                    int[][] breaks = field.getLineBreakPos();
                    if (breaks != null) {
                        text = Painter.adjustString(text);
                        int type = field.getObjectType();
                        if (type == DSTemplatible.TEXTFIELD) {
                            int start = field.getStartLine();
                            // A text field whose start line is outside the break table writes
                            // nothing.
                            if (start < 0 || start >= breaks.length) {
                                return;
                            }
                            int end = field.getEndLine();
                            if (end >= 0) {
                                // End is clamped to the last line. Example: breaks {0,5}, {6,4},
                                // {11,3} with start 1 and end 5 clamp end to 2 and keep characters
                                // 6 up to 14.
                                end = (Math.min(breaks.length - 1, end) < 0) ? 0 : Math.min(breaks.length - 1, end);
                                text = text.substring(breaks[start][0], breaks[end][0] + breaks[end][1]);
                            }
                        } else if (isNotTableCellChildren) {
                            if (text.length() > 50) {
                                int start = field.getStartLine();
                                int end = field.getEndLine();
                                if (end < 0) {
                                    JRLog.error(2, 2405109, new Object[] { Integer.valueOf(text.length()), Integer.valueOf(end) });
                                    return;
                                }
                                end = (Math.min(breaks.length - 1, end) < 0) ? 0 : Math.min(breaks.length - 1, end);
                                text = text.substring(breaks[start][0], breaks[end][0] + breaks[end][1]);
                            } else if (field.getStartLine() > 0) {
                                return;
                            }
                        }
                    }

                    Offset offset = (Offset) offsetStack.peek();
                    int x = field.getX() + offset.dx;
                    // Unlike parameter fields, the y goes through getYPosition relative to starty.
                    int y = getYPosition(field, starty) + offset.dy;
                    int width = field.getWidth();
                    int height = field.getHeight();
                    addFieldTextBlock(x, y, width, height, text, field);
                }
            }
        }
    }

    /**
     * The parsed HTML object is exported with the field's origin pushed and the field's start y,
     * so its parts are positioned inside the field.
     */
    private void exportHtmlField(DSField field, int starty) {
        offsetStack.push(new Offset((Offset) offsetStack.peek(), field.getX(), getYPosition(field, starty)));
        exportObject(field.getHTMLParsedObject(), field.getStartYPos(), true);
        offsetStack.pop();
    }

    /**
     * True when formatCache allows the object and its type is not one of the listed shapes, lines,
     * boxes, charts, pictures, media, controls and G_MAP, which produce no cells.
     */
    private boolean isExportable(JRObjectResult object) {
        boolean f = formatCache.isExport(object);
        if (f) {
            switch (object.getObjectType()) {
            case DSTemplatible.ARCSHAPE:
            case DSTemplatible.OVALSHAPE:
            case DSTemplatible.ROUNDBOXSHAPE:
            case DSTemplatible.LINE:
            case DSTemplatible.BOX:
            case DSTemplatible.CHARTPLATFORM:
            case DSTemplatible.PICTURE:
            case DSTemplatible.MEDIAFIELD:
            case DSTemplatible.FILTER_CONTROL:
            case DSTemplatible.NAVIGATE_BUTTON:
            case DSTemplatible.SLIDER:
            case DSTemplatible.G_MAP:
                f = false;
                break;
            default:
                break;
            }
        }
        return f;
    }

    /**
     * For one paragraph text. The layout pass registers its foreground and any background and
     * records its column; the write pass builds a style from its font and colours and fills the
     * background only when one was given.
     */
    private void addTextBlock(int x, int y, int width, int height, String text, DSParagraphText pgText) {
        Color fg = getColorValue(pgText, "Foreground");
        Color bg = getColorValue(pgText, "Background");
        if (layoutPass) {
            workBook.registerColor(fg);
            if (bg != null) {
                workBook.registerColor(bg);
            }
            columnBoundaries.put(x, width);
        } else {
            FontInfo ftInfo = formatCache.getFontInfo(pgText);
            String fontName = ftInfo.getFontName();
            short fh = (short) (Unit.convertUnitToInch(ftInfo.getFontSize()) * 72);

            boolean fBold = readBooleanProperty(pgText, "Bold");
            boolean fItalic = readBooleanProperty(pgText, "Italic");
            ExcelFontInfo ft = formatCache.getExcelFontInfo(fontName, fBold, fItalic);
            fontName = ft.getFontFamily();
            fBold = ft.isBold();
            fItalic = ft.isItalic();

            short fgIdx = toColorIndex(fg);
            short bgIdx = (bg == null) ? -1 : toColorIndex(bg);

            Biff8Font bft = workBook.createFont(fontName);
            bft.setBold(fBold);
            bft.setItalic(fItalic);
            bft.setColorIndex(fgIdx);
            bft.setFontHeightInPoints(fh);
            HSSFFont font = workBook.getFont(bft);
            Biff8Style bst = workBook.createStyle(font);
            if (bgIdx != -1) {
                bst.setFillForegroundColor(bgIdx);
                bst.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
            }
            // TODO: may be cached.
            HSSFCellStyle style = workBook.getStyle(bst);
            TxtBlock block = new TxtBlock(x, y, width, height, text, style, fh);
            textBlocks.addElement(block);
            Object key = blockKey(block);
            if (blockTable.get(key) == null) {
                blockTable.put(key, block);
            }
        }

    }

    /**
     * Holds only fonts whose inputs cannot change between instances of the template; see
     * getFieldStyle.
     */
    private Hashtable fontCache = new Hashtable(); /* template -> HSSFFont */

    private Hashtable uncacheableTemplates = new Hashtable(); /* template -> Boolean.TRUE */

    /**
     * Builds a field's cell style and caches it by template when nothing in it can differ between
     * instances. canStore is cleared by a template already marked uncacheable, a FontInfo that
     * cannot be cached, bold, italic, foreground, background or border colour driven by a formula,
     * a background inherited from parents, or a word-wrap value formatCache cannot cache.
     */
    private HSSFCellStyle getFieldStyle(DSField field) {
        Object key = field.getTemplate();
        HSSFCellStyle value = (HSSFCellStyle) styleCache.get(key);
        if (value != null) {
            return value;
        }

        // A hit here means an earlier call built this template's style without storing it, since a
        // stored style is returned above; so this style is not stored either.
        HSSFFont font = (HSSFFont) fontCache.get(key);
        boolean canStore = true;
        if (font == null) {
            if (uncacheableTemplates.containsKey(key)) {
                canStore = false;
            }
            FontInfo ftInfo = formatCache.getFontInfo(field);
            String fontFace = ftInfo.getFontName();
            boolean fBold = getBooleanProperty(field, "Bold");
            boolean fItalic = getBooleanProperty(field, "Italic");
            if (canStore) {
                canStore = ftInfo.isCanBeCache();
            }
            if (canStore) {
                canStore = !CCUtil.isChangeByFormularProperty(field, "Bold");
                if (canStore) {
                    canStore = !CCUtil.isChangeByFormularProperty(field, "Italic");
                }
            }
            ExcelFontInfo fontInfo = formatCache.getExcelFontInfo(fontFace, fBold, fItalic);
            String fontname = fontInfo.getFontFamily();
            short fh = (short) (Unit.convertUnitToInch(ftInfo.getFontSize()) * 72);
            Color fg = getColorProperty(field, "Foreground");

            Biff8Font bft = workBook.createFont(fontname);
            bft.setFontHeightInPoints(fh);
            bft.setItalic(fontInfo.isItalic());
            bft.setBold(fontInfo.isBold());
            bft.setColorIndex(toColorIndex(fg));
            font = workBook.getFont(bft);
            if (canStore) {
                canStore = !CCUtil.isChangeByFormularProperty(field, "Foreground");
            }
            if (canStore) {
                fontCache.put(key, font);
            } else {
                // Later calls for this template rebuild the font and never store the style.
                uncacheableTemplates.put(key, Boolean.TRUE);
            }
        } else {
            canStore = false;
        }
        Color bg = getColorProperty(field, "Background");
        if (bg == null) {
            // An inherited background depends on the field's parents, so the style is not cached.
            bg = getGridBackground(field);
            canStore = false;
        } else {
            if (canStore) {
                canStore = !CCUtil.isChangeByFormularProperty(field, "Background");
            }
        }
        short bgIdx = (bg == null) ? -1 : toColorIndex(bg);

        int halign = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
        int valign = CCUtil.getIntPropertyByName(field, "VerticalAlignment");
        boolean wordWrap = formatCache.getWordWrap(field);

        Color borderColor = getColorProperty(field, "BorderColor");

        FldBorderInfo bd;
        // A failure reading the border style falls back to a default FldBorderInfo.
        try {
            bd = formatCache.getExcelBorderStyle(field);
        } catch (IOException e) {
            bd = new FldBorderInfo();
        }

        Biff8Style bstyle = workBook.createStyle(font);
        if (bg != null) {
            bstyle.setFillForegroundColor(bgIdx);
            bstyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        }
        bstyle.setWrap(wordWrap);
        if (canStore) {
            canStore = formatCache.canCacheWordWrap(field);
        }

        setHorizontalAlignment(bstyle, halign);
        setVerticalAlignment(bstyle, valign);
        short borderColorIndex = toColorIndex(borderColor);
        bstyle.setTopBorderColor(borderColorIndex);
        bstyle.setBottomBorderColor(borderColorIndex);
        bstyle.setLeftBorderColor(borderColorIndex);
        bstyle.setRightBorderColor(borderColorIndex);
        if (canStore) {
            canStore = !CCUtil.isChangeByFormularProperty(field, "BorderColor");
        }
        bstyle.setBorderTop(bd.getTopBorder());
        bstyle.setBorderBottom(bd.getBottomBorder());
        bstyle.setBorderLeft(bd.getLeftBorder());
        bstyle.setBorderRight(bd.getRightBorder());
        HSSFCellStyle style = workBook.getStyle(bstyle);
        if (canStore) {
            styleCache.put(key, style);
        }

        return style;
    }


    /**
     * Style for a hyperlink UDO from its own font, colour, alignment and wordWrap properties; the
     * wrap still passes through resolveWordWrap.
     */
    private HSSFCellStyle getUdoStyle(JRVisiableResult udo) {
       FontInfo ftInfo = formatCache.getUdoFontInfo(udo);
       String fontname = ftInfo.getFontName();
       Color fg = (Color) udo.getPropertyByName("foreground").getObject();

       short fgIdx = toColorIndex(fg);
       boolean fBold = ((Boolean) udo.getPropertyByName("fontBold").getObject()).booleanValue();
       boolean fItalic = ((Boolean) udo.getPropertyByName("fontItalic").getObject()).booleanValue();

       short fh = (short) Unit.convertUnitToInch(ftInfo.getFontSize() * 72);

       Biff8Font bft = workBook.createFont(fontname);
       bft.setBold(fBold);
       bft.setColorIndex(fgIdx);
       bft.setItalic(fItalic);
       HSSFFont font = workBook.getFont(bft);

       int halign = CCUtil.getIntPropertyByName(udo, "HorizontalAlignment");
       int valign = CCUtil.getIntPropertyByName(udo, "VerticalAlignment");

       Color bg = (Color) udo.getPropertyByName("background").getObject();
       short bgIdx = (bg == null) ? -1 : toColorIndex(bg);

       boolean wordWrap = getBooleanProperty(udo, "wordWrap");

       Biff8Style bStyle = workBook.createStyle(font);
       if (bg != null) {
          bStyle.setFillForegroundColor(bgIdx);
          bStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
       }
       bStyle.setWrap(resolveWordWrap(wordWrap));

       setHorizontalAlignment(bStyle, halign);
       setVerticalAlignment(bStyle, valign);
       return workBook.getStyle(bStyle);
    }

    /**
     * Styled by getFieldStyle; the block's font size is the FontSize property converted from
     * report units to points.
     */
    private void addFieldTextBlock(int x, int y, int width, int height, String str, DSField field) {
        int type;
        HSSFCellStyle style = getFieldStyle(field);
        short fh = (short) (Unit.convertUnitToInch(getIntProperty(field, "FontSize")) * 72);
        type = mapType(1111);

        TxtBlock block = new TxtBlock(x, y, width, height, str, style, fh);
        textBlocks.add(block);
        Object key = blockKey(block);
        if (blockTable.get(key) == null) {
            blockTable.put(key, block);
        }
    }

    private void setVerticalAlignment(Biff8Style bstyle, int valign) {
        // 1 - top, 0 - center, 2 - bottom, default: justify
        switch (valign) {
        case 0:
            bstyle.setVerAlignment(HSSFCellStyle.VERTICAL_CENTER);
            break;
        case 1:
            bstyle.setVerAlignment(HSSFCellStyle.VERTICAL_TOP);
            break;
        case 2:
            bstyle.setVerAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
            break;
        default:
            bstyle.setVerAlignment(HSSFCellStyle.VERTICAL_JUSTIFY);
            break;
        }
    }

    private void setHorizontalAlignment(Biff8Style bstyle, int halign) {
        // 0 - left, 1 - right, 2 - center, default: justify
        switch (halign) {
        case 0:
            bstyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
            break;
        case 1:
            bstyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
            break;
        case 2:
            bstyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
            break;
        default:
            bstyle.setAlignment(HSSFCellStyle.ALIGN_JUSTIFY);
            break;
        }
    }

    /**
     * The field's own Background property first, then the grid or inherited background.
     */
    private Color getFieldBackground(DSField field) {
        Color ret = null;
        ret = getColorProperty(field, "Background");
        if (ret == null) {
           ret = getGridBackground(field);
        }
        return ret;
    }

    /**
     * A cross-tab cell uses its grid fill colour; otherwise, or when that is null, the background
     * comes from the parents.
     */
    private Color getGridBackground(DSField field) {
        Color ret = null;
        if (((JRObjectResult) field.getParent()).getObjectType() == DSTemplatible.CROSS_TAB) {
            CTGridInfo gridInfo = ((DSCTField) field).getParentGridInfo();
            ret = gridInfo.fillColor;
            if (ret == null) {
               ret = getInheritedBackground(field);
            }
        } else {
           ret = getInheritedBackground(field);
        }
        return ret;
    }

    /**
     * Looks at most two container levels up, passing over paragraphs by recursing from them. A
     * section, table row or body whose BackgroundType is not 0 ends the search with null;
     * otherwise its Background is used, and if that is null the next level is checked by the same
     * rule. Example: a field in a row without background inside a body with BackgroundType 0 gets
     * the body's Background.
     */
    private Color getInheritedBackground(JRVisiableResult object) {
        Color ret = null;
        if (object.getParent() != null) {
           Containable container = object.getParent();
            if (container instanceof DSContainer) {
                DSContainer con = (DSContainer) container;
                if (con.getObjectType() == DSTemplatible.PARAGRAPH) {
                   ret = getInheritedBackground(con);
                } else {
                    if (con instanceof DSSection || con instanceof DSTableRow || con instanceof DSBody) {
                        int type = CCUtil.getIntPropertyByName(con, "BackgroundType");
                        if (type != 0) {
                            return ret;
                        }
                    }
                    ret = getColorProperty(con, "Background");
                    if (ret == null && con.getParent() != null) {
                       Containable con2 = con.getParent();
                        if (con2 instanceof DSContainer) {
                            if (con2 instanceof DSSection || con2 instanceof DSTableRow || con2 instanceof DSBody) {
                                int type = CCUtil.getIntPropertyByName((JRObjectResult) con2, "BackgroundType");
                                if (type != 0) {
                                    return ret;
                                }
                            }
                            ret = getColorProperty((JRObjectResult) con2, "Background");
                        }
                    }
                }
            }
        }
        return ret;
    }

    // -7 maps to 4, the listed numeric type codes to 0, everything else to 1
    private int mapType(int type) {
        int ret = 1;
        switch (type) {
        case -7:
            ret = 4;
            break;
        case -6:
        case -5:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            ret = 0;
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * Returns obj's y relative to its parent's origin. Objects directly on a page and tables use
     * their own y, and objects with start y 0 use y minus starty; other objects with a non-zero
     * start y give 0, except sections. Such a section inside a section object or an embedded
     * sub-report gets its y minus the parent's start y, at least 0, and 0 otherwise: y 300 in a
     * parent starting at 120 gives 180.
     */
    private int getYPosition(JRVisiableResult obj, int starty) {
        if (obj.getParent() instanceof DSPage) {
        	return obj.getY();
        }
        if (obj instanceof DSTable) {
        	return obj.getY();
        }
        if (obj.getStartYPos() == 0) {
        	return obj.getY() - starty;
        }
        if (!(obj instanceof DSSection)) {
        	return 0;
        }
        int totalH = 0, yPixel = 0;
        if (obj.getStartYPos() != 0) {
            int repeatHeight = 0;
            if (obj instanceof DSSection) {
                JRObjectResult temp = (JRObjectResult) ((DSSection) obj).getParent();
                if (temp.getObjectType() == DSTemplatible.SECTION_OBJECT || (temp.getObjectType() == DSTemplatible.SUB_REPORT && CCUtil.getBooleanPropertyByName(obj, "Embedded"))) {
                    repeatHeight = Math.max(0, ((DSSection) obj).getY() - ((DSSubReport) temp).getStartYPos());
                }
            }
            totalH = repeatHeight;
            if (totalH > 0) {
               yPixel = totalH;
            } else {
               yPixel = 0;
            }
        }
        return yPixel;
    }

    /**
     * Writes the current page's blocks. Row keys in blockTable are sorted and clustered into rows,
     * each key's value is replaced by its row index, and every block in textBlocks is placed in
     * its row. Rows go below currentRow, on a new sheet first when one is pending or the page
     * would not fit; each block becomes a string cell in its column, and columnWidths keeps the
     * widest estimate per column.
     */
    private void flushRowBlocks() {
        int size = blockTable.size();
        // Nothing was collected for this page, so no rows are added and no sheet is created.
        if (size == 0) {
        	return;
        }
        
        // Insertion sort of the representative blocks by y, then by height for equal y.
        TxtBlock[] pos = new TxtBlock[size];
        int len = 0;
        int position = 0;
        Enumeration e = blockTable.elements();
        while (e.hasMoreElements()) {
            TxtBlock block = (TxtBlock) e.nextElement();
            int i;
            for (i = 0; i < len; i++) {
                if (block.y < pos[i].y || block.y == pos[i].y && block.height < pos[i].height) {
                    break;
                }
            }
            System.arraycopy(pos, i, pos, i + 1, len - i);
            pos[i] = block;
            len++;
        }
        // Same clustering as computeColumnMap, but a key joins the current row when its y is below
        // the y plus half the height of the shortest block seen in that row. Example: (y 0, h 20),
        // (y 8, h 12), (y 14, h 10) give limit 10, so y 8 joins row 0 and the limit becomes 14; y
        // 14 is not below 14 and starts row 1.
        int limitY = pos[0].y + pos[0].height / 2;
        int prevHeight = pos[0].height;
        blockTable.put(blockKey(pos[0]), position);
        for (int j = 0; j < len; j++) {
            if (pos[j].y < limitY) {
                blockTable.put(blockKey(pos[j]), position);
                if (pos[j].height < prevHeight) {
                    limitY = pos[j].y + pos[j].height / 2;
                    prevHeight = pos[j].height;
                }
            } else {
               // From here each blockTable value is the Integer row index, no longer a TxtBlock.
               blockTable.put(blockKey(pos[j]), ++position);
               limitY = pos[j].y + pos[j].height / 2;
               prevHeight = pos[j].height;
            }
        }
        List pageRows = new ArrayList();
        for (int i = 0; i <= position; i++) {
            pageRows.add(new Vector());
        }
        len = textBlocks.size();
        TxtBlock temp = null;
        for (int i = 0; i < len; i++) {
            temp = (TxtBlock) textBlocks.get(i);
            // Every block's key is present, because each block put its key when it was created.
            position = ((Integer) blockTable.get(blockKey(temp))).intValue();
            List line = (Vector) pageRows.get(position);
            line.add(temp);
        }
        blockTable.clear();
        int rowN = pageRows.size();

        // The first page or a pending break opens a new sheet; otherwise the page moves to a new
        // sheet, after the old sheet's widths are applied, when currentRow + rowN + 1 reaches
        // rowsPerSheet. Example: with 65000 rows per sheet, 64990 written and 10 new rows, 65001
        // is not below the limit, so a new sheet starts.
        if (sheet == null || newSheetPending) {
            startNewSheet();
        } else {
            if (currentRow + rowN + 1 >= rowsPerSheet) {
               applyColumnWidths();
               startNewSheet();
            }
        }
        
        for (int r = 0; r < rowN; r++) {
            List line = (List) pageRows.get(r);
            if (line.isEmpty()) {
                continue;
            }
            int rowIndex = r + currentRow;
            // Indices past 65535 exceed the .xls row range; the rest of the page is dropped with
            // an error.
            if (rowIndex > 65535) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2402207);
                }
                break;
            }
            // TODO can getRow return null?
            HSSFRow row = sheet.getRow(r + currentRow);
            for (int k = 0; k < line.size(); k++) {
                TxtBlock fld = (TxtBlock) line.get(k);

                // The column comes from the boundary for the block's x and width, so every block
                // built in the write pass needs a matching put from the layout pass and getPD has
                // to return that same key.
                short sPos = ((Short) columnIndexMap.get(columnBoundaries.getPD(fld.x, fld.width))).shortValue();
                // An .xls sheet has 256 columns, so a cell beyond index 255 is logged and skipped.
                if (sPos > 255) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2402208, new Object[] { Integer.valueOf(rowIndex), Integer.valueOf(sPos), fld.text });
                    }
                    continue;
                }

                HSSFCell cell = row.createCell(sPos);
                fillCell(cell, fld);
                cell.setCellStyle(fld.sty);
                int tempInt = 0;
                int fldLength = 0;

                // For multi-line text the width estimate uses the longest segment that ends at a
                // line break.
                if (!(fld.text.indexOf("\n") == -1)) {
                    String tempStr = fld.text;
                    int tempIndexN;
                    for (int indexN = 0; (tempIndexN = tempStr.indexOf("\n", indexN)) != -1; indexN = tempIndexN + 1) {
                        if ((tempIndexN - indexN) > fldLength) {
                            fldLength = tempIndexN - indexN;
                        }
                    }
                } else {
                    fldLength = fld.text.length();
                }
                
                // Lengths of 3 or less count as 4.
                if (fldLength <= 3)
                    fldLength = 4;
                // Estimate capped at Short.MAX_VALUE. Example: "Total" at 10 points gives 5 * 10 *
                // 1.38 * 21 = 1449, a block 200 wide gives 200 / 1.62 = 123, and the smaller 123
                // is used.
                tempInt = (int) (fldLength * fld.fontsize * 1.38 * 21);
                if (tempInt > Short.MAX_VALUE) {
                    tempInt = Short.MAX_VALUE;
                }
                short strWidth = (short) tempInt;
                tempInt = (int) (fld.width / 1.62);
                if (tempInt > Short.MAX_VALUE) {
                    tempInt = Short.MAX_VALUE;
                }
                short fldWidth = (short) tempInt;
                short tempWidth = strWidth > fldWidth ? fldWidth : strWidth;

                // A column keeps the largest width any of its cells asked for on this sheet.
                if (tempWidth > columnWidths[sPos]) {
                    columnWidths[sPos] = tempWidth;
                }
            }
        }
        // currentRow advances by the full row count of the page, including rows skipped as empty.
        currentRow += rowN;
        textBlocks.removeAllElements();
    }

    /**
     * Creates the next named sheet and points the sheet wrapper at it; column widths restart at
     * -1, rows at 0, and a pending break is cleared.
     */
    private void startNewSheet() {
        HSSFSheet st = workBook.createSheet(nextSheetName());
        if (sheet == null) {
            sheet = new Biff8SheetWrap(st);
        } else {
           sheet.setCurrentSheet(st);
        }
        resetColumnWidths();
        currentRow = 0;
        newSheetPending = false;
    }

    /**
     * Rows already used on the current sheet; reset by startNewSheet and advanced by each flush.
     */
    private int currentRow = 0;

    /**
     * Estimated width per column for the current sheet, sized by computeColumnMap; -1 means no
     * cell has set it yet.
     */
    private short[] columnWidths;

    /**
     * Hands the widths to the current sheet; nothing happens before the first sheet exists.
     */
    private void applyColumnWidths() {
        if (columnWidths != null && sheet != null) {
            sheet.setColumnWidth(columnWidths);
        }
    }

    private void resetColumnWidths() {
        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = -1;
        }
    }

    private void fillCell(HSSFCell cell, TxtBlock fld) {
        writeCellValue(cell, fld);
    }

    /**
     * Text longer than 32767 characters, the .xls cell limit, is cut to that length; every cell is
     * written as a string.
     */
    private void writeCellValue(HSSFCell cell, TxtBlock fld) {
        String va = fld.text;
        if (va.length() > 32767) {
           va = va.substring(0, 32767);
        }
        cell.setCellValue(va);
        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
    }

    /**
     * Palette index the workbook gives the colour.
     */
    private short toColorIndex(Color color) {
        return workBook.getColorIndex(color);
    }

    /**
     * When wordWrapAlways is set (type 0), the caller's value is used. Otherwise the result is the
     * never flag itself: true for type 2, false for type 1.
     */
    private boolean resolveWordWrap(boolean wordWrap) {
        if (wordWrapAlways) {
            return wordWrap;
        } else {
            return wordWrapNever;
        }
    }

    /**
     * try to unwrap DSReference object
     */
    private JRObjectResult dereference(JRObjectResult object) {
        // Follows a chain of references until it reaches an object that is not a reference.
        for (int type = object.getObjectType(); type == DSTemplatible.REFERENCE; type = object.getObjectType()) {
           object = ((DSReference) object).getRefData();
        }
        return object;
    }

    /**
     * Vertical (y, height) entries used to build row keys for blocks.
     */
    private PDTable rowBoundaries = new PDTable(256);

    /**
     * Returns the list unchanged.
     */
    private List childrenOf(List list) {
        return list;
    }

    /**
     * Blocks with equal y and height share this key; blockTable is filled and read with keys from
     * separate calls to it.
     */
    private Object blockKey(TxtBlock textBlock) {
        return rowBoundaries.getPD(textBlock.y, textBlock.height);
    }

    private Color getColorProperty(JRObjectResult obj, String key) {
        return CCUtil.getColorPropertyByName(obj, key);
    }
    
    /**
     * Casts the property's raw value to Color without going through CCUtil.
     */
    private Color getColorValue(JRObjectResult obj, String key) {
        return (Color) obj.getPropertyByName(key).getObject();
    }

    private boolean getBooleanProperty(JRObjectResult obj, String key) {
        return CCUtil.getBooleanPropertyByName(obj, key);
    }

    /**
     * Unboxes the property's raw value, so that value has to be a Boolean.
     */
    private boolean readBooleanProperty(JRObjectResult object, String key) {
        return ((Boolean) object.getPropertyByName(key).getObject()).booleanValue();
    }

    private int getIntProperty(JRObjectResult obj, String key) {
        return CCUtil.getIntPropertyByName(obj, key);
    }

    private int getNumberProperty(JRObjectResult object, String key) {
      return ((Number) object.getPropertyByName(key).getObject()).intValue();
    }
    
    private String getStringProperty(JRObjectResult obj, String key) {
    	return CCUtil.getStringPropertyByName(obj, key);
    }
    private String getTrimmedStringProperty(JRObjectResult object, String key) {
        return ((String) object.getPropertyByName(key).getObject()).trim();
    }

    /**
     * One cell to write: the absolute position and size of its source object, its text, its cell
     * style and the font size the width estimate uses.
     */
    class TxtBlock {
        int x;

        int y;

        int width;

        int height;

        String text;

        short fontsize;

        HSSFCellStyle sty;

        public TxtBlock(int x1, int y1, int w, int h, String value, HSSFCellStyle style, short fontSize) {
            x = x1;
            y = y1;
            width = w;
            height = h;
            text = value;
            sty = style;
            fontsize = fontSize;
        }
    }

}
