/*
 * Extends the shared Excel cache for the report-page export: it can leave shapes out, measures how
 * wide a paragraph text or field must be to fit its text in its font, builds the cell style of a
 * field from its properties, and forms the whole-row address that a link to a sheet row uses.
 * Widths come from AWT font metrics on one shared canvas, while the font, fill, border and wrap
 * details of a style come from helpers inherited from the cache.
 */
package jet.export.excel.type1;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;

import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.FldBorderInfo;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelFont;
import jet.export.util.CCUtil;
import jet.export.util.FontInfo;
import jet.util.FontSets;

/**
 * What the Excel export of report pages keeps: whether shapes are written, the widths texts need,
 * and the cell styles of fields.
 */
public class ReportFormatCache extends ExcelCache {
	/**
	 * One static canvas serves all instances, only as a source of FontMetrics for measuring text;
	 * it is never shown.
	 */
	private static final Canvas canvas = new Canvas();

	/**
	 * When false, shapes are left out of the export whatever the inherited rule says.
	 */
	private boolean exportShape;

	public ReportFormatCache(boolean exportShape, ExportAuxInfo exportAuxInfo, int wordWrapType) {
		super(exportAuxInfo, wordWrapType);
		this.exportShape = exportShape;
	}

	public boolean isExport(JRObjectResult object) {
		// Shapes pass only when exportShape is set, and every object must still pass the inherited
		// test, which is skipped for shapes already left out.
		return (exportShape || !(object instanceof DSShape)) && super.isExport(object);
	}

	/** the address a link to the row of the sheet goes to */
	public String getLinkString(String sheetName, int row) {
		// Rows are counted from 0 here and from 1 in the address, so row 4 on sheet "Sub" gives
		// "Sub!5:5", a reference to the whole row.
		return sheetName + "!" + (row + 1) + ":" + (row + 1);
	}

	/** the width a text in a paragraph needs: its own, or that of its text in its font if wider */
	public int getExtendedTextWidth(JRVisiableResult object) {
		// Only paragraph texts and fields have a text to measure; any other object gets null and
		// falls back to its own width.
		String text = object instanceof DSParagraphText ? ((DSParagraphText) object).getText() : object instanceof DSField ? ((DSField) object)
				.toString() : null;
		if (text == null || text.length() == 0)
			return object.getWidth();
		FontInfo fi = getFontInfo(object);
		// The bold and italic bits are combined, so an object with both properties is measured
		// with Font.BOLD | Font.ITALIC.
		int style = (CCUtil.getBooleanPropertyByName(object, "Bold") ? Font.BOLD : 0)
				| (CCUtil.getBooleanPropertyByName(object, "Italic") ? Font.ITALIC : 0);
		// The font size is in report units; after converting it to pixels, the clamp to 1 keeps a
		// zero or tiny size from asking for a font of size zero.
		int px = Math.max(1, Unit.convertUnitToPixel(fi.getFontSize()));
		FontMetrics fm = canvas.getFontMetrics(FontSets.getFont(fi.getFontName(), style, px));
		// The measured pixel width is converted back to report units, and the object's own width
		// is the floor, so a text narrower than its box never shrinks the result.
		return Math.max(object.getWidth(), Unit.convertPixelToUnit(fm.stringWidth(text)));
	}

	/** the style of the cell of a field: font, fill, borders, alignment and wrapping */
	public CellStyle createCellStyle(JRVisiableResult result, ExcelFactory factory) {
		CellStyle style = factory.createCellStyle();
		FontInfo fi = getFontInfo(result);
		ExcelFontInfo efi = getExcelFontInfo(fi.getFontName(), CCUtil.getBooleanPropertyByName(result, "Bold"),
				CCUtil.getBooleanPropertyByName(result, "Italic"));
		// The size is converted to inches and multiplied by 72 to give points; a size of half an
		// inch gives 36.
		ExcelFont font = factory.createFont(efi.getFontFamily(), Unit.convertUnitToInch(fi.getFontSize()) * 72);
		font.setIsBold(efi.isBold());
		font.setIsItalic(efi.isItalic());
		Color fg = CCUtil.getColorPropertyByName(result, "Foreground");
		// A missing foreground property gives black.
		font.setFontColor(fg == null ? Color.black : fg);
		font.setIsStruckout(CCUtil.getBooleanPropertyByName(result, "StrikeOut"));
		// Only underline style 1 is ever set here; without the property the font keeps the
		// underline the factory gave it.
		if (CCUtil.getBooleanPropertyByName(result, "Underline"))
			font.setUnderline((byte) 1);
		style.setFont(font);
		int h = CCUtil.getIntPropertyByName(result, "HorizontalAlignment");
		// Report alignment 1 maps to 3, 2 to 2 and 3 to 5, and any other value, including 0, maps
		// to 1.
		style.setHAlignment(h == 1 ? 3 : h == 2 ? 2 : h == 3 ? 5 : 1);
		int v = CCUtil.getIntPropertyByName(result, "VerticalAlignment");
		// Vertical alignment 0 and 2 use named constants, and every other value gets the raw
		// number.
		style.setVAlignment(v == 0 ? CellStyle.VALIGN_TOP : v == 2 ? CellStyle.VALIGN_MIDDLE : 65487);
		if (result instanceof DSField) {
			DSField f = (DSField) result;
			Color[] colors = getFieldColor(f);
			// The fill of a field combines its pattern style and pattern color with the second of
			// its field colors.
			style.setFill(factory.createCellPattern(getPatternStyle(f), getPatternColor(f), colors[1]));
			try {
				FldBorderInfo b = getExcelBorderStyle(f);
				style.setBorderTop(b.getTopBorder());
				style.setBorderLeft(b.getLeftBorder());
				style.setBorderBottom(b.getBottomBorder());
				style.setBorderRight(b.getRightBorder());
				style.setBorderColorTop(b.getTopBorderColor());
				style.setBorderColorLeft(b.getLeftBorderColor());
				style.setBorderColorBottom(b.getBottomBorderColor());
				style.setBorderColorRight(b.getRightBorderColor());
			} catch (IOException e) {
				if (com.mirevo.util.JRLog.isError(2))
					com.mirevo.util.JRLog.error(2, 2405113, e);
			}
			style.setIsWordWrap(getWordWrap(f));
		} else {
			// Objects that are not fields get only a plain fill from their background color, with
			// no borders or wrap.
			style.setFill(factory.createCellPattern(CCUtil.getColorPropertyByName(result, "Background")));
		}
		return style;
	}
}
