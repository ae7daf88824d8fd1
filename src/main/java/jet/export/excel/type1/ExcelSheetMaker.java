/*
 * Writes report result objects into Excel worksheets through an ExcelFactory. A caller configures
 * widths, locale, page setup and link tables, calls open() to create the first sheet, then feeds
 * row batches to addCells, and finally calls close() to append the last non-empty sheet and get
 * the sheet count. addCells first reserves grid space for every text cell on a caller-supplied
 * occupancy matrix. It then dispatches each cell by object type to writers that emit label,
 * number, date, boolean or blank cells, images, charts and shapes. Document-type hyperlinks are
 * queued in the shared reportLinks table keyed by sheet name rather than attached. The sheet rolls
 * over to a new, counter-numbered name once the row count reaches maxRow.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderRank;
import jet.datastream.render.RenderText;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.BlankCell;
import jet.export.excel.api.BooleanCell;
import jet.export.excel.api.CellPattern;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.DateUtil;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LabelCell;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.NumberCell;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.util.CCUtil;
import jet.export.util.FontInfo;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.URLEncoder;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.image.ImageResource;

/**
 * Holds one current worksheet at a time. setColumnWidths and setRowHeight must run before
 * addCells, because reserveCellArea and genLocInfoByICell index the occupancy matrix by the
 * lengths of those arrays.
 */
public class ExcelSheetMaker {
    /**
     * Property names for the four sides in the order top, left, bottom, right; applyBorders and
     * writeMediaPicture index by this order, and getCellBorders uses the same order.
     */
    public static final String[] BORDERLINENAME = new String[]{
            "TopLine", "LeftLine", "BottomLine", "RightLine"
    };

    /**
     * These three values are only handed to ExportToXlsType1.getLink when createLink resolves an
     * object's own hyperlink.
     */
    private CommEnumeration commEnum;
    private Communicator communicator;
    private int commIndex;

    /**
     * Resolves foreground, background and border colors for paragraph text in
     * applyParagraphFormat.
     */
    private final ExcelColor excelColor;

    /**
     * Column widths in report units; initSheet converts them to points for each new sheet, and
     * their length minus one is the right edge of the occupancy grid.
     */
    private int[] columnWidths = null; 
    /**
     * Heights of the current batch's rows; set by setRowHeight and read by reserveCellArea,
     * genLocInfoByICell and the rollover test in addCells.
     */
    private int[] rowHeights = null;
    private Locale locale = null;
    private int wordWrapMode = 0;
    /**
     * Row limit per sheet; once a batch's start row plus its row count reaches this value,
     * addCells starts a new sheet.
     */
    private int maxRow = 32000;
    private String currentSheetName;

    /**
     * Key into sheetNameIndices and base name passed to reportFormatCache.getSheetName; set it
     * before open() so the first sheet gets the intended name.
     */
    private String sheetNameKeyword; 
    private ImageEngine imageEngine;
    private ReportFormatCache reportFormatCache;
    private ExcelFactory excelFactory;
    private ExcelWorkSheet workSheet;
    private PageInfoSetup pageSetup;
    private WindowsOptions windowsOptions;
    private SplitManager splitManager;
    private EngineErrorListener[] errorListeners;
    /**
     * Maps a sheet name to a Vector of Object[] entries, either {target, cell} or {target,
     * imageInfo, location}; it must be set through setReportLinks before any document link is
     * written, since getReportLinks reads it without a null check.
     */
    private Hashtable reportLinks;

    
    /**
     * Counter table from keyword to last used sheet index, supplied by the caller; numbering
     * continues across makers that share the same table.
     */
    private Hashtable sheetNameIndices;
    /**
     * Index given to the first sheet of a keyword that has no entry yet in sheetNameIndices.
     */
    private int defaultSheetIndex = 1; 


    /**
     * Number of sheets this maker has appended to the workbook, including rolled-over ones.
     */
    private int sheetCount = 0;

    /**
     * Creates the window options once, using the gridline flag, and initSheet applies that same
     * object to every sheet this maker creates.
     */
    public ExcelSheetMaker(
            ExcelFactory ef, CommEnumeration ce, Communicator comm, int idx, ReportFormatCache excelCache,
            ImageEngine ie, boolean showGridlines, Hashtable sheetNameIndices, int defaultSheetnameIndex) {
        this.reportFormatCache = excelCache;
        this.imageEngine = ie;
        this.excelFactory = ef;
        this.excelColor = new ExcelColor(this.excelFactory);
        this.commEnum = ce;
        this.communicator = comm;
        this.commIndex = idx;
        this.sheetNameIndices = sheetNameIndices;
        this.defaultSheetIndex = defaultSheetnameIndex;
        this.windowsOptions = this.excelFactory.createWindowsOptions();
        this.windowsOptions.setIsShowGridLine(showGridlines);
    }

    /**
     * Returns defaultSheetIndex the first time a keyword is seen and the stored value plus one
     * afterwards, writing the result back. For example, with a default of 1 the calls yield 1,
     * then 2, then 3.
     */
    private int nextSheetIndex() {
        Integer sheetIndex = (Integer) sheetNameIndices.get(sheetNameKeyword);
        if (sheetIndex == null) {
            sheetIndex = defaultSheetIndex;
        } else {
            sheetIndex++;
        }
        sheetNameIndices.put(sheetNameKeyword, sheetIndex);
        return sheetIndex;

    }


    public void setSplitManager(SplitManager splitManager) {
        this.splitManager = splitManager;
    }


    public void setPageSetup(PageInfoSetup pageSetup) {
        this.pageSetup = pageSetup;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }


    public void setColumnWidths(int[] columnWidths) {
        this.columnWidths = columnWidths;
    }

    public void setMaxRow(int maxRow) {
        this.maxRow = maxRow;
    }

    public void wordWrap(int wordWrap) {
        this.wordWrapMode = wordWrap;
    }

    /**
     * Creates the first worksheet; it must precede addCells and setRowHeight, which both write to
     * workSheet.
     */
    public void open() throws DocumentException {
        currentSheetName = reportFormatCache.getSheetName(sheetNameKeyword, nextSheetIndex());
        initSheet();
    }

    /**
     * Appends the current sheet only if some addCells call received a non-empty list since the
     * sheet was created. The return value counts every sheet added, including those from
     * rollovers.
     */
    public int close() throws DocumentException {
        if (!sheetEmpty) {
            addSheet2(workSheet);
        }
        return sheetCount;
    }

    public ExcelWorkBook getWorkBook() {
        return excelFactory.getWorkBook();
    }


    /**
     * Sets each row's height on the sheet at the absolute row index. For example, with
     * startRowNumber 40, rowHeights[0] goes to row 40. The array is also kept for the batch's area
     * reservation and rollover check.
     */
    public void setRowHeight(int[] rowHeights, int startRowNumber)
            throws DocumentException {
        this.rowHeights = rowHeights;
        int size = this.rowHeights.length;
        for (int i = 0; i < size; i++) {
            double rowHeight = unitToPoints(rowHeights[i]);
            workSheet.setRowHeight(i + startRowNumber, rowHeight);
        }
    }

    /**
     * Converts report units to inches and then to points at 72 per inch; a value worth half an
     * inch becomes 36 points.
     */
    private double unitToPoints(int unit) {
        return Unit.convertUnitToInch(unit) * 72.0d;
    }


    public String getCurrentSheetName() {
        return currentSheetName;
    }

    public void setSheetNameKeyWords(String sheetname) {
        sheetNameKeyword = sheetname;
    }

