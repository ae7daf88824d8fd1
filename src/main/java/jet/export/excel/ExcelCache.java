package jet.export.excel;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.IOException;
import java.util.Hashtable;
import java.util.IdentityHashMap;

import jet.connect.DbValue;
import jet.datastream.DSCTField;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.util.DSTool;
import jet.export.ExportAuxInfo;
import jet.export.excel.api.FileFormatInfo;
import jet.export.excel.type1.ExcelColor;
import jet.export.util.CCUtil;
import jet.util.Containable;

/**
 * What both Excel exports keep: the word wrap mode, the keys of the containers laid out on each
 * page, sheet names, border styles and which fields take part in formulas.
 */
public class ExcelCache extends ExcelBaseCache {
	/** the border properties of the four sides: top, left, bottom, right */
	public static final String[] BORDERLINENAME = { "TopLine", "LeftLine", "BottomLine", "RightLine" };

	private int wordWrapType;
	private FileFormatInfo fileFormatInfo;
	/**
	 * Keys are looked up by identity, so two containers that are equal still get keys of their
	 * own.
	 */
	private IdentityHashMap keys = new IdentityHashMap();
	/**
	 * Counts per key base, so containers sharing template, sub index and page get the endings _0,
	 * _1 and so on.
	 */
	private Hashtable keyCounts = new Hashtable();
	private int beginPageNumber;
	private Hashtable sheetCounts = new Hashtable();
	private ExcelColor excelColor = new ExcelColor(null);

	public ExcelCache(ExportAuxInfo exportAuxInfo, int wordWrapType) {
		super(exportAuxInfo, "XLS");
		this.wordWrapType = wordWrapType;
	}

	public void setWordWrap(int wordWrapType) {
		this.wordWrapType = wordWrapType;
	}

	/** Word wrap mode 0 follows the field's WordWrap property, 1 never wraps, 2 always wraps. */
	public boolean getWordWrap(DSField field) {
		if (wordWrapType == 1)
			return false;
		if (wordWrapType == 2)
			return true;
		return CCUtil.getBooleanPropertyByName(field, "WordWrap");
	}

	public void setFileFormatInfo(FileFormatInfo info) {
		fileFormatInfo = info;
	}

	public FileFormatInfo getFileFormatInfo() {
		return fileFormatInfo;
	}

	/** true for a subreport put on sheets of its own */
	public boolean isSplit(JRObjectResult object) {
		// Only subreports can be split, and their OnNewSheet property decides.
		return object instanceof DSSubReport && CCUtil.getBooleanPropertyByName(object, "OnNewSheet");
	}

	/** The text of the field as a cell shows it. */
	public String getFieldValue(DSField field) {
		return field.toString();
	}

	/** true when the field's value is a number a formula can take */
	public boolean canBeFormulaDetail(DSField field) {
		if (!(field instanceof DSDBField))
			return false;
		DbValue v = ((DSDBField) field).getValue();
		// A field with no value, or with a non-numeric SQL type, takes no part in formulas.
		return v != null && DSTool.isNumericSqlData(v.getSqlType());
	}

	/** true when the field lies in a detail section or a detail row of a table */
	public boolean isDetailParent(DSField field) {
		// Walks up the parents. The nearest section or table row decides, and a field under
		// neither is not detail.
		for (Containable p = field.getParent(); p instanceof JRObjectResult; p = ((JRObjectResult) p).getParent()) {
			if (p instanceof DSSection)
				return ((DSSection) p).getObjectType() == DSTemplatible.DETAIL_PANEL;
			if (p instanceof DSTableRow)
				return ((DSTableRow) p).getObjectType() == DSTemplatible.TABLE_DETAIL;
		}
		return false;
	}

	/**
	 * The key of a container laid out on a page: its template, the page and its place among the
	 * containers of that template on the page. The same container gets the same key; both passes
	 * of an export make the same keys once resetKey is called between them.
	 */
	public Object getKey(JRObjectResult container, int pageNumber) {
		Object key = keys.get(container);
		if (key == null) {
			// For example, template 3, sub index 0 and page 7 with the pass beginning at 5 give
			// the base "3_0_2", then the keys "3_0_2_0" and "3_0_2_1".
			String base = container.getTemplateIndex() + "_" + container.getSubIdxOfRpt() + "_" + (pageNumber - beginPageNumber);
			Integer n = (Integer) keyCounts.get(base);
			// The first container of a base gets 0.
			n = Integer.valueOf(n == null ? 0 : n.intValue() + 1);
			keyCounts.put(base, n);
			key = base + "_" + n;
			keys.put(container, key);
		}
		return key;
	}

	public void resetKey() {
		keys.clear();
		keyCounts.clear();
	}

	/** the page the pages of the pass are counted from */
	public void setCurBeginPageNumber(int page) {
		beginPageNumber = page;
	}

