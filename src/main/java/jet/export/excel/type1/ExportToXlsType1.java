/*
 * Exports one or more report communicators into a single Excel workbook, in XLS or XLSX form, and
 * writes it to a file or to a caller's stream. exportWorkbook creates the format cache and the
 * Excel factory, calls writeSheets once per communicator in list order, and outputs the workbook
 * only after the last one. writeSheets makes two passes over a communicator's pages. The first
 * pass registers dynamic charts and builds one column template shared by all pages. The second
 * builds a row template per page, turns printable objects into cells with createCell, and hands
 * them to a sheet maker that may open new sheets. Report-to-report links collected in the second
 * pass are resolved at its end, once each linked page's sheet and start row is known.
 */
package jet.export.excel.type1;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.FileFormatInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.PageInfoSetup;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.LongKeyHashtable;
import jet.export.util.URLEncoder;
import jet.util.EngineErrorListener;
import jet.util.TreeIterater;

/**
 * This class exports the reports to an excel file.
 *
 */
public class ExportToXlsType1 extends AbstractExporter {
    /**
     * wordWrap type.
     */
    private final int wordWrapType;

    /**
     * exportShape.
     */
    private final boolean exportShape;

    /**
     * is share label.
     */
    private final boolean shareLabel;

    /**
     * the factor to handle the small gaps between rows or columns.
     */
    private final float mergeGapFactor;

    /**
     * Printer header text; createPageSetup applies it only when it is non-null and non-empty.
     */
    private final String printPageHeader;

    /**
     * Printer footer text; createPageSetup applies it under the same non-null, non-empty rule as
     * the header.
     */
    private final String printPageFooter;

    /**
     * Print-gridlines flag passed into the page setup of each communicator's first sheet and to
     * the split manager.
     */
    private final boolean printGridlines;

    /**
     * Gridline display flag handed to the sheet makers and the split manager; the constructor sets
     * it from the same value as printGridlines.
     */
    private final boolean showGridlines;

    /**
     * 
     * The enumeration of communicators.
     */
    private CommEnumeration commEnumeration;

    /**
     * The formatter cache.
     * 
     * @see jet.export.excel.type1.ReportFormatCache
     */
    private ReportFormatCache formatCache;

    /**
     * The image engine to handle all images.
     */
    private ImageEngine imageEngine;

    /**
     * The current page number.
     */
    private int currentPageNum;

    /**
     * Cell states kept in the per-page area grid that writeSheets allocates. A new byte array
     * starts at zero, so every slot begins as EMPTY_CELL.
     */
    public static final byte EMPTY_CELL = 0x0;

    /**
     * createCell writes this value into the grid slot where each text cell starts.
     */
    public static final byte HOLD_CELL = 0x1;

    public static final byte PROCESSED_CELL = 0x2;

    /**
     * Row limit per sheet for the current communicator, read from its first header in writeSheets
     * and capped at maxRowCount.
     */
    private int maxRowsPerSheet;

    public static final byte FILE_FORMAT_XLS = 1;

    public static final byte FILE_FORMAT_XLSX = 2;

    /**
     * Fixed by the constructor; it chooses the extension appended in exportToFile and the kind of
     * factory created in exportWorkbook.
     */
    private byte fileFormat = FILE_FORMAT_XLSX;

    /**
     * The factory, format info and workbook exist only while exportWorkbook runs; its finally
     * block clears them.
     */
    private ExcelFactory excelFactory;

    private FileFormatInfo fileFormatInfo;

    private ExcelWorkBook excelWorkBook;

    /**
     * Links from report fields to other report pages, keyed by sheet name with a Vector of Object
     * arrays per sheet. writeSheets gives a new table to the split manager and sheet maker, and
     * writeReportLinks consumes and empties it.
     */
    private Hashtable reportLinks;

    /**
     * Index into _commuList of the communicator being exported. It also forms the first part of
     * every linked-report key.
     */
    private int commIndex;

    /**
     * Read once at class load. It sets mergeGapFactor to 1 or 0 for every exporter.
     */
    private static boolean mergeSmallGaps;

    /**
     * Number of pages between progress trace messages in both passes; defaults to 100.
     */
    private static int pageNumLogInterval = 100;