    /**
     * Writes one batch of cells and returns true when it rolled over to a new sheet. It runs in
     * two passes: a reservation pass that shrinks or drops overlapping text cells, then a writing
     * pass that emits what remains.
     */
    public boolean addCells(ArrayList cells, int startRowNum, byte[][] locateFlag, boolean beWriteChart, ExcelFomular excelFormula)
            throws IOException, JRStopEngineException, DocumentException {
        final int size = cells.size();
        
        // Registers total sums against the current sheet name before any cell of the batch is
        // written.
        excelFormula.addTotalSums(currentSheetName);
        if (size > 0) {
            sheetEmpty = false;
        }
        // The reservation pass runs from the last cell to the first, so cells later in the list
        // claim grid space before earlier ones. Image cells are skipped because they are anchored
        // by location rather than by occupied cells.
        for (int i = size - 1; i >= 0; i--) {
            Object o = cells.get(i);
            if (o instanceof ExcelImageCell) {
                continue;
            }
            ExcelCell cell = (ExcelCell) o;
            // reserveCellArea may rewrite the cell's row, column and spans in place. A result of
            // zero or less means no free area was found, and the slot is nulled so the writing
            // pass skips it.
            int maxArea = reserveCellArea(locateFlag, cell, startRowNum);
            if (maxArea <= 0) {
                cells.set(i, null);
            }
        }

        // The writing pass runs in list order and skips slots nulled by the reservation pass.
        for (int i = 0; i < size; i++) {
            Object o = cells.get(i);
            if (o == null) continue;
            HyperLink link = null;

            if (o instanceof ExcelImageCell) {
                ExcelImageCell icell = (ExcelImageCell) o;
                int rowNumber = icell.row;
                int colNumber = icell.col;
                int rowSpan = icell.rowSpan;
                int colSpan = icell.colSpan;
                Object object = icell.object;

                // Builds the floating anchor, with point offsets, that every image-like object
                // below is placed at, except media pictures.
                LocInfo imageLoc = genLocInfoByICell(icell, startRowNum);
                LinkInfo parentLink = null;
                if (icell.getParentInfo() != null) {
                    parentLink = icell.getParentInfo().getLink();
                }
                if (object instanceof JRObjectResult) {
                    JRObjectResult objectRes = (JRObjectResult) object;
                    // Because && binds tighter than ||, a field gets its own link only when
                    // EnableHyperlinkOnExcel is set, while pictures and all map kinds always look
                    // up their own link; createLink still falls back to the parent link.
                    if (objectRes instanceof DSField && CCUtil.getBooleanPropertyByName(objectRes, "EnableHyperlinkOnExcel")
                            || objectRes instanceof DSPicture
                            || objectRes instanceof DSMap
                            || objectRes instanceof DSGMap
                            || objectRes instanceof DSGeoMap) {
                        link = createLink((JRVisiableResult) objectRes, parentLink); // link from object;
                    } else if (parentLink != null) {
                        link = excelFactory.createHyperLink(parentLink.getStr(), null, parentLink.getType());
                    }

                    // Charts are written only when beWriteChart is true; otherwise a chart object
                    // produces nothing in this pass.
                    if (objectRes instanceof DSChartPlatform && beWriteChart) { // image cell
                        writeChart((DSChartPlatform) objectRes, imageLoc);
                    } else if (objectRes instanceof DSShape) { // shape
                        writeShape((DSShape) objectRes, imageLoc);
                    } else if (objectRes instanceof DSPicture) {
                        // A plain picture uses the floating anchor with clipping, while a media
                        // field is placed on its cell span and read from the record's binary
                        // column.
                        int type = objectRes.getObjectType();
                        if (type == DSTemplatible.PICTURE) {
                            writePicture((DSPicture) objectRes, imageLoc, link);
                        } else if (type == DSTemplatible.MEDIAFIELD) {
                            writeMediaPicture((DSPicture) objectRes, rowNumber, colNumber, rowSpan, colSpan, link);
                        }
                    } else if (objectRes instanceof DSMap) {
                        writeMap((DSMap) objectRes, imageLoc, link);
                    } else if (objectRes instanceof DSGMap) {
                        writeGoogleMap((DSGMap) objectRes, imageLoc, link);
                    } else if (objectRes instanceof DSGeoMap) {
                        writeGeoMap((DSGeoMap) objectRes, imageLoc, link);
                    }
                } else if (object instanceof Render && (object instanceof RenderImage
                        || object instanceof RenderImageButton
                        || object instanceof RenderRank
                        || object instanceof RenderCheckBox)) {
                    Render rdImg = (Render) object;
                    if (rdImg != null) {
                        imageEngine.setResolusion(Unit.getResolution());
                        Image img = imageEngine.getImage(true, false, rdImg).getImage();
                        link = createLink(rdImg.getParent(), parentLink);
                        writeImageObject(rdImg.getParent(), img, imageLoc, link);
                    }
                }

            } else {
                ExcelCell cell = (ExcelCell) o;
                int rowNumber = cell.row;
                int colNumber = cell.col;
                int rowSpan = cell.rowSpan;
                int colSpan = cell.colSpan;
                LinkInfo parentLink = null;
                if (cell.getParentInfo() != null) {
                    parentLink = cell.getParentInfo().getLink();
                }
                Object object = cell.object;
                if (object instanceof JRObjectResult) {
                    JRObjectResult objectRes = (JRObjectResult) object;
                    // For cell-based objects, only a field with EnableHyperlinkOnExcel resolves
                    // its own link; every other object just copies the parent link when one
                    // exists.
                    if (objectRes instanceof DSField && CCUtil.getBooleanPropertyByName(objectRes, "EnableHyperlinkOnExcel")) {
                        link = createLink((DSField) objectRes, parentLink);
                    } else if (parentLink != null) {
                        link = excelFactory.createHyperLink(parentLink.getStr(), null, parentLink.getType());
                    }
                    if (objectRes instanceof DSField) {
                        boolean isFormular = false;
                        // A database field may be written as a formula area when the formula
                        // helper is collecting sums; in that case the normal value write is
                        // skipped.
                        if (objectRes instanceof DSDBField && excelFormula.needMatchSum()) {
                            isFormular = excelFormula.makeFormularArea(cell, this, excelFactory, link);
                        }
                        if (objectRes instanceof DSBarcode) {
                            writeBarcode((DSBarcode) objectRes, rowNumber, colNumber, rowSpan, colSpan, link);
                        } else if (!isFormular) {
                            writeField((DSField) objectRes, rowNumber, colNumber, rowSpan, colSpan, link, startRowNum);
                        }
                    } else if (objectRes instanceof DSParagraphText) {
                        writeParagraphText((DSParagraphText) objectRes, rowNumber, colNumber, rowSpan, colSpan, link);
                    } else if (objectRes.getObjectType() == DSTemplatible.UDO) {
                        writeUdo((JRVisiableResult) objectRes, rowNumber, colNumber, rowSpan, colSpan, parentLink);
                    } else if (objectRes instanceof DSParameterForm) {
                        writeParameterForm((DSParameterForm) objectRes, rowNumber, colNumber, rowSpan, colSpan, link);
                    } else if (objectRes instanceof DSContainer) {
                        writeContainer((DSContainer) objectRes, rowNumber, colNumber, rowSpan, colSpan, parentLink);
                    }
                } else if (object instanceof Render) {
                    Render render = (Render) object;
                    ImageResource imageResource = render.getImageResource();
                    Image img = imageResource == null ? null : imageResource.getImage();
                    if (parentLink != null) {
                        link = excelFactory.createHyperLink(parentLink.getStr(), null, parentLink.getType());
                    }
                    BlankCell blankCell = excelFactory.createBlankCell(rowNumber, colNumber);
                    blankCell.setColSpan(colSpan + 1);
                    blankCell.setRowSpan(rowSpan + 1);
                    workSheet.addCell(blankCell);
                    writeImageCell(img, rowNumber, colNumber, rowSpan, colSpan, link);
                }

            }
        }

        // When a chart list was set through setCharts, it is written after every batch's cells.
        if (charts != null) {
            addCharts();
        }

        // For example, with maxRow 32000, a batch starting at row 31990 with 10 rows reaches
        // 32000, so the current sheet is appended and a new one started.
        if (startRowNum + rowHeights.length >= maxRow) {
            rollOverSheet();
            return true;
        }
        return false;
    }

    /**
     * Translates the report's pattern style numbers 1 to 5 into the factory's pattern codes; any
     * other value, including 0, maps to 1.
     */
    private int mapPatternStyle(int style) {
        int ret = 1;  
        switch (style) {
            case 1:
                ret = 2;
                break;
            case 2:
                ret = 5;
                break;
            case 3:
                ret = 6;
                break;
            case 4:
                ret = 15;
                break;
            case 5:
                ret = 8;
                break;
            default:
                break;
        }
        return ret;
    }


    /**
     * Builds a single merged label cell holding the parameter form's title, styled from the form's
     * title color, pattern, font, underline and horizontal alignment properties.
     */
    private void writeParameterForm(DSParameterForm pform, int rowNumber, int colNumber, int rowSpan, int colSpan, HyperLink link)
            throws DocumentException {
        CellStyle cellStyle = excelFactory.createCellStyle();

        Color bg = CCUtil.getColorPropertyByName(pform, "TitleBackground");
        Color fc = CCUtil.getColorPropertyByName(pform, "TitleForeground");
        Color patternColor = CCUtil.getColorPropertyByName(pform, "PatternColor");
        int patternStyle = CCUtil.getIntPropertyByName(pform, "PatternStyle");
        Font font = pform.getTitleFont();
        String text = CCUtil.getStringPropertyByName(pform, "TitleText");
        boolean hasUnderLine = CCUtil.getBooleanPropertyByName(pform, "TitleUnderline");
        int hal = CCUtil.getIntPropertyByName(pform, "TitleHorizontalAlignment");
        applyHAlign(cellStyle, hal);

        // The title font size is treated as pixels, converted to inches at the screen resolution,
        // and then to points at 72 per inch.
        ExcelFont excelFont = excelFactory.createFont(
                font.getFontName(),
                Unit.convertPixelToInch(font.getSize()) * 72.0d
        );
        excelFont.setFontColor(fc);

        CellPattern cellPattern = excelFactory.createCellPattern(mapPatternStyle(patternStyle), patternColor, bg);

        cellStyle.setFill(cellPattern);

        excelFont.setIsBold(font.isBold());
        excelFont.setIsItalic(font.isItalic());
        if (hasUnderLine) {
            excelFont.setUnderline((byte) 1);
        }

        cellStyle.setFont(excelFont);

        LabelCell cell;
        cell = excelFactory.createLabelCell(rowNumber, colNumber);
        cell.setCellStyle(cellStyle);
        cell.setValue(text);
        // Spans in ExcelCell count extra rows and columns beyond the first, so one is added to get
        // the merged size; a colSpan of 0 becomes a single column.
        cell.setColSpan(colSpan + 1);
        cell.setRowSpan(rowSpan + 1);
        writeCell(cell, link);
    }

    
    /**
     * Image entries are drawn on the current sheet. Native charts go to the workbook sheet at
     * getSheetNum() minus one, or to the current sheet when that lookup returns null. The method
     * returns at the first entry without ChartInfo, leaving later entries unwritten.
     */
    protected void addCharts() throws IOException, DocumentException {
        int size = charts.size();
        for (int i = 0; i < size; i++) {

            ExcelChartInfo chartInfo = (ExcelChartInfo) charts.get(i);
            if (chartInfo.isImage()) {
                Image img = chartInfo.getImage();
                writeImageAtLocation(img, chartInfo.getLocInfo(), null);

            } else {
                LocInfo chartLocInfo = chartInfo.getLocInfo();
                ExcelWorkSheet worksheet = excelFactory.getWorkBook().getSheet(chartInfo.getSheetNum() - 1);
                ChartInfo info = chartInfo.getChartInfo();
                if (info == null) return;
                if (worksheet == null) {
                    workSheet.addChart(info, chartLocInfo);
                } else {
                    worksheet.addChart(info, chartLocInfo);
                }
            }
        }
    }

    /**
     * Appends the full sheet, takes the next numbered name for the same keyword, and creates a
     * fresh sheet with the same page setup, window options and column widths.
     */
    private void rollOverSheet() throws IOException, DocumentException {
        addSheet2(workSheet);
        currentSheetName = reportFormatCache.getSheetName(sheetNameKeyword, nextSheetIndex());
        initSheet();
    }

    /**
     * Prefers the link defined on the object itself, then the parent's link, and otherwise returns
     * null.
     */
    private HyperLink createLink(JRVisiableResult field, LinkInfo parentLink) throws JRStopEngineException {
        LinkInfo link = ExportToXlsType1.getLink(field, commEnum, communicator, commIndex);
        if (link != null) {
            return excelFactory.createHyperLink(link.getStr(), null, link.getType());
        } else if (parentLink != null) {
            return excelFactory.createHyperLink(parentLink.getStr(), null, parentLink.getType());
        }
        return null;
    }