	/** the next number of a sheet named after the keyword */
	public int getNextSheetIndex(String keyword) {
		// String.valueOf counts a null keyword under "null", since a Hashtable rejects a null key.
		Integer n = (Integer) sheetCounts.get(String.valueOf(keyword));
		// For example, a keyword with no sheet counted yet gives 1, and after two addSheet calls
		// it gives 3.
		return n == null ? 1 : n.intValue() + 1;
	}

	/** Counts a sheet named after the keyword. */
	public void addSheet(String keyword) {
		sheetCounts.put(String.valueOf(keyword), Integer.valueOf(getNextSheetIndex(keyword)));
	}

	/** the name of the index-th sheet of the keyword: the keyword, then keyword2, keyword3 ... */
	public String getSheetName(String keyword, int index) {
		if (keyword == null || keyword.trim().length() == 0)
			return "Sheet" + index;
		// For example, "Sales" gives Sales, Sales2, Sales3, and an index of 0 or 1 gives the bare
		// keyword. A blank keyword gives Sheet1, Sheet2 and so on.
		return index <= 1 ? keyword : keyword + index;
	}

	/**
	 * The Excel border style of a line of the report: 0 none, 1 solid (thin, medium or thick by the
	 * width in twips), 2 dashed, 3 dotted, 4 dash dot, 5 double.
	 */
	public short getExcelBorderStyle(int widthTwips, int lineStyle) {
		switch (lineStyle) {
		case 0:
			return 0;
		case 2:
			// Over 20 twips, which is one point, a line takes the heavier Excel code: 8, medium
			// dashed, instead of 3, dashed. Likewise 4, dotted, instead of 7, hair, and 10, medium
			// dash dot, instead of 9.
			return (short) (widthTwips > 20 ? 8 : 3);
		case 3:
			return (short) (widthTwips > 20 ? 4 : 7);
		case 4:
			return (short) (widthTwips > 20 ? 10 : 9);
		case 5:
			return 6;
		default:
			// Solid and unknown styles: over 40 twips is thick (5), over 20 is medium (2), and
			// anything else is thin (1).
			return (short) (widthTwips > 40 ? 5 : widthTwips > 20 ? 2 : 1);
		}
	}

	/** the family and style a sheet gets for the report font */
	public ExcelFontInfo getExcelFontInfo(String fontName, boolean bold, boolean italic) {
		return new ExcelFontInfo(fontName, bold, italic);
	}

	/** The Excel fill pattern of a PatternStyle: 1 solid, 2 dots, 5 and 6 bands, 15 squares, 8 hatch. */
	public short mapPatternStyle(int style) {
		// Style 0 and any style not listed fall back to code 1, a solid fill.
		switch (style) {
		case 1:
			return 2;
		case 2:
			return 5;
		case 3:
			return 6;
		case 4:
			return 15;
		case 5:
			return 8;
		default:
			return 1;
		}
	}

	/** font, fill, border and pattern colors of the field */
	public Color[] getFieldColor(DSField field) {
		Color[] c = field instanceof DSCTField ? excelColor.getCrosstabFieldColor((DSCTField) field) : excelColor
				.getFieldColor(field);
		// Callers get a copy of the array, so setting its entries leaves the array ExcelColor
		// returned unchanged.
		return c.clone();
	}

	/** the border styles and color of the field's cell */
	public FldBorderInfo getExcelBorderStyle(DSField field) throws IOException {
		// The border width goes to inches and then to twips at 1440 per inch, e.g. 0.02 inch gives
		// 28.8, cut to 28.
		int twips = (int) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(field, "BorderWidth")) * 1440);
		short[] s = new short[4];
		// The four styles are passed in BORDERLINENAME order: top, left, bottom, right.
		for (int i = 0; i < 4; i++)
			s[i] = getExcelBorderStyle(twips, CCUtil.getIntPropertyByName(field, BORDERLINENAME[i]));
		return new FldBorderInfo(s[0], s[1], s[2], s[3], CCUtil.getColorPropertyByName(field, "BorderColor"));
	}

	public Color getPatternColor(DSField field) {
		return CCUtil.getColorPropertyByName(field, "PatternColor");
	}

	public short getPatternStyle(DSField field) {
		return mapPatternStyle(CCUtil.getIntPropertyByName(field, "PatternStyle"));
	}

	/** Starts over for the next result written into the same workbook; its sheets stay counted. */
	public void reInitial() {
		// Sheet counts are kept, so the sheets of the next result are numbered on from the last.
		resetKey();
		beginPageNumber = 0;
	}

	public void clear() {
		super.clear();
		// Unlike reInitial, this also forgets the sheet counts.
		reInitial();
		sheetCounts.clear();
	}
}
