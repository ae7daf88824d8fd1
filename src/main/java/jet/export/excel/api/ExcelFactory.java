package jet.export.excel.api;

import java.awt.Color;
import java.awt.Image;

import jet.export.excel.ExcelCache;
import jet.export.excel.api.chart.ChartFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * Makes the workbook of one export and everything put into it: sheets, cells, styles, fonts,
 * links, images and shapes.
 */
public class ExcelFactory {
	private ExcelWorkBook book;
	private FileFormatInfo fileFormatInfo;
	private ChartFactory chartFactory;

	/** the cache of the export learns the limits of the file format */
	private ExcelFactory(ExcelCache cache, Workbook wb, FileFormatInfo info) {
		// The cache may be null; the limits are then known only through getFileFormatInfo.
		if (cache != null)
			cache.setFileFormatInfo(info);
		this.book = new ExcelWorkBook(wb);
		this.fileFormatInfo = info;
		this.chartFactory = new ChartFactory();
	}

	/** a factory of an .xls (BIFF8) workbook */
	public static ExcelFactory createXlsFactory(ExcelCache cache, int bufSize) {
		// 65536 rows by 256 columns are the limits of an .xls sheet.
		return new ExcelFactory(cache, new HSSFWorkbook(), new FileFormatInfo(65536, 256));
	}

	/**
	 * A factory of an .xlsx workbook. It needs the OOXML part of Apache POI (poi-ooxml) on the
	 * class path.
	 */
	public static ExcelFactory createXlsxFactory(ExcelCache cache, String tempPath) throws DocumentException {
		try {
			// Loaded by name so .xls exports run without poi-ooxml. A missing class comes back as
			// a DocumentException.
			Workbook wb = (Workbook) Class.forName("org.apache.poi.xssf.usermodel.XSSFWorkbook").newInstance();
			// 1048576 rows by 16384 columns are the limits of an .xlsx sheet.
			return new ExcelFactory(cache, wb, new FileFormatInfo(1048576, 16384));
		} catch (Exception e) {
			throw new DocumentException(e);
		}
	}

	public ExcelWorkBook getWorkBook() {
		return book;
	}

	public FileFormatInfo getFileFormatInfo() {
		return fileFormatInfo;
	}

	public ChartFactory getChartFactory() {
		return chartFactory;
	}

	/** a new sheet of the name, made safe and unique in the workbook */
	public ExcelWorkSheet createSheet(String name) throws DocumentException {
		Workbook wb = book.getPoi();
		// A null or empty name becomes "Sheet". createSafeSheetName replaces characters Excel
		// forbids and cuts the name to 31 characters.
		String safe = WorkbookUtil.createSafeSheetName(name == null || name.length() == 0 ? "Sheet" : name);
		String n = safe;
		// Appends "(1)", "(2)" and so on until no sheet has the name, cutting the name so it fits
		// 31 characters. A 31-character name keeps 28 characters before "(1)".
		for (int i = 1; wb.getSheet(n) != null; i++) {
			String suffix = "(" + i + ")";
			n = (safe.length() + suffix.length() > 31 ? safe.substring(0, 31 - suffix.length()) : safe) + suffix;
		}
		try {
			ExcelWorkSheet sheet = new ExcelWorkSheet(book, wb.createSheet(n));
			// Recorded as made; output removes it unless addSheet is called too.
			book.created(sheet);
			return sheet;
		} catch (IllegalArgumentException e) {
			throw new DocumentException(e);
		}
	}

	public LabelCell createLabelCell(int row, int col) {
		return new LabelCell(row, col);
	}

	public NumberCell createNumberCell(int row, int col) {
		return new NumberCell(row, col);
	}

	public BooleanCell createBooleanCell(int row, int col) {
		return new BooleanCell(row, col);
	}

	public BlankCell createBlankCell(int row, int col) {
		return new BlankCell(row, col);
	}

	public FormulaCell createFormulaCell(int row, int col) {
		return new FormulaCell(row, col);
	}

	public RichTextLabelCell createRichLabelCell(int row, int col) {
		return new RichTextLabelCell(row, col);
	}

	public CellStyle createCellStyle() {
		return new CellStyle();
	}

	/** @param size in points */
	public ExcelFont createFont(String name, double size) {
		return new ExcelFont(name, size);
	}

	/** a fill of the Excel pattern in the pattern color over the background */
	public CellPattern createCellPattern(int pattern, Color patternColor, Color background) {
		return new CellPattern((short) pattern, patternColor, background);
	}

	/** a solid fill of the color, or no fill for null */
	public CellPattern createCellPattern(Color background) {
		// Pattern 1 with no pattern color makes poiStyle fill solid with the background; a null
		// background gives no fill.
		return new CellPattern((short) 1, null, background);
	}

	public LocInfo createLocInfo(int left, int top, int right, int bottom) {
		return new LocInfo(left, top, right, bottom);
	}

	/** @param type 3 a URL, 8 a place in the workbook */
	public HyperLink createHyperLink(String link, String tip, int type) {
		return new HyperLink(link, tip, type);
	}

	public ExcelImageInfo createImageInfo(Image image) {
		return new ExcelImageInfo(image);
	}

	public LineStyle createLineStyle(int style) {
		return new LineStyle(style);
	}

	public ExcelShapeInfo createShapeInfo(int type, LineStyle border) {
		return new ExcelShapeInfo(type, border);
	}

	public ColorFillInfo createColorFill(Color color) {
		return new ColorFillInfo(color);
	}

	public WindowsOptions createWindowsOptions() {
		return new WindowsOptions();
	}

	public PageInfoSetup creatPageInfoSetup() {
		return new PageInfoSetup();
	}
}