    /**
     * Text that is null or only whitespace becomes a styled blank cell, so borders and fill still
     * show.
     */
    private void writeParagraphText(DSParagraphText object, int rowNum, int colNum, int rowSpan, int colSpan, HyperLink link)
            throws DocumentException {
        CellStyle cellStyle = createParagraphStyle(object);
        String value = object.getText();
        jet.export.excel.api.ExcelCell cell = null;
        if (value == null || value.trim().length() == 0) {
            cell = excelFactory.createBlankCell(rowNum, colNum);
        } else {
            cell = excelFactory.createLabelCell(rowNum, colNum);
            ((LabelCell) cell).setValue(value);
        }
        cell.setCellStyle(cellStyle);
        cell.setColSpan(colSpan + 1);
        cell.setRowSpan(rowSpan + 1);
        writeCell(cell, link);
    }

    /**
     * Paints the barcode into an RGB image sized to its bounds, merges a blank cell over the span
     * and anchors the image across it. For example, column 2 with colSpan 1 is anchored from
     * column 2 to column 4.
     */
    private void writeBarcode(DSBarcode barcode, int rowNumber, int colNumber, int rowSpan, int colSpan, HyperLink link)
            throws DocumentException {
        Rectangle bounds = barcode.getBounds();

        JReportBarcode jbarcode = new JReportBarcode();
        jbarcode.setBounds(bounds);
        jbarcode.setProperty(barcode);
        BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        if (image != null) {
            Graphics g = image.getGraphics();
            jbarcode.paint(g);
            g.dispose();
        }
        BlankCell blankCell = excelFactory.createBlankCell(rowNumber, colNumber);
        blankCell.setColSpan(colSpan + 1);
        blankCell.setRowSpan(rowSpan + 1);
        workSheet.addCell(blankCell);
        LocInfo picLoc = excelFactory.createLocInfo(colNumber, rowNumber, colNumber + colSpan + 1, rowNumber + rowSpan + 1);
        writeImageObject(barcode, image, picLoc, link);
    }

    /**
     * Paints the render into its own image and anchors that image over a merged blank cell; spans
     * are incremented first, so the location runs to one past the last covered row and column.
     */
    private void writeRenderBarcode(RenderBarCode barcode, int rowNumber, int colNumber, int rowSpan, int colSpan, HyperLink link)
            throws DocumentException {

        Image image = barcode.getImage();
        if (image != null) {
            Graphics g = image.getGraphics();
            barcode.paint(g);
        }
        BlankCell blankCell = excelFactory.createBlankCell(rowNumber, colNumber);
        blankCell.setColSpan(colSpan + 1);
        blankCell.setRowSpan(rowSpan + 1);
        workSheet.addCell(blankCell);
        rowSpan += 1;
        colSpan += 1;
        LocInfo picLoc = excelFactory.createLocInfo(colNumber, rowNumber, colNumber + colSpan, rowNumber + rowSpan);
        writeImageObject(barcode.getParent(), image, picLoc, link);
    }

    /**
     * Converts a database field's formatted text into a typed Excel cell where possible: numbers
     * and dates become numeric cells with an Excel format, and bits become booleans. Anything
     * unconvertible, or any conversion failure, falls back to a label holding the displayed text.
     */
    private void writeDbField(
            DSDBField dsField, int rowNumber, int colNumber, int rowSpan, int colSpan, HyperLink link)
            throws DocumentException {
        // A crosstab field with no value has nothing to convert and is written as a plain label.
        if (dsField instanceof DSCTField && dsField.getValue() == null) {
            
            writeLabelField(dsField, rowNumber, colNumber, rowSpan, colSpan, link);
            return;
        }

        CellStyle cellStyle = makeXf(dsField);
        Object o = null;
        String format = CCUtil.getStringPropertyByName(dsField, "Format");
        String value = reportFormatCache.getFieldValue(dsField);
        // Each breaks entry holds a line's start offset and length, and the field shows only lines
        // start through end. For example, with {{0,5},{5,4}}, start 0 and end 1 give substring(0,
        // 9).
        int[][] breaks = dsField.getLineBreakPos();
        if (breaks != null) {
            int type = dsField.getObjectType();
            int start = dsField.getStartLine();
            int end = dsField.getEndLine();

            value = Painter.adjustString(value);
            if (type == DSTemplatible.TEXTFIELD) {
                // Text fields are clipped only when the start line is within range; end is clamped
                // to the last break, so an end beyond the text keeps all lines after start.
                if (start >= 0 && end >= 0 && start < breaks.length) {
                    end = Math.min(breaks.length - 1, end) < 0 ? 0 : Math.min(breaks.length - 1, end);
                    value = value.substring(breaks[start][0], breaks[end][0] + breaks[end][1]);
                }
            } else {
                // For other field kinds, a negative end line is logged and the field is not
                // written at all.
                if (end < 0) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2401524,
                                new Object[]{Integer.toString(value.length()), Integer.toString(end)});
                    }
                    return;
                }

