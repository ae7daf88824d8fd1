package jet.export.excel.v7x;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;

import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.api.ExcelFont;
import jet.export.util.CCUtil;
import jet.export.util.FontInfo;

/**
 * What the page and the columned Excel exports keep: the sheets made so far, and the colors,
 * fonts and borders of the fields.
 */
public class ColumnFormatCache extends ExcelCache {
	private boolean columned;
	private int sheetCount;
	private Hashtable sheetNames = new Hashtable();

	public ColumnFormatCache(ExportAuxInfo exportAuxInfo, int wordWrapType) {
		super(exportAuxInfo, wordWrapType);
	}

	public void setIsColumned(boolean columned) {
		this.columned = columned;
	}

	/** A columned export writes no shapes. */
	public boolean isExport(JRObjectResult object) {
		// Being columned drops only shapes; all else goes to the base check.
		return !(columned && object instanceof DSShape) && super.isExport(object);
	}

	public void addSheet(String keyword) {
		super.addSheet(keyword);
		// Counts every sheet since clear, so after the first addSheet the current index is 1.
		sheetCount++;
	}

	/** the number (from 1) of the sheet added last */
	public int getCurrentSheetIndex() {
		return sheetCount;
	}

	public void storeSheetInfo(int index, String name) {
		sheetNames.put(Integer.valueOf(index), name);
	}

	public String getSheetName(int index) {
		return (String) sheetNames.get(Integer.valueOf(index));
	}

	/** the font of the cell of a field or paragraph text */
	public ExcelFont getExcelFont(JRVisiableResult object) {
		FontInfo fi = getFontInfo(object);
		ExcelFontInfo efi = getExcelFontInfo(fi.getFontName(), CCUtil.getBooleanPropertyByName(object, "Bold"),
				CCUtil.getBooleanPropertyByName(object, "Italic"));
		ExcelFont font = new ExcelFont(efi.getFontFamily(), Unit.convertUnitToInch(fi.getFontSize()) * 72);
		font.setIsBold(efi.isBold());
		font.setIsItalic(efi.isItalic());
		Color fg = CCUtil.getColorPropertyByName(object, "Foreground");
		font.setFontColor(fg == null ? Color.black : fg);
		font.setIsStruckout(CCUtil.getBooleanPropertyByName(object, "StrikeOut"));
		if (CCUtil.getBooleanPropertyByName(object, "Underline")) {
			int u = CCUtil.getIntPropertyByName(object, "UnderlineStyle");
			// Underline styles 2 and 16 give underline 2; every other style gives 1.
			font.setUnderline((byte) (u == 2 || u == 16 ? 2 : 1));
		}
		int ss = CCUtil.getIntPropertyByName(object, "SupersubScript");
		// Only values 1 and 2 are passed on; any other value leaves the font's default.
		if (ss == 1 || ss == 2)
			font.setSuperSubScript((short) ss);
		return font;
	}

	public void clear() {
		super.clear();
		// Resets the count so numbering starts at 1 again.
		sheetCount = 0;
		sheetNames.clear();
	}
}