    /**
     * <p>
     * Property to set merge small gaps between rows or columns. by default is "true"
     */
    static {
        mergeSmallGaps = true;
        // Only the exact string "false" turns gap merging off; any other value, including "FALSE",
        // leaves it on.
        String value = System.getProperty("jreport.excel.MergeSmallGaps");
        if (value != null && value.equals("false")) mergeSmallGaps = false;

        value = System.getProperty("jreport.excel.PageNumLogInterval");
        if (value != null && value.length() > 0) {
            try {
                // A value that is not a number is logged and leaves the default of 100 in place.
                pageNumLogInterval = Integer.parseInt(value);
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "Failed to parse PageNumLogInterval.");
                    JRLog.error(2, e);
                }
            }
            // Values below 1 become 1, so the modulo in the page loops never divides by zero; for
            // example "0" and "-5" both give 1.
            if (pageNumLogInterval < 1) {
                pageNumLogInterval = 1;
            }
        }
    }

    /**
     * ExportToXlsType1 constructor.
     * 
     * @param commuList
     *            The communicator.
     * @param excelParameter
     *            The ExcelParameter parameter.
     */
    public ExportToXlsType1(Communicator[] commuList, ExcelParameter excelParameter) throws ExpException {
        // Only stores settings; no workbook or stream work happens until exportToFile or
        // exportToStream is called.
        _commuList = commuList;
        wordWrapType = excelParameter.getWordWrapType();
        exportShape = excelParameter.isExportShape();

        imageEngine = new ImageEngine();
        shareLabel = excelParameter.isShareLabel();
        // 1 when gap merging is on and 0 when it is off; the template makers and the split manager
        // receive it as a factor.
        mergeGapFactor = mergeSmallGaps ? 1 : 0;

        printPageHeader = excelParameter.getPrintPageHeader();
        printPageFooter = excelParameter.getPrintPageFooter();
        printGridlines = excelParameter.isPrintGridlines();
        // Gridlines shown on screen follow the print gridline setting.
        showGridlines = this.printGridlines;

        // Any parameter not flagged as XLS produces XLSX.
        fileFormat = excelParameter.isXlsFormat() ? FILE_FORMAT_XLS : FILE_FORMAT_XLSX;
        // One table shared by the split manager and every sheet maker that writeSheets creates.
        sharedCache = new Hashtable();
    }

    /**
     * Export the communicator to an excel file.
     * 
     * @param fileName
     *            The file to export to.
     * @return The exported file names.
     */

    public List exportToFile(String fileName) throws ExpException, JRStopEngineException {
        // Appends the format's extension unless the name already ends with it, so "sales" becomes
        // "sales.xlsx". The check is case-sensitive, and under XLSX "a.xls" becomes "a.xls.xlsx".
        if (fileFormat == FILE_FORMAT_XLS) {
            if (!fileName.endsWith(".xls")) fileName += ".xls";
        } else if (fileFormat == FILE_FORMAT_XLSX) {
            if (!fileName.endsWith(".xlsx")) fileName += ".xlsx";
        }

        checkFilePathExist(fileName);

        try {
            // The disk store creates the destination, and the adjusted name, not the File, is what
            // gets returned.
            File dest = exportAuxInfo.getDiskStore().createFile(fileName);
            FileOutputStream fos = new FileOutputStream(dest);
            BufferedOutputStream output = new BufferedOutputStream(fos);
            try {
                exportWorkbook(output);
            } finally {
                // The stream is closed and the disk store told about the file even when exporting
                // throws, so a partly written file is still passed to fileUpdated.
                output.close();
                exportAuxInfo.getDiskStore().fileUpdated(dest);
            }
        } catch (IOException ioe) {
            // IO failures go to treatIOException with the file name; document and out-of-space
            // errors are wrapped in ExpException.
            treatIOException(ioe, fileName, true);
        } catch (DocumentException e) {
            throw new ExpException(e);
        } catch (OutOfSpaceException e) {
            throw new ExpException(e);
        }

        // Returns a one-element list holding the name with its extension.
        Stack files = new Stack();
        files.push(fileName);
        return files;
    }

    /**
     * Export the communicator to an output stream.
     * 
     * @param os
     *            The output stream to export to.
     */
    public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException {
        // The stream is validated before any export work starts.
        checkOutputStream(os);

        try {
            BufferedOutputStream output = new BufferedOutputStream(os);
            exportWorkbook(output);
            // Flushes the buffer but does not close the caller's stream, so the caller keeps
            // control of it.
            output.flush();
        } catch (IOException ioe) {
            treatIOException(ioe, "", false);
        } catch (DocumentException e) {
            throw new ExpException(e);
        } catch (OutOfSpaceException e) {
            throw new ExpException(e);
        }
    }

    /**
     * Exports the current communicator _commu into the shared workbook. exportWorkbook must
     * already have set formatCache, excelFactory, excelWorkBook and fileFormatInfo. Returns at
     * once when the communicator is null, leaving the page and sheet counters unchanged.
     */
    private void writeSheets(BufferedOutputStream os) throws IOException, ExpException, DocumentException, JRStopEngineException {
        if (_commu == null) return;

        Locale loc = _commu.getLocale();
        if (loc == null) {
            loc = Locale.getDefault();
        }
        // A new link table for each communicator; writeReportLinks empties it at the end.
        reportLinks = new Hashtable();

        // The split manager gets its settings here and its communicator, workbook and
        // collaborators below; it keeps split-sheet state across both passes.
        SplitManager splitManager = new SplitManager(formatCache, loc, wordWrapType, mergeGapFactor, printPageHeader, printPageFooter, printGridlines, showGridlines, sharedCache);
        ExcelSheetMaker sheetMaker = null;// create it before the try, for reclaim in finally
        long rowTemplateMakingTime = 0;
        long rowTemplateCalculatingTime = 0;
        long formulaSearchingTime = 0;
        long secondDyChartRegisteringTime = 0;
        long writingReportLinksTime = 0;
        long makingFormulaRecordsTime = 0;
        long layout = 0;
        long addcells = 0;
        long createCells = 0;

        ExcelFomular excelFomular = null;
        Hashtable logicSpliters = new Hashtable();
        try {
            excelFomular = new ExcelFomular(splitManager, formatCache, loc, this.fileFormatInfo);
            excelFomular.setCommunicator(_commu);
            excelFomular.setErrorListeners(listeners);
            commEnumeration = new CommEnumeration(_commu);
            // The row limit comes from the first header. A negative value, or one above
            // maxRowCount, falls back to maxRowCount.
            maxRowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();
            if (maxRowsPerSheet < 0 || maxRowsPerSheet > maxRowCount) {
                // sheet size larger than max. Excel row count.
                maxRowsPerSheet = maxRowCount;
            }

            splitManager.setCommunicator(_commu);
            splitManager.setCommIndex(commIndex);
            splitManager.setWorkbook(excelWorkBook);
            splitManager.setImageEngine(imageEngine);
            splitManager.setExcelFactory(excelFactory);
            splitManager.setMaxRowNumber(maxRowsPerSheet);
            splitManager.setErrorListeners(listeners);
            splitManager.setReportLinks(reportLinks);

            // Registers dynamic charts page by page during the first pass and later reports
            // whether any chart is split.
            ExcelChart excelChart = new ExcelChart(_commu, excelFactory.getChartFactory(), formatCache);
            long lapStart = 0, lapEnd = 0;
            long columnTemplateMakingTime = 0;
            long columnTemplateCalculatingTime = 0;
            long dyChartRegisteringTime = 0;

            // it will be set true if the file has at least one landscape area.
            boolean isLandScape = false;
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5405003);
            }
            /******************************************************************
             * First pass, calculates the dynamic chart information, column template.
             ******************************************************************/
            long timeStart = 0, timeAfterTemplates = 0;
            timeStart = System.currentTimeMillis();

            // Numbering continues from the previous communicator, so a report after a 10-page one
            // starts at page 11. The second pass resets to the same base, so both passes give each
            // page the same number.
            currentPageNum = lastCommunicatorPageNum;
            excelFomular.setPageNum(currentPageNum);
            ExcelColTemplateMaker templateMaker = new ExcelColTemplateMaker(mergeGapFactor, formatCache, imageEngine, splitManager, excelFomular);
            templateMaker.setErrorListeners(listeners);

            while (commEnumeration.hasMoreElements()) {
                try {
                    // A stop request drops this pass's helpers and is rethrown as ExpException.
                    ExportUtil.checkStop(_commu);
                } catch (JRStopEngineException e) {
                    excelChart = null;
                    templateMaker = null;
                    excelFomular = null;
                    throw new ExpException(e);
                }
                currentPageNum++;
                if (currentPageNum % pageNumLogInterval == 0 && JRLog.isTrace(6)) {
                    JRLog.trace(6, "Match Layout first pass: " + currentPageNum);
                }
                excelFomular.setPageNum(currentPageNum);

                lapStart = System.currentTimeMillis();
                // Time spent fetching pages is added to layout in both passes.
                DSPage dsPage = (DSPage) commEnumeration.nextElement();

                lapEnd = System.currentTimeMillis();
                layout += (lapEnd - lapStart);
                lapStart = lapEnd;
                // register the dynamic chart to the chart manager for the first time.
                excelChart.register(dsPage, currentPageNum);
                lapEnd = System.currentTimeMillis();
                dyChartRegisteringTime += (lapEnd - lapStart);
                lapStart = lapEnd;

                // compute the position of all images, shapes and charts.
                templateMaker.makeTemplate(dsPage, logicSpliters);
                lapEnd = System.currentTimeMillis();
                columnTemplateMakingTime += (lapEnd - lapStart);
                // The workbook's initial page setup is landscape if any page area in this
                // communicator is wider than it is tall.
                isLandScape = isLandScape || isLandScape(dsPage.getPageArea());
            }
            // Resets the split manager's has-next counter once the first pass has walked every
            // page; it is reset again after the second pass.
            splitManager.clearSplitHasNextCounter();
            // finish registering the dynamic charts.
            lapStart = System.currentTimeMillis();
            // Chart registration has to be finished before the column template is calculated.
            excelChart.registerEnd();
            lapEnd = System.currentTimeMillis();
            dyChartRegisteringTime += (lapEnd - lapStart);

            splitManager.clearSplitCounter();
            // translate all images, shapes and charts position to column number.
            lapStart = System.currentTimeMillis();
            // calculate turns the collected positions into column numbers. The split manager then
            // adjusts the column templates of its split sheets from logicSpliters, which
            // makeTemplate filled during the pass.
            templateMaker.calculate();
            timeAfterTemplates = System.currentTimeMillis();
            splitManager.handleSplitColTemplate(logicSpliters);
            lapEnd = System.currentTimeMillis();
            columnTemplateCalculatingTime = (lapEnd - lapStart);

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "The first dynamic chart registering time is " + dyChartRegisteringTime + " ms.");
                JRLog.trace(6, "The column template making time is " + columnTemplateMakingTime + " ms.");
                JRLog.trace(6, "The column template calculating time is " + columnTemplateCalculatingTime + " ms.");
            }

            /* all (x,y)(col, row) position of texts tables. */
            Hashtable<Integer, LongKeyHashtable> template = templateMaker.getTemplate();
            // The column image template maps an object's horizontal key to an ImageLocInfo;
            // createCell looks it up with the second entry of each object's pair array.
            LongKeyHashtable imageTemplate = templateMaker.getImageTemplate();

            // One width per column. Every sheet of this communicator starts with these widths, and
            // each page's area grid is this many columns wide.
            int[] columnWidths = templateMaker.getColumnWidths();

            /******************************************************************
             * Second pass, restart the commEnumeration from the first page and
             * add a new sheet for the report.
             ******************************************************************/
            int currentRowNumber = 0;
            // reset the commEnumeration to the first page.
            commEnumeration = new CommEnumeration(_commu);
            // A new enumeration restarts at the first page; the split manager must use the same
            // enumeration as the sheet maker.
            splitManager.setCommEnumeration(commEnumeration);

            String mainSheetName = _commu.getHeaderInfo(0).getExcelSheetName();
            // The main sheet is counted as soon as its maker is created.
            sheetMaker = new ExcelSheetMaker(excelFactory, commEnumeration, _commu, commIndex, formatCache, imageEngine, showGridlines, sharedCache, 1);
            sheetNum++;

            //set columnWidths of the new sheet.
            sheetMaker.setColumnWidths(columnWidths);
            // use the new locale to format numbers, dates and times.
            sheetMaker.setLocale(loc);

            //set initial page setup
            sheetMaker.setPageSetup(createPageSetup(isLandScape, excelFactory, printGridlines, printPageHeader, printPageFooter));

            sheetMaker.wordWrap(wordWrapType);
            sheetMaker.setSheetNameKeyWords(mainSheetName);
            sheetMaker.open();
            sheetMaker.setMaxRow(maxRowsPerSheet);
            sheetMaker.setErrorListeners(listeners);
            sheetMaker.setSplitManager(splitManager);
            sheetMaker.setReportLinks(reportLinks);

            // Row templates are rebuilt for every page, unlike the single column template shared
            // by all pages.
            ExcelRowTemplateMaker rowTemplateMaker = new ExcelRowTemplateMaker(mergeGapFactor, formatCache, imageEngine);
            // True when the previous page's addCells started a new sheet.
            boolean isNewSheet = false;

            /********************************************************
             * Second pass, calculate the rows of each page and add the cells
             * to the sheets.
             * ****************************************************/
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5405010, new Object[] { new Long(timeAfterTemplates - timeStart) });
                JRLog.trace(5, 5405004);
            }
            // Format keys, cached images and formula state from the first pass are dropped, so the
            // second pass builds them again in writing order.
            formatCache.resetKey();
            imageEngine.clear();
            currentPageNum = lastCommunicatorPageNum;
            excelFomular.setPageNum(currentPageNum);
            excelFomular.reset();

            // Maps "commIndex_pageIndex" to the sheet name and first row where that page landed.
            // It is filled as pages are written and read by writeReportLinks and
            // makeFormularRecord.
            Hashtable linkedReportInfo = new Hashtable();
            long timeBeforeAddCells = 0;
            long timeAfterAddCells = 0;
            // Page index within this communicator, starting at 0 and used in the linked-report
            // key. Unlike currentPageNum, it does not carry over between communicators.
            int pageIndexInOneComm = 0;

            // With split charts there is no chart register: excelChart is dropped, every page
            // passes null charts to the sheet maker, and the last-chart step after the loop is
            // skipped.
            boolean hasSplit = excelChart.hasSplit();
            ExcelChartRegister chartReg = null;
            if (!hasSplit) {
                chartReg = new ExcelChartRegister(excelChart, formatCache);
            } else {
                excelChart = null;// save memory
            }

            while (commEnumeration.hasMoreElements()) {
                try {
                    ExportUtil.checkStop(_commu);
                } catch (JRStopEngineException e) {
                    templateMaker = null;
                    excelFomular = null;
                    rowTemplateMaker = null;
                    throw new ExpException(e);
                }
                currentPageNum++;
                if (currentPageNum % pageNumLogInterval == 0 && JRLog.isTrace(6)) {
                    JRLog.trace(6, "Match Layout second pass: " + currentPageNum);
                }
                excelFomular.setPageNum(currentPageNum);

                lapStart = System.currentTimeMillis();
                DSPage dsPage = (DSPage) commEnumeration.nextElement();
                lapEnd = System.currentTimeMillis();
                layout += (lapEnd - lapStart);
                lapStart = lapEnd;

                rowTemplateMaker.makeTemplate(dsPage);

                lapEnd = System.currentTimeMillis();
                rowTemplateMakingTime += (lapEnd - lapStart);
                lapStart = lapEnd;

                // calculate returns the number of rows this page occupies.
                int thisRowNumbers = rowTemplateMaker.calculate();

                lapEnd = System.currentTimeMillis();
                rowTemplateCalculatingTime += (lapEnd - lapStart);

                // if the previous page opened a new sheet, the currentRowNumber resets to zero.
                int startRowNumber;
                // Example: after pages of 30 and 12 rows on one sheet, the next page starts at row
                // 42 and currentRowNumber grows by that page's rows. If the previous page opened a
                // new sheet, the page starts at 0 instead and sheetNum increases.
                if (isNewSheet) {
                    startRowNumber = 0;
                    currentRowNumber = 0;
                    sheetNum++;
                } else {
                    startRowNumber = currentRowNumber;
                }
                currentRowNumber += thisRowNumbers;
                Hashtable<Integer, LongKeyHashtable> rowTemplate = rowTemplateMaker.getRowTemplate();
                LongKeyHashtable rowImageTemplate = rowTemplateMaker.getRowImageTemplate();
                int[] rowHeights = rowTemplateMaker.getRowHeights();
                // One byte per row and column of this page, with rows counted from the page's
                // first row.
                byte[][] area = new byte[rowHeights.length][columnWidths.length];
                /*
                 * the printable objects of the page.
                 */
                LinkedList map = rowTemplateMaker.getPrintableObjects();

                lapStart = lapEnd;

                // search formulas
                excelFomular.newSumsPerPg();

                // The formula search must see the sheet this page lands on, so that name is
                // swapped in for the call and the old one restored afterwards.
                String oldName = excelFomular.getCurrentSheetName();
                excelFomular.setCurrentSheetName(sheetMaker.getCurrentSheetName());
                excelFomular.searchFormula(dsPage, template, rowTemplate, map, startRowNumber, logicSpliters);
                excelFomular.setCurrentSheetName(oldName);
                lapEnd = System.currentTimeMillis();
                formulaSearchingTime += (lapEnd - lapStart);

                Object[] ret;

                // While dynamic charts remain, createCell must leave the printable objects in the
                // list so the chart register can still read them.
                boolean clearElementsExceptCharts = true;
                if (chartReg != null && chartReg.hasDynamicCharts()) {
                    clearElementsExceptCharts = false;
                }
                lapStart = lapEnd;
                ret = createCell(template, rowTemplate, imageTemplate, rowImageTemplate, map, startRowNumber, area, clearElementsExceptCharts);
                // createCell returns the cell list first and the objects kept for charts second.
                ArrayList cells = (ArrayList) ret[0];
                List objectsForCharts = (List) ret[1];

                lapEnd = System.currentTimeMillis();
                createCells += (lapEnd - lapStart);

                // The first cell created for the page gives the row that links to this page point
                // at. A page with no cells gets no entry, so links to it are written without a
                // hyperlink.
                if (cells != null && cells.size() > 0) {
                    ExcelCell ecell = (ExcelCell) cells.get(0);
                    int startRow = ecell.row;
                    recordLinkedReport(commIndex, pageIndexInOneComm, sheetMaker.getCurrentSheetName(), startRow, linkedReportInfo);
                }
                // Row heights are set starting at the page's start row on the current sheet.
                sheetMaker.setRowHeight(rowHeights, startRowNumber);
                List charts = null;
                if (chartReg != null) {//If it has dynamiccharts, makes charts and register the charts to ChartRegister first
                    //process dynamic charts.
                    lapStart = System.currentTimeMillis();
                    chartReg.registerDynamicChart(dsPage, template, rowTemplate, imageTemplate, rowImageTemplate, objectsForCharts, startRowNumber, sheetNum, currentPageNum, sheetMaker);
                    charts = chartReg.getCurChart();
                    lapEnd = System.currentTimeMillis();
                    secondDyChartRegisteringTime += (lapEnd - lapStart);
                }

                // Charts are null when no register exists.
                sheetMaker.setCharts(charts);

                //add the cells to the current sheet.
                timeBeforeAddCells = System.currentTimeMillis();
                // addCells writes the page and reports whether the next page must start on a new
                // sheet; the next iteration reads that result.
                isNewSheet = sheetMaker.addCells(cells, startRowNumber, area, hasSplit, excelFomular);
                timeAfterAddCells = System.currentTimeMillis();
                addcells += (timeAfterAddCells - timeBeforeAddCells);
                pageIndexInOneComm++;
            }
            splitManager.clearSplitHasNextCounter();
            // Charts still held after the last page are added to the current sheet. This step is
            // skipped when charts were split.
            if (excelChart != null) {
                //process last chart.
                lapStart = System.currentTimeMillis();
                List charts = excelChart.getLastChartInfo();
                sheetMaker.setCharts(charts);

                if (charts != null) {
                    sheetMaker.addCharts();
                }

                lapEnd = System.currentTimeMillis();
                secondDyChartRegisteringTime += (lapEnd - lapStart);
            }

            rowTemplateMaker.clear();
            rowTemplateMaker = null;
            imageEngine.clear();

            // Saved so the next communicator continues the page numbering.
            lastCommunicatorPageNum = currentPageNum;
            sheetMaker.close();
            // The count returned when closing split sheets is added to the sheet total.
            sheetNum += splitManager.closeSplitSheet(logicSpliters);

            // make the links.
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5405005);
            }
            // Links are written only after every page of this communicator has a recorded
            // position.
            lapStart = System.currentTimeMillis();
            /** make links between reports. */
            writeReportLinks(linkedReportInfo);
            lapEnd = System.currentTimeMillis();
            writingReportLinksTime = (lapEnd - lapStart);

            lapStart = lapEnd;
            // Formula records are made last, using the final sheet maker and the recorded page
            // positions.
            excelFomular.makeFormularRecord(sheetMaker, excelFactory, linkedReportInfo);
            lapEnd = System.currentTimeMillis();
            makingFormulaRecordsTime = (lapEnd - lapStart);

        } finally {
            //nullify the local variables for later gc
            if (sheetMaker != null) {
                sheetMaker = null;
            }

            // Formula state and logicSpliters are cleared even when the export fails.
            if (excelFomular != null) {
                excelFomular.clear();
            }
            if (logicSpliters != null) {
                logicSpliters.clear();
            }
        }
        //Record the time cost.
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "The row template making time is " + rowTemplateMakingTime + " ms.");
            JRLog.trace(6, "The row template calculating time is " + rowTemplateCalculatingTime + " ms.");
            JRLog.trace(6, "The formula searching time is " + formulaSearchingTime + " ms.");
            JRLog.trace(6, "The creating cells time is " + createCells + " ms.");
            JRLog.trace(6, "The second dynamic chart registering time is " + secondDyChartRegisteringTime + " ms.");
            JRLog.trace(6, "The writing report links time is " + writingReportLinksTime + " ms.");
            JRLog.trace(6, "The making formula records time is " + makingFormulaRecordsTime + " ms.");
        }
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405006, new Object[] { Long.toString(layout) });
            JRLog.trace(5, 5405011, new Object[] { new Long(addcells) });
        }
    }//end of write function

    /**
     * Row ceiling for any sheet, set in exportWorkbook to the format's maximum minus a fixed
     * amount for each format.
     */
    int maxRowCount = 0;
    /**
     * Last page number used by the previous communicator; writeSheets starts numbering after it.
     */
    int lastCommunicatorPageNum = 0;
    /**
     * Sheets created across all communicators. writeSheets raises it for the main sheet, for each
     * new sheet and for the count returned when closing split sheets.
     */
    short sheetNum = 0;

    /**
     * Runs the whole export: sets up the cache and factory, calls writeSheets for each
     * communicator in turn, then writes the workbook to the stream once.
     */
    private void exportWorkbook(BufferedOutputStream os) throws IOException, ExpException, JRStopEngineException, DocumentException, OutOfSpaceException {
        formatCache = new ReportFormatCache(exportShape, exportAuxInfo, wordWrapType);
        this.commIndex = 0;

        // The first communicator is selected and waited for before the factory is built, because
        // the XLS buffer size is read from its header.
        selectCommunicator();

        JRLog.indent("Export to Excel File.");

        logExportSettings();
        //Record the start time.
        long begin = System.currentTimeMillis();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405001, new Object[] { new Time(begin) });
        }

        waitCommunicator();

        if (JRLog.isTrace(5)) {
            long t = System.currentTimeMillis();
            JRLog.trace(5, 5405002, new Time(t));
        }

        if (fileFormat == FILE_FORMAT_XLS) {
            int bufSize = _commu.getHeaderInfo(0).getExcelBufSize();
            this.excelFactory = ExcelFactory.createXlsFactory(formatCache, bufSize);
            this.excelWorkBook = excelFactory.getWorkBook();
            this.fileFormatInfo = excelFactory.getFileFormatInfo();
            // The row ceiling is the format's maximum less a fixed amount, and that amount differs
            // between XLS and XLSX.
            maxRowCount = fileFormatInfo.getMxRowCount() - 536;
        } else if (fileFormat == FILE_FORMAT_XLSX) {
            excelFactory = ExcelFactory.createXlsxFactory(formatCache, null);
            excelWorkBook = excelFactory.getWorkBook();
            fileFormatInfo = excelFactory.getFileFormatInfo();
            this.maxRowCount = fileFormatInfo.getMxRowCount() - 576;
        }
        // The format cache needs the file format info before any sheet is written.
        formatCache.setFileFormatInfo(fileFormatInfo);

        long outputToStreamTime = 0;
        try {
            while (true) {
                writeSheets(os);
                // Moves to the next communicator: selects it and its listeners, reinitialises the
                // format cache, and waits for it unless it is null, in which case the next
                // writeSheets call returns at once.
                if (commIndex + 1 < _commuList.length) {
                    commIndex++;
                    selectCommunicator();
                    formatCache.reInitial();
                    if (_commu != null) {
                        waitCommunicator();
                    }
                } else {
                    long lapStart = System.currentTimeMillis();
                    // The workbook is written only once, after every communicator has added its
                    // sheets.
                    excelWorkBook.output(os);
                    long lapEnd = System.currentTimeMillis();
                    outputToStreamTime = (lapEnd - lapStart);
                    break;
                }
            }
        } finally {
            // The workbook is freed and the factory, format info and cache dropped even on
            // failure, so a new export has to go through exportWorkbook again.
            if (this.excelWorkBook != null) {
                this.excelWorkBook.free();
                this.excelWorkBook = null;
            }
            this.excelFactory = null;
            this.fileFormatInfo = null;
            if (this.formatCache != null) {
                this.formatCache.clear();
                this.formatCache = null;
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "The outputing to stream time is " + outputToStreamTime + " ms.");
        }
        long end = System.currentTimeMillis();

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405007, new Object[] { new Time(end) });
            JRLog.trace(5, 5405009, new Object[] { new Long(end - begin) });
        }
        JRLog.deIndent("Export to Excel File.");

    }

    /**
     * Builds a page setup from the factory. Header and footer are set only when non-empty, and
     * landscape follows the flag worked out in the first pass.
     */
    public static PageInfoSetup createPageSetup(boolean isLandscape, ExcelFactory excelFactory, boolean printGridlines, String printPageHeader, String printPageFooter) {
        PageInfoSetup pageSetup = excelFactory.creatPageInfoSetup();
        pageSetup.setIsPrintGridlines(printGridlines);

        if (printPageHeader != null && printPageHeader.length() != 0) {
            pageSetup.setPrinterHeader(printPageHeader);
        }

        if (printPageFooter != null && printPageFooter.length() != 0) {
            pageSetup.setPrinterFooter(printPageFooter);
        }
        pageSetup.setIsLandscape(isLandscape);

        return pageSetup;
    }

    private void selectCommunicator() {
        // Points _commu at the communicator for commIndex and picks its row of listeners.
        // Listeners become null when no list is set or the list has fewer rows than there are
        // communicators.
        _commu = _commuList[commIndex];
        if (listenerList != null && commIndex < listenerList.length) {
            listeners = listenerList[commIndex];
        } else {
            listeners = null;
        }
    }

    private static void recordLinkedReport(int commIndex, int pageNumber, String sheetName, int startRow, Hashtable linkedReportInfo) {
        // The key joins the communicator index and page index with an underscore, so communicator
        // 0, page 3 gives "0_3". A later put with the same key replaces the earlier entry.
        linkedReportInfo.put(commIndex + "_" + pageNumber, new Object[] { sheetName, Integer.valueOf(startRow) });
    }

    public static Object[] getLinkedReportPosition(Hashtable linkedReportInfo, String linkTarget) {
        // Returns the sheet name and start row for a key built the same way, or null if that page
        // was never recorded.
        return (Object[]) linkedReportInfo.get(linkTarget);
    }

    private void writeReportLinks(Hashtable linkedReportInfo) throws IOException, DocumentException {
        // For each sheet with pending links, resolves and writes them; sheet names the workbook
        // does not know are skipped. The table is emptied afterwards.
        Enumeration sheetNames = reportLinks.keys();
        while (sheetNames.hasMoreElements()) {
            String sheetName = (String) sheetNames.nextElement();
            Vector reportLinksOfOneSheet = (Vector) reportLinks.get(sheetName);
            if (reportLinksOfOneSheet != null && reportLinksOfOneSheet.size() != 0) {
                ExcelWorkSheet sheet = this.excelWorkBook.getSheet(sheetName);
                if (sheet == null) {
                    continue;
                }
                writeSheetLinks(sheet, reportLinksOfOneSheet, linkedReportInfo);
            }
        }
        reportLinks.clear();
    }

    private void writeSheetLinks(ExcelWorkSheet sheet, Vector links, Hashtable linkedReportInfo) throws DocumentException {
        // Each link is an Object array holding the target key, the element (an image info or an
        // API cell) and, for images, its location. When the target page is known, a document
        // hyperlink to its sheet and row is attached. Either element type is added to the sheet
        // whether or not the target resolved; elements of any other type are not written.
        int size = links.size();
        for (int i = 0; i < size; i++) {
            String linkStr = null;
            Object[] reportLink = (Object[]) links.get(i);
            String linkTarget = (String) reportLink[0];
            Object[] linkTargetInExcel = getLinkedReportPosition(linkedReportInfo, linkTarget);
            if (linkTargetInExcel != null) {
                String targetSheetName = (String) linkTargetInExcel[0];
                int targetRowNumber = ((Integer) linkTargetInExcel[1]).intValue();
                linkStr = formatCache.getLinkString(targetSheetName, targetRowNumber);
            }
            if (reportLink[1] instanceof ExcelImageInfo) {
                if (linkStr != null) {
                    HyperLink link = excelFactory.createHyperLink(linkStr, null, HyperLink.DOCUMENT);
                    ((ExcelImageInfo) reportLink[1]).setLink(link);
                }
                sheet.addImage((ExcelImageInfo) reportLink[1], (LocInfo) reportLink[2]);
            } else if (reportLink[1] instanceof jet.export.excel.api.ExcelCell) {
                if (linkStr != null) {
                    HyperLink link = excelFactory.createHyperLink(linkStr, null, HyperLink.DOCUMENT);
                    ((jet.export.excel.api.ExcelCell) reportLink[1]).setHyperLink(link);
                }
                sheet.addCell((jet.export.excel.api.ExcelCell) reportLink[1]);
            }
        }
    }

    /*
     * Creates the text cells and image cells of the printable objects of a page.
     */
    public static Object[] createCell(Hashtable<Integer, LongKeyHashtable> colTemplate, Hashtable<Integer, LongKeyHashtable> rowTemplate, LongKeyHashtable colImageTemplate, LongKeyHashtable rowImageTemplate, LinkedList map, int startRow, byte[][] area, boolean clearElementsExceptCharts) {
        // When clearing, a new list collects only the kept objects. Otherwise the map itself is
        // returned as the chart list, so the register sees every object.
        ArrayList cells = new ArrayList();
        List objectsForCharts = null;
        if (clearElementsExceptCharts) {
            objectsForCharts = new ArrayList();
        } else {
            objectsForCharts = map;
        }
        int rowSpan = 0, colSpan = 0;
        Iterator iter = null;
        //remove the processed element from map, make the map shrink into 0 at the end for GC.
        while (true) {
            Object[] tempObj = null;
            // Removing each entry as it is processed shrinks the list to empty; iterating instead
            // leaves it whole for the dynamic charts.
            if (clearElementsExceptCharts) {
                if (map.isEmpty()) {
                    break;
                }
                tempObj = (Object[]) map.removeFirst();
            } else {//If it still has dynamic charts, keep the elements in the map
                if (iter == null) {
                    iter = map.iterator();
                }
                if (!iter.hasNext()) {
                    break;
                }
                tempObj = (Object[]) iter.next();
            }

            // Each entry holds the object at index 0, its long pair array (row key first, column
            // key second) at index 1 and its parent info at index 3.
            Object object = tempObj[0];
            long[] pairs = (long[]) tempObj[1];
            ParentInfo parentInfo = (ParentInfo) tempObj[3];

            // Pictures, charts, shapes, maps and image-like renders become image cells, anchored
            // by start and end cells plus offsets from the image templates.
            if (object instanceof DSPicture || object instanceof DSChartPlatform || object instanceof DSShape || object instanceof RenderImageButton || object instanceof RenderImage || object instanceof DSMap || object instanceof DSGMap || object instanceof DSGeoMap || object instanceof RenderRank || object instanceof RenderCheckBox) {
                long iYpair = pairs[0];
                long iXpair = pairs[1];
                ImageLocInfo xInfo = (ImageLocInfo) colImageTemplate.get(iXpair);
                ImageLocInfo yInfo = (ImageLocInfo) rowImageTemplate.get(iYpair);
                if (xInfo != null && yInfo != null) {
                    // Only the rows are shifted by startRow, because the columns come from the
                    // shared template.
                    ExcelImageCell iCell = new ExcelImageCell(xInfo.getStartCell(), xInfo.getStartOffset(), xInfo.getEndCell(), xInfo.getEndOffset(), yInfo.getStartCell() + startRow, yInfo.getStartOffset(), yInfo.getEndCell() + startRow, yInfo.getEndOffset(), object, parentInfo);
                    cells.add(iCell);
                    // keep the charts for the chart register.
                    if (clearElementsExceptCharts && object instanceof DSChartPlatform) {
                        // When clearing, only charts are kept; other images are left out of the
                        // chart list.
                        objectsForCharts.add(tempObj);
                    }
                } else {
                    // An object missing from either image template is logged and produces no cell.
                    JRLog.error(2, 2405110, object.toString());
                }
            } else {
                long rowPair = pairs[0];
                long colPair = pairs[1];
                int col = 0, row = startRow;
                boolean isColOK = false, isRowOK = false;
                // Template values pack a start index and a span into one key; a text at column 4
                // spanning 2 gives col 4 and colSpan 2.
                Long temp = ExcelLayoutManager.getFromTemplate(colTemplate, colPair);
                if (temp != null) {
                    col = ExcelToolkit.getFactor1FromKey(temp);
                    colSpan = ExcelToolkit.getFactor2FromKey(temp);
                    isColOK = true;
                }
                temp = ExcelLayoutManager.getFromTemplate(rowTemplate, rowPair);
                if (temp != null) {
                    isRowOK = true;
                    // The row start is relative to the page, so it is added to startRow.
                    row += ExcelToolkit.getFactor1FromKey(temp);
                    rowSpan = ExcelToolkit.getFactor2FromKey(temp);
                }
                // Objects found in only one of the two templates produce no cell.
                if (isColOK && isRowOK) {
                    ExcelCell cell = new ExcelCell(row, col, rowSpan, colSpan, object, parentInfo);
                    cells.add(cell);
                    // Only the cell's top-left slot is marked, at its row relative to the page.
                    area[row - startRow][col] = HOLD_CELL;
                }
            }
        }

        return new Object[] { cells, objectsForCharts };
    }

    /**
     * Traces the export settings at level 6; the layout and BIFF8 entries are fixed strings.
     */
    private void logExportSettings() {
        if (JRLog.isTrace(6)) {
            Object[] wordWrapSetting = { "wordWrapType", Integer.toString(wordWrapType) };
            Object[] exportShapeSetting = { "exportShape", Boolean.toString(exportShape) };
            Object[] shareLabelSetting = { "shareLabel", Boolean.toString(shareLabel) };
            Object[] newLayoutSetting = { "isNewExcelLayout", "true" };
            Object[] biff8Setting = { "isBiff8", "false" };
            Object[] fileFormatSetting = { "FileFormat", fileFormat==FILE_FORMAT_XLS?"XLS":"XLSX" };

            JRLog.trace(6, 5405008, newLayoutSetting);
            JRLog.trace(6, 5405008, biff8Setting);
            JRLog.trace(6, 5405008, shareLabelSetting);
            JRLog.trace(6, 5405008, exportShapeSetting);
            JRLog.trace(6, 5405008, wordWrapSetting);
            JRLog.trace(6, 5405008, fileFormatSetting);
        }
    }

    /**
     * Is landscape or not.
     */
    public static boolean isLandScape(Rectangle area) {
        // Square areas count as portrait.
        if (area.width > area.height) {
            return true;
        }
        return false;
    }

    /**
     * Sets Listeners.
     */
    public void setListeners(EngineErrorListener[][] listenerList) {
        // Rows are matched to communicators by index in selectCommunicator.
        this.listenerList = listenerList;
    }

    /**
     * Get the linked report page number.
     * 
     * @return a negative value indicates failed to find the linked page number
     */
    private static int getLinkedPageNumber(Communicator curComm, JRVisiableResult field, Communicator comm) throws JRStopEngineException {
        // Finds the page index the field's link condition points to in the linked communicator,
        // then adds the page counts of the communicators met before it in a tree walk from comm.
        // The result starts at -1, so index 2 after one 5-page communicator gives 6. A missing
        // link or linked communicator gives -1, and a negative index stays negative.
        int commLinkIndex = field.getLinkComm();
        int pageNumber = -1;
        if (commLinkIndex != -1) {
            Communicator linkedComm = curComm.getLinkedComm(commLinkIndex);
            if (linkedComm != null) {
                int idx = linkedComm.getLinkedPage(field.getLinkCondition());
                if (idx >= 0) {
                    TreeIterater iter = new TreeIterater(new CommNode(comm), false);
                    curComm = curComm.getLinkedComm(commLinkIndex);
                    CommNode node;
                    while ((node = (CommNode) iter.next()) != null) {
                        Communicator tempComm = node.getComm();
                        if (tempComm == curComm) {
                            break;
                        }
                        idx += tempComm.getPageNum();
                    }
                }
                pageNumber += idx;
            }
        }

        return pageNumber;
    }

    /**
     * Get the field link info.
     * 
     * if know the field has link and try to get the link.
     */
    public static LinkInfo getLink(JRVisiableResult field, CommEnumeration ce, Communicator commu, int commIndex) throws JRStopEngineException {
        // Returns a report link keyed like recordLinkedReport when a linked page is found.
        // Otherwise, for fields with no linked communicator, it returns a URL-encoded hyperlink
        // from the current communicator's link info. In all other cases it returns null.
        Communicator currentCommunicator = ce.getCurrentCommunicator();
        LinkInfo link = null;
        int pageNumber;
        if (currentCommunicator != null) {
            pageNumber = getLinkedPageNumber(currentCommunicator, field, commu);
        } else {
            pageNumber = -1;
        }
        if (pageNumber >= 0) {
            link = new LinkInfo(commIndex + "_" + pageNumber, (byte) 8);
        } else { // external link
            if (field.getLinkComm() == -1) { // if not report link then check hyper link.
                String linkInfo;
                linkInfo = currentCommunicator == null ? null : currentCommunicator.getLinkedInfo(field.getLinkCondition());
                if (linkInfo != null) {
                    try {
                        // An encoding failure is logged and leaves the link null.
                        link = new LinkInfo(URLEncoder.encode(linkInfo, URLEncoder.getSystemURLEncoding()), (byte) 3);
                    } catch (UnsupportedEncodingException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                    }
                }
            }
        }

        return link;
    }

    /**
     * Set the auxiliary info.
     * 
     * @param exportAuxInfo
     *            The auxiliary info to be set.
     */
    public void setAuxiliaryInfo(ExportAuxInfo exportAuxInfo) {
        // Must be set before exportToFile, which creates the output file through its disk store,
        // and before exportWorkbook, which passes it to the format cache.
        this.exportAuxInfo = exportAuxInfo;
    }

    private ExportAuxInfo exportAuxInfo;

    private Hashtable sharedCache;

    /* puts the containers after the other children, sorting split subreports by y and then x */
    public static Vector sort(Vector children, boolean sortSubreports, ExcelCache cache, int startY) {
        // Non-containers keep their order at the front, followed by the containers. When
        // sortSubreports is set, each split subreport is placed before the first listed split
        // subreport that lies lower, or at the same y further right; other containers are appended
        // in arrival order. Example: split subreports at y 50, then 20, then 20 with a smaller x
        // come out third, second, first.
        Vector vec = new Vector(children.size());
        Vector containers = new Vector();
        for (int i = 0; i < children.size(); i++) {
            Object o = children.get(i);
            if (!(o instanceof DSContainer)) {
                vec.add(o);
            } else {
                DSContainer newCon = (DSContainer) o;
                if (!sortSubreports || !(newCon instanceof DSSubReport) || !cache.isSplit(newCon)) {
                    containers.add(newCon);
                    continue;
                }

                boolean inserted = false;
                for (int j = 0; j < containers.size(); j++) {
                    DSContainer con = (DSContainer) containers.get(j);
                    if (con instanceof DSSubReport && cache.isSplit(con)) {
                        // Y positions are measured with ExcelToolkit.getY from the given startY.
                        int newY = ExcelToolkit.getY(newCon, startY);
                        int y = ExcelToolkit.getY(con, startY);
                        if (newY < y) {
                            containers.insertElementAt(newCon, j);
                            inserted = true;
                            break;
                        } else if (newY == y && newCon.getX() < con.getX()) {
                            containers.insertElementAt(newCon, j);
                            inserted = true;
                            break;
                        }
                    }
                }
                // A subreport not placed before any other goes to the end, after any containers
                // already listed.
                if (!inserted) {
                    containers.add(newCon);
                }
            }
        }
        vec.addAll(containers);
        return vec;
    }
}