                if (value.length() > 50) {
                    end = Math.min(breaks.length - 1, end) < 0 ? 0 : Math.min(breaks.length - 1, end);
                    value = value.substring(breaks[start][0], breaks[end][0] + breaks[end][1]);
                } else {
                    if (start > 0) return;
                }
            }
        }


        // Parameter fields skip typed conversion and keep their formatted text as a label.
        if (dsField instanceof DSParameterField) {
            jet.export.excel.api.ExcelCell cell = excelFactory.createLabelCell(rowNumber, colNumber);
            cell.setColSpan(colSpan + 1);
            cell.setRowSpan(rowSpan + 1);
            cell.setCellStyle(cellStyle);
            ((LabelCell) cell).setValue(value);
            writeCell(cell, link);
            return;
        }
        DbValue DbV = dsField.getValue(); 
        // Typed conversion is tried only for a present, non-null, non-array value whose formatted
        // text is not empty.
        if (DbV != null && !DbV.isNull() && !(value.equalsIgnoreCase("")) && !((Object) DbV instanceof DbArray)) {
            try {
                int type = DbV.getColDesc().getSqlType();
                switch (type) {
                    case java.sql.Types.DECIMAL:
                    case java.sql.Types.NUMERIC:
                    case java.sql.Types.REAL:
                    case java.sql.Types.FLOAT:
                    case java.sql.Types.DOUBLE:
                    case java.sql.Types.SMALLINT:
                    case java.sql.Types.INTEGER:
                    case java.sql.Types.TINYINT:
                    case java.sql.Types.BIGINT:
                        // Without a usable format the numeric value stays a label showing the
                        // formatted text.
                        if (format == null || format.length() == 0 || format.equalsIgnoreCase("null")) {
                            break;
                        }
                        value = ExcelToolkit.trimSpace(value);
                        // A leading "JRD" marker is stripped before the pattern is handed to
                        // ReportFormat.
                        if (format.startsWith("JRD")) {
                            format = format.substring(3);
                        }
                    
                        // The report pattern is compiled with the locale's symbols only to learn
                        // its positive prefix and suffix, which adjustNumberFormat uses to build
                        // the Excel format string.
                        DecimalFormat fmat = new DecimalFormat(
                                ReportFormat.getOneFormat(type, ExcelToolkit.trimSpace(format),locale).getPattern(),
                                new DecimalFormatSymbols(locale));
                        String format1 = adjustNumberFormat(format, fmat.getPositivePrefix(), fmat.getPositiveSuffix());
                        cellStyle.setFormat(format1);

                        // With a percent format on a runtime whose version starts with "1.2", the
                        // displayed text is parsed and divided by 100; otherwise the raw database
                        // number is stored and Excel applies the format.
                        if (format.indexOf('%') != -1
                                && System.getProperty("java.version").startsWith("1.2")) {
                            o = excelFactory.createNumberCell(rowNumber, colNumber);
                            ((NumberCell) o).setValue(fmat.parse(value).doubleValue() / 100);

                        } else {
                            o = excelFactory.createNumberCell(rowNumber, colNumber);
                            ((NumberCell) o).setValue(((DbNumber) (Object) DbV).doubleValue());
                        }

                        break;


                    case java.sql.Types.DATE:
                    case java.sql.Types.TIME:
                    case java.sql.Types.TIMESTAMP:

                        // Dates with no usable format also stay labels.
                        if (format == null || format.length() == 0 || format.equalsIgnoreCase("null")) {
                            break;
                        }
                        String temp = "";
                        format1 = "";
                        int len = format.length();
                        // A run of five or more M letters collapses to MMMM. For example, "MMMMM
                        // dd" becomes "MMMM dd" and "yyyy MMMMM" becomes "yyyy MMMM".
                        int indx = format.indexOf("MMMMM");
                        if (indx >= 0) {
                            if (indx != 0) {
                                temp = format.substring(0, indx);
                            }
                            temp += "MMMM";
                            indx = format.lastIndexOf('M');
                            temp += format.substring(indx + 1, len);
                            format1 = temp;
                        } else {
                            format1 = format;
                        }


                        // Formats containing a time zone letter are written as text. A trailing "
                        // a" becomes an escaped AM/PM marker, so "hh:mm a" becomes "hh:mm\ AM/PM".
                        // A format shorter than two characters throws here and falls back to a
                        // label.
                        if (format1.indexOf('z') == -1 && format1.indexOf('Z') == -1) {
                            if (format1.substring(format1.length() - 2).equals(" a")) { 
                                format1 = format1.substring(0, format1.length() - 2) + "\\ AM/PM";
                                cellStyle.setFormat(format1);
                            } else {
                                cellStyle.setFormat(format1);
                            }

                            SimpleDateFormat fmat1 = new SimpleDateFormat(
                                    ReportFormat.getOneFormat(type, format, locale).getPattern(),
                                    locale);
                            // The displayed text is parsed back with the same report pattern, and
                            // dates that convert to a negative Excel serial are kept as labels.
                            Date da = fmat1.parse(value);
                            double dateValue = DateUtil.getExcelDate(da);
                            if (dateValue < 0) {
                                o = excelFactory.createLabelCell(rowNumber, colNumber);
                                ((LabelCell) o).setValue(value);
                            } else {
                                o = excelFactory.createNumberCell(rowNumber, colNumber);
                                ((NumberCell) o).setValue(dateValue);
                            }
                        } else {
                            o = excelFactory.createLabelCell(rowNumber, colNumber);
                            ((LabelCell) o).setValue(value);
                        }
                        break;


                    case java.sql.Types.BIT:
                        
                        // Only the literal texts "true" and "false", in any case, become boolean
                        // cells; other bit texts stay labels.
                        if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
                            break;
                        }
                        boolean bool = false;
                        if (value.equalsIgnoreCase("true")) {
                            bool = true;
                        }
                        o = excelFactory.createBooleanCell(rowNumber, colNumber);
                        ((BooleanCell) o).setBooleanValue(bool);
                        break;

                    default:
                        break;
                }

            } catch (JRInterruptedException e) {
                throw e;
            } catch (Exception e) {
                if (JRLog.isError(3)) {
                    JRLog.error(3, 2405101, e);
                }
                o = null;
            }
        }
        if (o != null) {
            ((jet.export.excel.api.ExcelCell) o).setCellStyle(cellStyle);
            ((jet.export.excel.api.ExcelCell) o).setColSpan(colSpan + 1);
            ((jet.export.excel.api.ExcelCell) o).setRowSpan(rowSpan + 1);
            writeCell((jet.export.excel.api.ExcelCell) o, link);
        } else {
            jet.export.excel.api.ExcelCell cell = excelFactory.createLabelCell(rowNumber, colNumber);
            cell.setColSpan(colSpan + 1);
            cell.setRowSpan(rowSpan + 1);
            cell.setCellStyle(cellStyle);
            ((LabelCell) cell).setValue(value);
            writeCell(cell, link);
        }
    }

    /**
     * Rewrites a Java decimal pattern into an Excel number format. For example, "$#,##0.00" with
     * prefix "$" splits off "$" and ".00", rejoins them, strips the prefix, and returns
     * "[$$]#,##0.00".
     */
    private String adjustNumberFormat(String format, String prefix, String suffix) {
        if (format == null || format.length() == 0) {
            return "";
        }

        char c = format.charAt(0);
        String f = null;
        // A leading dollar sign is held aside and put back in front when the pattern is rebuilt.
        if (c == '$') {
            f = format.substring(0, 1);
            format = format.substring(1, format.length());
        }

        // A quoted percent sign swaps quote style: "0.00'%'" becomes "0.00\"%\"", and the reverse.
        if (format.endsWith("'%'")) {
            format = format.substring(0, format.length() - 3) + "\"%\"";
        } else if (format.endsWith("\"%\"")) {
            format = format.substring(0, format.length() - 3) + "'%'";
        }

        
        // The decimal part is split off; a bare trailing dot turns into ".00" for the grouping
        // case below, so "#,###." becomes "#,###.00".
        int idx = format.lastIndexOf('.');
        String l = null;
        String sl = null;
        if (idx > 0) {
            l = format.substring(idx);
            if (l.length() == 1) {
                sl = ".00";
            } else {
                sl = l;
            }
            format = format.substring(0, idx);
        }

        Pattern p1 = Pattern.compile("[#]*[,]{1}[#]+");
        Matcher m1 = p1.matcher(format);

        // A pattern made only of # signs around a single comma, such as "##,###", is normalized to
        // "#,###" and returned with its dollar sign and decimals, skipping the prefix and suffix
        // handling.
        if (m1.matches()) {
            format = "#,###";
            if (f != null || sl != null) {
                StringBuffer buf = new StringBuffer();
                if (f != null) {
                    buf.append(f);
                }
                buf.append(format);
                if (sl != null) {
                    buf.append(sl);
                }
                format = buf.toString();
            }

            return format;
        }

        if (f != null || l != null) {
            StringBuffer buf = new StringBuffer();
            if (f != null) buf.append(f);
            buf.append(format);
            if (l != null) buf.append(l);
            format = buf.toString();
        }


        String str = format;
        int len = str.length();
        int prelen = prefix.length();
        int suflen = suffix.length();
        // If the prefix is at least as long as the pattern, or the suffix longer, the pattern is
        // returned unchanged, since stripping them would run past its ends.
        if (prelen >= len || suflen > len) {
            return format;
        } else if (len > 0) {
            // Prefixes and suffixes other than sign, parenthesis or percent markers are stripped
            // here and re-added later in Excel's bracketed currency form.
            if (prefix.length() != 0 && prefix.indexOf('-') == -1 && prefix.indexOf('(') == -1) {
                str = str.substring(prefix.length(), len);
            }
            if (suffix.length() != 0 && suffix.indexOf('%') == -1 && suffix.indexOf(')') == -1) {
                str = str.substring(0, str.length() - suffix.length());
            }
        }

        int indx1 = str.indexOf('.');
        int indx2 = str.indexOf('0');

        len = str.length();
        if (len > 0) {
            // A pattern with no 0 gets one so Excel shows at least one digit. "###" becomes "##0",
            // "#.##" becomes "0.##", and "##.##" becomes "#0.##".
            if (indx1 == -1 && indx2 == -1) {
                int index = str.lastIndexOf('#');
                String temp = str.substring(0, index);
                temp += '0';
                temp += str.substring(index + 1, len);
                str = temp;
            } else if (indx1 != -1 && indx2 == -1) {
                String temp = str.substring(0, indx1 - 1);
                temp += '0';
                temp += str.substring(indx1, len);
                str = temp;
            }
        }


        if (prefix.length() != 0 && prefix.indexOf('-') == -1 && prefix.indexOf('(') == -1) {
            str = "[$" + prefix + ']' + str;
        }
        if (suffix.length() != 0 && suffix.indexOf('%') == -1 && suffix.indexOf(')') == -1) {
            str = str + "[$" + suffix + ']';
        }

        return str;
    }

    /**
     * Routes a field by how it renders: text fields go to typed or label writing, and other
     * renders become barcodes, list text, or images over merged blank cells.
     */
    private void writeField(DSField field, int rowNumber, int colNumber, int rowSpan, int colSpan, HyperLink link, int startRow)
            throws DocumentException {
        CellStyle cellStyle = null;
        if (reportFormatCache.isTextField(field)) {
            // Database fields inside a paragraph are written as labels, so they keep the
            // paragraph's line handling instead of typed conversion.
            if (field instanceof DSDBField && !(field.getParent() instanceof DSParagraph)) {
                writeDbField((DSDBField) field, rowNumber, colNumber, rowSpan, colSpan, link);
            } else {
                writeLabelField(field, rowNumber, colNumber, rowSpan, colSpan, link);
            }

        } else {
            Render render = field.getRender();
            if (render instanceof RenderBarCode) {
                writeRenderBarcode((RenderBarCode) render, rowNumber, colNumber, rowSpan, colSpan, link);
            } else if (render instanceof RenderImage
                    || render instanceof RenderImageButton
                    || render instanceof RenderRank
                    || render instanceof RenderCheckBox) {
                // An image-style render with no image leaves a styled blank cell; when an image
                // exists, this method writes nothing for it.
                ImageResource imageResource = render.getImageResource();
                if (imageResource == null || imageResource.getImage() == null) {
                    cellStyle = makeXf(field);
                    BlankCell cell = excelFactory.createBlankCell(rowNumber, colNumber);
                    cell.setCellStyle(cellStyle);
                    cell.setColSpan(colSpan + 1);
                    cell.setRowSpan(rowSpan + 1);
                    writeCell(cell, link);
                    return;
                }

            } else if (render instanceof RenderList) {
                cellStyle = makeXf(field);
                writeRenderList((RenderList) render, rowNumber, colNumber, rowSpan, colSpan, cellStyle, link);
            } else {
                cellStyle = makeXf(field);
                ImageResource imageResource = render.getImageResource();
                Image img = imageResource == null ? null : imageResource.getImage();

                BlankCell cell = excelFactory.createBlankCell(rowNumber, colNumber);
                cell.setCellStyle(cellStyle);
                cell.setColSpan(colSpan + 1);
                cell.setRowSpan(rowSpan + 1);
                workSheet.addCell(cell);
                LocInfo picLoc = excelFactory.createLocInfo(colNumber, rowNumber, colNumber + colSpan + 1, rowNumber + rowSpan + 1);
                writeImageObject(render.getParent(), img, picLoc, link);
            }
        }
    }

    /**
     * Joins the list's lines with newline characters, with no trailing newline; ["a", "b"] becomes
     * "a\nb".
     */
    private void writeRenderList(RenderList list, int rowNumber, int colNumber, int rowSpan, int colSpan, CellStyle cellStyle, HyperLink link)
            throws DocumentException {


        Vector lines = list.getTexts();

        
        String temp;
        String text = "";
        for (int i = 0, size = lines.size(); i < size; i++) {
            temp = (String) lines.get(i);
            if (i != size - 1) {
                temp += "\n";
            }
            text += temp;
        }
        LabelCell cell = excelFactory.createLabelCell(rowNumber, colNumber);
        cell.setCellStyle(cellStyle);
        cell.setValue(text);
        cell.setColSpan(colSpan + 1);
        cell.setRowSpan(rowSpan + 1);
        writeCell(cell, link);

    }

    /**
     * Writes a field's formatted text as a label, clipping it to the field's line range when the
     * field was split across pieces. Unlike writeDbField, the length test comes before the
     * negative-end check.
     */
    private void writeLabelField(DSField label, int rowNum, int colNum, int rowSpan, int colSpan, HyperLink link)
            throws DocumentException {
        int[][] breaks = label.getLineBreakPos();
        String value = reportFormatCache.getFieldValue(label);

        if (breaks != null) {
            value = Painter.adjustString(value);
            int type = label.getObjectType();
            int start = label.getStartLine();
            int end = label.getEndLine();
            if (type == DSTemplatible.TEXTFIELD) {
                if (start >= 0 && start < breaks.length && end >= 0) {
                    end = Math.min(breaks.length - 1, end) < 0 ? 0 : Math.min(breaks.length - 1, end);
                    value = value.substring(breaks[start][0], breaks[end][0] + breaks[end][1]);
                }
            } else if (value.length() > 50) {
                if (end < 0) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2401524, new Object[]{Integer.toString(value.length()), Integer.toString(end)});
                    }
                    return;
                }
                end = Math.min(breaks.length - 1, end) < 0 ? 0 : Math.min(breaks.length - 1, end);
                value = value.substring(breaks[start][0], breaks[end][0] + breaks[end][1]);
            } else {
                if (label.getStartLine() > 0) {
                    return;
                }
            }

        }
        // Inside a paragraph, only the first wrapped line of the text render is written, replacing
        // the value computed above.
        Containable parent = label.getParent();
        if (parent instanceof DSParagraph) {
            Render render = label.getRender();
            if (render instanceof RenderText) {
                Vector breakLines = ((RenderText) render).getVLines();
                if (breakLines != null) {
                    value = (String) breakLines.get(0);
                }
            }
        }

        CellStyle cellStyle = makeXf(label);
        LabelCell cell = excelFactory.createLabelCell(rowNum, colNum);
        cell.setCellStyle(cellStyle);
        cell.setValue(value);
        cell.setColSpan(colSpan + 1);
        cell.setRowSpan(rowSpan + 1);

        
        writeCell(cell, link);
    }

    /**
     * Writes a container as a label whose text comes from the split manager, or else from its
     * SheetName property. A split-manager link is attached directly as a document link and added
     * to the sheet, bypassing the reportLinks queue that writeCell uses.
     */
    private void writeContainer(DSContainer c, int rowNum, int colNum, int rowSpan, int colSpan, LinkInfo parentLink)
            throws DocumentException {
        String value = splitManager.removeRenderValue(c);
        if (value == null) {
            value = c.getPropertyByName("SheetName").toString();
        }
        String linkinfo = splitManager.removeLink(c);
        HyperLink link = null;
        LabelCell cell = excelFactory.createLabelCell(rowNum, colNum);
        cell.setValue(value);
        cell.setColSpan(colSpan + 1);
        cell.setRowSpan(rowSpan + 1);
        CellStyle cellStyle = excelFactory.createCellStyle();
        cell.setCellStyle(cellStyle);

        if (linkinfo != null) {
            link = excelFactory.createHyperLink(linkinfo, null, HyperLink.DOCUMENT);
            cell.setHyperLink(link);
            workSheet.addCell(cell);
        } else {
            if (parentLink != null) {
                link = excelFactory.createHyperLink(parentLink.getStr(), null, parentLink.getType());
            }
            writeCell(cell, link);
        }
    }

    /**
     * Instantiates the UDO's render class by name and writes the UDO either as a hyperlink label,
     * an image with a link, or a painted snapshot. Failures other than interruption are logged and
     * reported to error listeners with code 1.
     */
    private void writeUdo(JRVisiableResult udo, int rowNumber, int colNumber, int rowSpan, int colSpan, LinkInfo parentLink)
            throws IOException { 
        String url = "";
        try {
            JRObjectRender render = (JRObjectRender) DynamicClassManager.getInstance().
                    getClass((String) udo.getPropertyByName("UDORenderName").getObject()).newInstance();

            if (render != null) {

                render.setProperty(udo);
                HyperLink link = null;

                if ((Object) udo instanceof JHyperLinkRslt) {
                    JHyperLinkRslt udoRst = (JHyperLinkRslt) (Object) udo;
                    // Only the first origin hyperlink is used; it is URL-encoded with the system
                    // encoding, and an encoding failure drops the URL.
                    url = udoRst.getOriginHyperLinks()[0];
                    if (url != null) {
                        try {
                            url = URLEncoder.encode(url, URLEncoder.getSystemURLEncoding());
                        } catch (UnsupportedEncodingException e) {
                            if (JRLog.isError(2)) {
                                JRLog.error(2, e); 
                            }
                            url = null;
                        }
                    }
                    boolean isEnableHyperlink = (Boolean) udo.getPropertyByName("EnableHyperlinkOnExcel").getObject();

                    ImageResource imageResource = udo.getImgResourceByPropertyName("displayImage");
                    Image dispImage = imageResource == null ? null : imageResource.getImage();
                    // Without a display image the UDO becomes a label of its display value, linked
                    // to the URL with the toolTipText property as tip when hyperlinks are enabled,
                    // or else to the parent link.
                    if (dispImage == null) {
                        String value = ((JHyperLinkRslt) (Object) udo).getDisplayValue();
                        CellStyle cellStyle = makeXf(udo);
                        LabelCell cell = excelFactory.createLabelCell(rowNumber, colNumber);
                        cell.setCellStyle(cellStyle);
                        cell.setValue(value);
                        cell.setColSpan(colSpan + 1);
                        cell.setRowSpan(rowSpan + 1);
                        if (isEnableHyperlink && url != null && url.length() > 0) {
                            Propertiable prop = udo.getPropertyByName("toolTipText");
                            String tip = null;
                            if (prop != null) tip = (String) prop.getObject();
                            link = excelFactory.createHyperLink(url, tip, HyperLink.URL);
                        } else if (parentLink != null) {
                            link = excelFactory.createHyperLink(parentLink.getStr(), null, parentLink.getType());
                        }
                        writeCell(cell, link);
                    } else {
                        // With a display image, the URL link is used only when hyperlinks are
                        // enabled, otherwise the parent link applies.
                        if (url != null && url.length() > 0) {
                            link = !isEnableHyperlink ? null : excelFactory.createHyperLink(url, null, HyperLink.URL);
                        }
                        if (link == null && parentLink != null) {
                            link = excelFactory.createHyperLink(parentLink.getStr(), null, parentLink.getType());
                        }
                        writeImageCell(dispImage, rowNumber, colNumber, rowSpan, colSpan, link);
                    }

                } else {

                    if (udo.getPropertyByName("url") != null) {
                        url = (String) udo.getPropertyByName("url").getObject();
                        if (url != null) {
                            try {
                                url = URLEncoder.encode(url, URLEncoder.getSystemURLEncoding());
                            } catch (UnsupportedEncodingException e) {
                                if (JRLog.isError(2)) {
                                    JRLog.error(2, e); 
                                }
                                url = null;
                            }
                        }
                    } else {
                        url = null;
                    }


                    // Other UDOs are painted as AWT components into a transparent image the size
                    // of their bounds. A paint failure is logged and reported with code 0, and the
                    // possibly empty image is still written.
                    Rectangle bound = udo.getBounds();
                    ((Component) render).setBounds(bound);
                    Image dispImage = new BufferedImage(bound.width, bound.height, BufferedImage.TYPE_INT_ARGB);
                    Graphics g = dispImage.getGraphics();
                    try {
                        g.setClip(0, 0, bound.width, bound.height);
                        ((Component) render).paint(g);
                        
                    } catch (JRInterruptedException e) {
                        throw e;
                    } catch (Exception e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, 2405100); 
                        }
                        if (errorListeners != null) {
                            for (int i = 0; i < errorListeners.length; i++) {
                                errorListeners[i].noteError(Thread.currentThread(), e, 0, "");
                            }
                        }
                    } finally {
                        g.dispose();
                    }
                    if (url != null && url.length() > 0) {
                        link = excelFactory.createHyperLink(url, null, HyperLink.URL);
                    } else if (parentLink != null) {
                        link = excelFactory.createHyperLink(parentLink.getStr(), null, parentLink.getType());
                    }
                    writeImageCell(dispImage, rowNumber, colNumber, rowSpan, colSpan, link);
                }
            }
        } catch (JRInterruptedException e) {
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2405100, e); 
            }
            if (errorListeners != null) {
                for (int i = 0; i < errorListeners.length; i++) {
                    errorListeners[i].noteError(Thread.currentThread(), e, 1, "");
                }
            }
        }
    }

    /**
     * Creates cell style
     */
    CellStyle makeXf(JRVisiableResult result) {
        // Delegates style building to the format cache, which receives the factory to create the
        // style objects.
        return reportFormatCache.createCellStyle(result, excelFactory);
    }

    /**
     * Paragraph text styles are built here from alignment, colors, font and borders rather than
     * from the cache; word wrap type 1 leaves wrapping off.
     */
    private CellStyle createParagraphStyle(DSParagraphText parText) {
        CellStyle cellStyle = excelFactory.createCellStyle();

        applyAlignment(parText, cellStyle);
        applyParagraphFormat(parText, cellStyle);
        applyBorders(parText, cellStyle);
        applyWordWrap(parText, 1, cellStyle);

        return cellStyle;
    }

    /**
     * Maps report horizontal alignment 1, 2 and 3 to factory codes 3, 2 and 5; any other value
     * gives 1.
     */
    private void applyHAlign(CellStyle cellStyle, int hal) {
        int horizontal = 1;
        switch (hal) {
            case 1:
                horizontal = 3;
                break;
            case 2:
                horizontal = 2;
                break;
            case 3:
                horizontal = 5;
                break;
            default:
                horizontal = 1;
        }
        cellStyle.setHAlignment(horizontal);
    }

    /**
     * Sets horizontal alignment from the property, then picks vertical alignment. Ordinary objects
     * use VerticalAlignment 0 and 2 or a default code, while a false Spacing_type on a parent
     * paragraph forces code 32. Paragraph text uses only its paragraph's Spacing_type flag.
     */
    private void applyAlignment(JRVisiableResult result, CellStyle cellStyle) {
        int halign = CCUtil.getIntPropertyByName(result, "HorizontalAlignment");
        applyHAlign(cellStyle, halign);

        int vertical;
        if (!(result instanceof DSParagraphText)) {
            int valign = CCUtil.getIntPropertyByName(result, "VerticalAlignment");

            switch (valign) {
                case 0:
                    vertical = 16;
                    break;
                case 2:
                    vertical = 32;
                    break;
                default:
                    vertical = 65487;
            }

            if (result.getParent() instanceof DSParagraph) {
                DSParagraph parent = (DSParagraph) result.getParent();
                Boolean b = (Boolean) parent.getTemplate().getPropertyByName("Spacing_type").getObject();
                if (!b) {
                    vertical = 32;
                }
            }
        } else if (result instanceof DSParagraphText) {
            DSParagraph parent = (DSParagraph) result.getParent();
            Boolean b = (Boolean) parent.getTemplate().getPropertyByName("Spacing_type").getObject();
            if (b) {
                vertical = 65487;
            }
            else {
                vertical = 32;
            }
        } else {
            vertical = 65487;
        }
        cellStyle.setVAlignment(vertical);
    }

    private void applyParagraphFormat(DSParagraphText p_cell, CellStyle cellStyle) {
        Color[] colors = new Color[4];
        // The color helper returns foreground, background and border in positions 0, 1 and 2; a
        // missing border color is drawn black on all four sides.
        colors = excelColor.getParaTextColor(p_cell);
        Color foreGround = colors[0];
        Color backGround = colors[1];
        Color borderColor = colors[2];


        CellPattern cellPattern = excelFactory.createCellPattern(backGround);
        cellStyle.setFill(cellPattern);


        Color colorOfBorder = null;
        if (borderColor == null) {
            colorOfBorder = Color.BLACK;
        } else {
            colorOfBorder = borderColor;
        }

        cellStyle.setBorderColorBottom(colorOfBorder);
        cellStyle.setBorderColorTop(colorOfBorder);
        cellStyle.setBorderColorLeft(colorOfBorder);
        cellStyle.setBorderColorRight(colorOfBorder);


        FontInfo fontInfo = reportFormatCache.getFontInfo(p_cell);
        String fontName = fontInfo.getFontName();


        boolean fBold = (CCUtil.getBooleanPropertyByName(p_cell, "Bold")); 
        boolean fItalic = (CCUtil.getBooleanPropertyByName(p_cell, "Italic")); 
        // The font family and bold and italic flags come from the cache's Excel font mapping for
        // the report font, so the family written may differ from the report's name.
        ExcelFontInfo excelFontInfo = reportFormatCache.getExcelFontInfo(fontName, fBold, fItalic);
        // The font size is stored in report units and converted to points.
        double fontSize = unitToPoints(fontInfo.getFontSize());

        ExcelFont font = excelFactory.createFont(excelFontInfo.getFontFamily(), fontSize);
        font.setFontColor(foreGround);
        font.setIsBold(excelFontInfo.isBold());
        font.setIsItalic(excelFontInfo.isItalic());
        // SupersubScript values 1 and 2 are passed through; any other value leaves the font
        // unchanged.
        int type = CCUtil.getIntPropertyByName(p_cell, "SupersubScript"); 
        if (type == 1) {
            font.setSuperSubScript((short) 1);
        } else if (type == 2) {
            font.setSuperSubScript((short) 2);
        }


        boolean fStrickout = (CCUtil.getBooleanPropertyByName(p_cell, "StrikeOut")); 
        font.setIsStruckout(fStrickout);
        boolean fUnderline = (CCUtil.getBooleanPropertyByName(p_cell, "Underline")); 
        if (fUnderline) {
            int underLineType = CCUtil.getIntPropertyByName(p_cell, "UnderlineStyle"); 
            // When Underline is set, style 0 gives no underline, 1 or 8 give 1, 2 or 16 give 2,
            // and every other style gives 1.
            switch (underLineType) {

                case 0:
                    font.setUnderline((byte) 0);
                    break;
                case 1:
                case 8:
                    font.setUnderline((byte) 1);
                    break;
                case 2:
                case 16:
                    font.setUnderline((byte) 2);
                    break;
                default:

                    font.setUnderline((byte) 1);
                    break;
            }
        }

        cellStyle.setFont(font);
    }


    /**
     * Starts with all four sides set to 1, in top, left, bottom, right order, and clears a side
     * when any other child of the same crosstab grid extends beyond this field on that side. For
     * example, a sibling with a smaller Y clears the top.
     */
    private static short[] getCellBorders(DSCTField p_field) {
        short[] borders = new short[4];
        borders[0] = 1;
        borders[1] = 1;
        borders[2] = 1;
        borders[3] = 1;

        CTGridInfo info = p_field.getParentGridInfo();

        List<DSField> children = info.getChildren();
        if (children.size() > 1) {
            int left = p_field.getX();
            int top = p_field.getY();
            int right = p_field.getX() + p_field.getWidth();
            int bottom = p_field.getY() + p_field.getHeight();
            for (int i = 0; i < children.size(); i++) {
                DSCTField child = (DSCTField) children.get(i);
                if (child == p_field) {
                    continue;
                } else {
                    if (child.getY() < top) {
                        borders[0] = 0;
                    }
                    if (child.getX() < left) {
                        borders[1] = 0;
                    }
                    if (child.getY() + child.getHeight() > bottom) {
                        borders[2] = 0;
                    }
                    if (child.getX() + child.getWidth() > right) {
                        borders[3] = 0;
                    }
                }
            }
        }
        return borders;
    }

    /**
     * Paragraph text gets one fixed style from getExcelBorderStyle(10, 0) on every side. Other
     * objects convert BorderWidth to inches times 1440, so one inch gives 1440, and combine it
     * with each side's line type.
     */
    private void applyBorders(JRVisiableResult result, CellStyle cellStyle) {
        if (result instanceof DSParagraphText) {
            short paraTabborder = reportFormatCache.getExcelBorderStyle(10, 0);
            cellStyle.setBorderTop(paraTabborder);
            cellStyle.setBorderLeft(paraTabborder);
            cellStyle.setBorderBottom(paraTabborder);
            cellStyle.setBorderRight(paraTabborder);
        } else {
            short borderWidth = (short) (int) (Unit.convertUnitToInch(
                    CCUtil.getIntPropertyByName(result, "BorderWidth")) * 1440.0);

            int[] bdLines = new int[4];
            for (int k = 0; k < 4; k++) {
                bdLines[k] = (CCUtil.getIntPropertyByName(result, BORDERLINENAME[k]));
            }
            short[] bdStyle = new short[4];

            for (int k = 0; k < 4; k++) {
                bdStyle[k] = reportFormatCache.getExcelBorderStyle(borderWidth, bdLines[k]);
            }

            cellStyle.setBorderTop(bdStyle[0]);
            cellStyle.setBorderLeft(bdStyle[1]);
            cellStyle.setBorderBottom(bdStyle[2]);
            cellStyle.setBorderRight(bdStyle[3]);
        }
    }

    /**
     * Type 0 reads the object's own flag, where hyperlink UDOs use the lowercase "wordWrap"
     * property, type 1 forces off and type 2 forces on. The style is touched only when wrapping is
     * on.
     */
    private void applyWordWrap(JRVisiableResult dsField, int wordWrapType, CellStyle cellStyle) {
        boolean wordWrap = false;
        if (wordWrapType == 0) {
            if (!((Object) dsField instanceof JHyperLinkRslt)) wordWrap = CCUtil.getBooleanPropertyByName(dsField, "WordWrap");
            else wordWrap = CCUtil.getBooleanPropertyByName(dsField, "wordWrap");
        } else if (wordWrapType == 1) {
            wordWrap = false;
        } else if (wordWrapType == 2) {
            wordWrap = true;
        }
        if (wordWrap) {
            cellStyle.setIsWordWrap(wordWrap);
        }
    }

    /* function to write the image format of Media Picture (Blob field) It can
     * process border of image */
    private void writeMediaPicture(DSPicture mediaField, int rowNumber, int colNumber, int rowSpan, int colSpan, HyperLink link)
            throws DocumentException, IOException {

        DbBinary value = (DbBinary) (Object) mediaField.getRecord().getCell(
                CCUtil.getStringPropertyByName(mediaField, "ColumnName"));
        Image image = null;
        if (!value.isNull()) {
            byte[] bytes = value.get(); 
            int type = (Integer) mediaField.getPropertyByName(
                    "MediaType").getObject(); 
            if (bytes != null) {
                if (type == 2) {
                    type = PictureFileFormatDetector.getPictureFileType(
                            bytes);
                }
                if (type == 4 || type == 0) {
                    Toolkit toolkit = Toolkit.getDefaultToolkit();
                    image = toolkit.createImage(bytes);
                } else if (type == 1) {
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
                    try {
                        BitmapReader reader = BitmapReader.loadFromBMP(dis);
                        if (reader != null) {
                            Toolkit toolkit = Toolkit.getDefaultToolkit();
                            image = toolkit.createImage(reader.getMemImgSrc());
                        }
                    } finally {
                        // The stream is closed in finally, so it is released even when bitmap
                        // loading throws.
                        dis.close();
                    }
                }
            }
        }


        double borderWidth = unitToPoints(CCUtil.getIntPropertyByName(mediaField, "BorderWidth"));

        int[] borderLines = new int[4];
        int type = 0;
        // The first side with a positive line type decides the style for the whole image border.
        // For example, TopLine 0 and LeftLine 3 give type 3, which maps to dash code 2.
        for (int i = 0; i < 4; i++) {
            String border = BORDERLINENAME[i];
            borderLines[i] = CCUtil.getIntPropertyByName(mediaField, border);
            if (borderLines[i] > 0) {
                type = borderLines[i];
                break;
            }
        }

        // -1 marks "no border color"; writeBorderedImage turns it into a null line color.
        int borderColor = -1;
        if (image != null) {
            if (type > 0) {
                Color bdc = CCUtil.getColorPropertyByName(mediaField, "BorderColor");
                if(null != bdc)
                	borderColor = ExcelColor.calculateColor(bdc);
            }
            byte borderStyle = 0;
            switch (type) {
                case 1:
                    borderStyle = 0;
                    break;
                case 2:
                    borderStyle = 7;
                    break;
                case 3:
                    borderStyle = 2;
                    break;
                case 4:
                    borderStyle = 9;
                    break;
                default:
                    break;
            }
            writeBorderedImage(image, rowNumber, colNumber, rowSpan, colSpan, borderStyle, borderColor, borderWidth, link);
        }

    }

    /**
     * Document links are not attached to the cell. The cell is not added to the sheet here either;
     * it is stored with its target in reportLinks for later handling. Other links are attached and
     * the cell is added at once.
     */
    private void writeCell(jet.export.excel.api.ExcelCell cell, HyperLink link)
            throws DocumentException {
        if (link != null && link.getType() == HyperLink.DOCUMENT) {
            addReportLink(getCurrentSheetName(), link.getLinkString(), cell);
        } else {
            if (link != null) {
                cell.setHyperLink(link);
            }
            workSheet.addCell(cell);
        }
    }

    /**
     * Anchors the image from the cell's top-left to one past its last covered row and column; a
     * null image writes nothing.
     */
    private void writeImageCell(Image image, int rowNumber, int colNumber, int rowSpan, int colSpan, HyperLink link) throws DocumentException {
        rowSpan += 1;
        colSpan += 1;
        if (image != null) {
            ExcelImageInfo imageInfo = excelFactory.createImageInfo(image);
            LocInfo loc = excelFactory.createLocInfo(
                    colNumber, rowNumber, colNumber + colSpan, rowNumber + rowSpan);
            if (link != null && link.getType() == HyperLink.DOCUMENT) {
                addReportLink(getCurrentSheetName(), link.getLinkString(), imageInfo, loc);
            } else {
                if (link != null) imageInfo.setLink(link);
                workSheet.addImage(imageInfo, loc);
            }
        }
    }


    /**
     * Same link handling as writeImageCell but with a precomputed anchor; a null image is ignored,
     * which the map writers rely on.
     */
    private void writeImageAtLocation(Image image, LocInfo pl, HyperLink link) throws DocumentException {
        
        if (image != null) {
            ExcelImageInfo imageInfo = excelFactory.createImageInfo(image);
            if (link != null && link.getType() == HyperLink.DOCUMENT) {
                addReportLink(getCurrentSheetName(), link.getLinkString(), imageInfo, pl);
            } else {
                if (link != null) imageInfo.setLink(link);
                workSheet.addImage(imageInfo, pl);
            }
        }
    }

    /**
     * If the chart writer reports an error, its error image is placed at the chart's location
     * instead of a native chart.
     */
    private void writeChart(DSChartPlatform object, LocInfo chartLocInfo)
            throws DocumentException {
        ExcelChartWriter excelChart = new ExcelChartWriter(excelFactory.getChartFactory(), reportFormatCache);
        excelChart.createChartInfo(object);
        if (excelChart.isError()) {
            Image img = excelChart.getErrorImage();
            writeImageAtLocation(img, chartLocInfo, null);
        } else {
            ChartInfo chartInfo = excelChart.getChartInfo();
            workSheet.addChart(chartInfo, chartLocInfo);
        }
    }

    private void writePicture(DSPicture pic, LocInfo imageLoc, HyperLink link)
            throws IOException {

        // The engine returns the image with the position and size it is scaled to inside the
        // picture's box; a zero size or a missing image writes nothing.
        ImageInfo imgInfo = imageEngine.getImage(true, true, pic);
        int scaledX = imgInfo.getX();
        int scaledY = imgInfo.getY();
        int scaledWidth = imgInfo.getWidth();
        int scaledHeight = imgInfo.getHeight();
        if (scaledWidth == 0 || scaledHeight == 0) { 
            return;
        }
        Image img = imgInfo.getImage();
        if (img == null) {
            return;
        }
        writeScaledImageObject(pic, img, imageLoc, link, scaledX, scaledY, scaledWidth, scaledHeight);
    }

    private void writeMap(DSMap map, LocInfo imageLoc, HyperLink link) throws DocumentException {
        JReportMap mm = new JReportMap();
        Image image = mm.getMapImage(map);
        writeImageAtLocation(image, imageLoc, link);
    }

    private void writeGoogleMap(DSGMap gmap, LocInfo imageLoc, HyperLink link) throws DocumentException {
        JReportGoogleMap jGMap = new JReportGoogleMap();
        Image img = jGMap.getMapImage(gmap);
        if (img != null) {
            writeImageAtLocation(img, imageLoc, link);
        }
    }

    private void writeGeoMap(DSGeoMap map, LocInfo imageLoc, HyperLink link) throws DocumentException {
        JReportGoMap mm = new JReportGoMap();
        Image image = mm.getMapImage(map);
        if (image != null) writeImageAtLocation(image, imageLoc, link);
    }

    /**
     * An image inside a container that is taller than the container is cropped to the container's
     * height by drawing it into an RGB buffer. For example, an image 200 high in a container 150
     * high keeps only its top 150 rows.
     */
    private void writeImageObject(JRVisiableResult imgObj, Image img, LocInfo imageLoc, HyperLink link) {
        if (img == null) return;
        if (imgObj.getParent() instanceof DSContainer) {
            DSContainer container = (DSContainer) imgObj.getParent();
            Rectangle rect = container.getBounds();
            if (img.getHeight(null) > rect.getHeight()) {
                BufferedImage bi = new BufferedImage(img.getWidth(null), (int) rect.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics g = bi.getGraphics();
                g.drawImage(img, 0, 0, null);
                g.dispose();
                img = bi;
            }
        }
        writeImage(img, imageLoc, link, null);
    }

    /**
     * Turns the scaled image's overhang beyond the object's box into clip fractions of the image
     * size. For example, a 100x50 box with an image at x -10, width 120 and height 50 clips 10/120
     * on the left and right and nothing vertically. An exact fit gets no clip.
     */
    private void writeScaledImageObject(JRVisiableResult imgObj,
                                        Image img,
                                        LocInfo imageLoc,
                                        HyperLink link,
                                        int scaledX,
                                        int scaledY,
                                        int scaledWidth,
                                        int scaledHeight) {

        if (img == null || scaledWidth <= 0 || scaledHeight <= 0) {
            return;
        }

        double[] clipBound = null;
        int containerWidth = imgObj.getWidth();
        int containerHeight = imgObj.getHeight();

        if (!(scaledX == 0 && scaledY == 0 && scaledWidth - containerWidth + scaledX == 0
                && scaledHeight - containerHeight + scaledY == 0)) {
            clipBound = new double[]{
                    scaledX * -1d / scaledWidth,
                    scaledY * -1d / scaledHeight,
                    (scaledWidth - containerWidth + scaledX) * 1d / scaledWidth,
                    (scaledHeight - containerHeight + scaledY) * 1d / scaledHeight
            };
        }

        writeImage(img, imageLoc, link, clipBound);
    }


    /**
     * Places the image at the given anchor, applying any clip fractions. Every failure except
     * interruption is logged and swallowed, so one bad image does not stop the batch.
     */
    protected void writeImage(Image image, LocInfo picLoc, HyperLink link, double[] clipBound) {
        try {
            ExcelImageInfo imageInfo = excelFactory.createImageInfo(image);
            if (clipBound != null) {
                imageInfo.setClipBound(clipBound[0], clipBound[1], clipBound[2], clipBound[3]);
            }
            if (link != null && link.getType() == HyperLink.DOCUMENT) {
                addReportLink(getCurrentSheetName(), link.getLinkString(), imageInfo, picLoc);
            } else {
                if (link != null) imageInfo.setLink(link);
                workSheet.addImage(imageInfo, picLoc);
            }
        } catch (JRInterruptedException e) {
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2405108, e);
            }
        }
    }

    private void writeShape(DSShape shape, LocInfo locInfo) throws DocumentException {
        ExcelShapeInfo shapeInfo = createShapeInfo(shape);
        if (shapeInfo != null) {
            workSheet.addShape(shapeInfo, locInfo);
        }
    }

    /**
     * Arc shapes produce no shape info, and writeShape then writes nothing. Lines read the Line*
     * properties and get no fill. Ovals, round boxes and boxes map to their own types, while
     * everything else uses type 1.
     */
    private ExcelShapeInfo createShapeInfo(DSShape shape) {
        ExcelShapeInfo shapeInfo = null;
        int type = shape.getObjectType();
        int shapeType = 1;
        short style = 0;
        if (type != DSTemplatible.ARCSHAPE) {
            Color borderColor = null;
            Color bgColor = null;
            double borderWidth = 0.0d;
            int borderStyle = 0;
            if (type != DSTemplatible.LINE) {
                borderColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
                bgColor = CCUtil.getColorPropertyByName(shape, "Background");
                borderWidth = unitToPoints(CCUtil.getIntPropertyByName(shape, "BorderWidth"));
                borderStyle = CCUtil.getIntPropertyByName(shape, "BorderStyle");
            } else {
                borderColor = CCUtil.getColorPropertyByName(shape, "LineColor");
                borderWidth = unitToPoints(CCUtil.getIntPropertyByName(shape, "LineWidth"));
                borderStyle = CCUtil.getIntPropertyByName(shape, "LineStyle");
            }

            switch (type) {
                case DSTemplatible.OVALSHAPE:
                    shapeType = 3;
                    break;
                case DSTemplatible.ROUNDBOXSHAPE:
                    shapeType = 30;
                    break;
                case DSTemplatible.BOX:
                    shapeType = 2;
                    break;
                default:
                    break;
            }

            // Border styles 2, 3 and 4 map to line codes 6, 2 and 8; style 0 means no border
            // color, and any other style with no color set is drawn black.
            switch (borderStyle) {
                case 2:
                    style = 6;
                    break;
                case 3:
                    style = 2;
                    break;
                case 4:
                    style = 8;
                    break;
                default:
                    break;
            }

            LineStyle border = excelFactory.createLineStyle(style);
            if (borderStyle == 0) {
                border.setColor(null);
            } else {
                border.setColor(borderColor == null ? Color.BLACK : borderColor);
            }
            border.setWidth(borderWidth);
            shapeInfo = excelFactory.createShapeInfo(shapeType, border);

            if (bgColor != null) {
                ColorFillInfo fillInfo = excelFactory.createColorFill(bgColor);
                shapeInfo.setFill(fillInfo);
            }

            if (type == DSTemplatible.ROUNDBOXSHAPE) {
                // The round-box corner factor is converted from report units to points.
                double cornerFactor = unitToPoints(CCUtil.getIntPropertyByName(shape, "CornerFactor"));
                shapeInfo.setRoundBoxCorner(cornerFactor);
            }
        }
        return shapeInfo;
    }

    /**
     * Anchors the image over the cell span with a border line of the given dash code, color and
     * point width; a null image writes nothing.
     */
    private void writeBorderedImage(Image image, int rowNumber, int colNumber, int rowSpan, int colSpan, byte dashType,
                                    int borderColor, double borderWidth, HyperLink link) throws DocumentException {

        if (image != null) {
            rowSpan += 1;
            colSpan += 1;
            LocInfo picLoc = excelFactory.createLocInfo(colNumber, rowNumber, colNumber + colSpan, rowNumber + rowSpan);

            ExcelImageInfo imageInfo = excelFactory.createImageInfo(image);
            LineStyle lineStyle = excelFactory.createLineStyle(dashType);
            if (borderColor == -1) {
                lineStyle.setColor(null);
            } else {
                lineStyle.setColor(new Color(borderColor));
            }
            lineStyle.setWidth(borderWidth);
            imageInfo.setBorderStyle(lineStyle);
            if (link != null && link.getType() == HyperLink.DOCUMENT) {
                addReportLink(getCurrentSheetName(), link.getLinkString(), imageInfo, picLoc);
            } else {
                if (link != null) imageInfo.setLink(link);
                workSheet.addImage(imageInfo, picLoc);
            }
        }
    }

    /**
     * True until addCells receives a non-empty list, and reset for every new sheet; close() uses
     * it to avoid appending an empty final sheet.
     */
    private boolean sheetEmpty = true;
    /**
     * List of ExcelChartInfo entries set through setCharts and written by addCharts.
     */
    private List charts;

    /**
     * Creates a worksheet named currentSheetName and applies the shared page setup, window options
     * and column widths, converted to points, to it.
     */
    private void initSheet()
            throws DocumentException {
        workSheet = excelFactory.createSheet(currentSheetName);
        sheetEmpty = true;
        if (pageSetup != null) workSheet.setPageInfo(pageSetup);
        if (windowsOptions != null) workSheet.setWindowsOption(windowsOptions);
        if (columnWidths != null) {
            int size = columnWidths.length;
            for (int i = 0; i < size; i++) {
                workSheet.setColWidth((short) i, unitToPoints(columnWidths[i]));
            }
        }
    }


    private void addSheet2(ExcelWorkSheet sheet)
            throws DocumentException {
        addToBook(sheet);
    }

    /**
     * Every sheet appended to the workbook passes through here, which keeps sheetCount in step
     * with the workbook.
     */
    protected void addToBook(ExcelWorkSheet sheet) throws DocumentException {
        excelFactory.getWorkBook().addSheet(sheet);
        sheetCount++;
    }


    private double unitToCharWidth(int unit) {
        return Unit.convertUnitToInch(unit) * 3510.8571d;
    }


    /**
     * Builds the image anchor from the cell's own start and end columns and rows, with each offset
     * converted from report units to points when positive and set to 0 otherwise. It reads
     * columnWidths and rowHeights, so both must be set.
     */
    protected LocInfo genLocInfoByICell(ExcelImageCell icell, int startNum) {
        int xSize = columnWidths.length - 1; 
        int ySize = rowHeights.length - 1;   

        int leftOffset, topOffset, rightOffset, bottomOffset;

        int left, top, right, bottom;

        if (icell.getStartColOffset() <= 0) {
            leftOffset = 0;
        } else {
            left = icell.getStartCol();

            left = Math.min(left, xSize);
            if (left < 0) left = 0;

            leftOffset = (int) unitToPoints(icell.getStartColOffset());
        }

        if (icell.getStartRowOffset() <= 0) {
            topOffset = 0;
        } else {
            top = Math.min(icell.getStartRow() - startNum, ySize);

            if (top < 0) top = 0;

            topOffset = (int) unitToPoints(icell.getStartRowOffset());
        }

        if (icell.getEndColOffset() <= 0) {
            rightOffset = 0;
        } else {
            right = Math.min(icell.getEndCol(), xSize);

            if (right < 0) right = 0;

            rightOffset = (int) unitToPoints(icell.getEndColOffset());
        }

        if (icell.getEndRowOffset() <= 0) {
            bottomOffset = 0;
        } else {
            bottom = Math.min(icell.getEndRow() - startNum, ySize);

            if (bottom < 0) bottom = 0;

            bottomOffset = (int) unitToPoints(icell.getEndRowOffset());
        }

        LocInfo imageLoc = excelFactory.createLocInfo(icell.getStartCol(), icell.getStartRow(), icell.getEndCol(), icell.getEndRow());
        imageLoc.setLeftOffset(leftOffset);
        imageLoc.setRightOffset(rightOffset);
        imageLoc.setTopOffset(topOffset);
        imageLoc.setBottomOffset(bottomOffset);

        return imageLoc;
    }

    /**
     * Converts the cell to batch-relative, inclusive grid coordinates and claims that region when
     * free. For example, row 12 with a batch start of 10, rowSpan 1, column 3 and colSpan 0 covers
     * rows 2 to 3 of column 3, an area of 2. If the region is taken, findMaxArea picks a smaller
     * free rectangle and the cell is rewritten to it, with the row made absolute again.
     */
    private int reserveCellArea(byte[][] locFlag, ExcelCell cell, int startRowNum) {
        int width = columnWidths.length - 1;     
        int height = rowHeights.length - 1;      
        final int row1 = clamp(cell.row - startRowNum, 0, height);
        final int row2 = clamp(row1 + cell.rowSpan, 0, height);
        final int col1 = clamp(cell.col, 0, width);
        final int col2 = clamp(cell.col + cell.colSpan, 0, width);

        int maxArea = (row2 - row1 + 1) * (col2 - col1 + 1);
        Point sp = new Point(col1, row1);
        Point ep = new Point(col2, row2);
        if (isRegionOccupied(locFlag, sp, ep)) {
            maxArea = findMaxArea(locFlag, sp, ep, true);
            cell.col = sp.x;
            cell.colSpan = ep.x - sp.x;
            cell.row = sp.y + startRowNum;
            cell.rowSpan = ep.y - sp.y;
        } else {
            markRegion(locFlag, sp, ep);
        }
        return maxArea;
    }

    // The bounds are not applied; the value is returned unchanged.
    private int clamp(int value, int min, int max) {
        return value;
    }

    /**
     * The top-left cell blocks only when it is marked 2, while every other cell blocks on any
     * non-zero mark; bounds are inclusive.
     */
    private boolean isAreaOccupied(byte[][] area, int startRow, int startCol, int endRow, int endCol) {
        for (int i = startRow; i <= endRow; i++) {
            for (int j = startCol; j <= endCol; j++) {
                if (j == startCol && i == startRow) {
                    if (area[i][j] == 2) return true;
                } else if (area[i][j] != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isRegionOccupied(byte[][] area, Point sp, Point ep) {
        return isAreaOccupied(area, sp.y, sp.x, ep.y, ep.x);
    }

    /**
     * If the start cell is usable, the rectangle grows from it row by row. A row stops when a cell
     * is taken, and that column caps later rows; growth ends when a row's first cell is taken. The
     * best area is marked 2 and stored in endPoint. Otherwise the start moves one column right, or
     * one row down, and the search recurses, requiring an unmarked start.
     */
    private int findMaxArea(byte[][] area, Point startPoint, Point endPoint, boolean isOrign) {
        final int startRow = startPoint.y;
        final int startCol = startPoint.x;
        final int endRow = endPoint.y;
        final int endCol = endPoint.x;
        int maxArea = 0;
        boolean isFinished = false;
        if (isOrign && area[startRow][startCol] != 2 || !isOrign && area[startRow][startCol] == 0) {
            int maxReachableCol = endCol;
            maxArea = 1;
            endPoint.setLocation(startPoint.x, startPoint.y);
            for (int i = startRow; i <= endRow && !isFinished; i++) {
                for (int j = startCol; j <= endCol; j++) {
                    if (j == startCol && i == startRow) continue;
                    if (j == startCol && area[i][j] != 0) {
                        isFinished = true;
                        break;
                    }

                    int tempArea = (i - startRow + 1) * (j - startCol + 1);
                    if (tempArea > maxArea && j <= maxReachableCol) {
                        if (area[i][j] != 0) {
                            if (j < maxReachableCol) maxReachableCol = j;
                            break;
                        } else if (isAreaOccupied(area, startRow, startCol, i, j)) {
                            break;
                        }

                        maxArea = tempArea;
                        endPoint.setLocation(j, i);
                    }
                }
            }
            markArea(area, startRow, startCol, endPoint.y, endPoint.x);
        } else {
            // For rows 0 to 1 and columns 0 to 2, dropping a column leaves 4 cells and dropping a
            // row leaves 3, so the search first moves right; it moves down only when that finds
            // nothing.
            final int rectSize1 = (endRow - startRow + 1) * (endCol - startCol);
            final int rectSize2 = (endRow - startRow) * (endCol - startCol + 1);
            if (rectSize1 >= rectSize2 && startCol < endCol) {
                startPoint.setLocation(startCol + 1, startRow);
                maxArea = findMaxArea(area, startPoint, endPoint, false);
            }
            if (maxArea == 0 && startRow < endRow) {
                startPoint.setLocation(startCol, startRow + 1);
                maxArea = findMaxArea(area, startPoint, endPoint, false);
            }
        }
        return maxArea;
    }

    private byte[][] markArea(byte[][] area, int startRow, int startCol, int endRow, int endCol) {
        for (int i = startRow; i <= endRow; i++) {
            for (int j = startCol; j <= endCol; j++) {
                area[i][j] = 2;
            }
        }
        return area;
    }

    private byte[][] markRegion(byte[][] area, Point sp, Point ep) {
        for (int i = sp.y; i <= ep.y; i++) {
            for (int j = sp.x; j <= ep.x; j++) {
                area[i][j] = 2;
            }
        }
        return area;
    }


    /**
     * Queues a document-link cell under its sheet name; the entry is a two-element array of target
     * and cell.
     */
    public void addReportLink(String sheetName, String linkTarget, jet.export.excel.api.ExcelCell cell) {
        Vector reportLinksOfOneSheet = getReportLinks(sheetName);
        reportLinksOfOneSheet.add(new Object[]{linkTarget, cell});
    }

    /**
     * Creates the per-sheet list on first use so callers never receive null.
     */
    private Vector getReportLinks(String sheetName) {
        Vector reportLinksOfOneSheet = (Vector) reportLinks.get(sheetName);
        if (reportLinksOfOneSheet == null) {
            reportLinksOfOneSheet = new Vector();
            reportLinks.put(sheetName, reportLinksOfOneSheet);
        }
        return reportLinksOfOneSheet;
    }

    /**
     * Queues a document-link image as a three-element array of target, image info and anchor.
     */
    public void addReportLink(String sheetName, String linkTarget, ExcelImageInfo imgInfo, LocInfo locInfo) {
        Vector reportLinksOfOneSheet = getReportLinks(sheetName);
        reportLinksOfOneSheet.add(new Object[]{linkTarget, imgInfo, locInfo});
    }

    /**
     * A null argument clears the list, which stops addCells from calling addCharts.
     */
    protected void setCharts(List chart) {
        if (chart != null) {
            charts = chart;
        } else {
            charts = null;
        }
    }

    public void setErrorListeners(EngineErrorListener[] listeners) {
        this.errorListeners = listeners;
    }

    public void setReportLinks(Hashtable reportLinks) {
        this.reportLinks = reportLinks;
    }


}
