/*
 * Wraps an Apache POI HSSF workbook. Colors are first collected through registerColor;
 * regiseterFinished then gives each a palette index, reusing an entry that may no longer change,
 * filling a custom slot from 10 to 63, or taking the nearest color once slots run out, and
 * getColorIndex looks these up later. Fonts and cell styles are cached by the key strings of
 * Biff8Font and Biff8Style, so each distinct description makes one workbook object.
 */
package jet.export.excel.v7x;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * An .xls workbook: the colors registered in the first pass get palette entries of their own, and
 * fonts and styles are made once for each description.
 */
class Biff8WorkBookWrap {
	/**
	 * The palette slots that registered colors may overwrite.
	 */
	private static final short FIRST_CUSTOM = 10, LAST_CUSTOM = 63;

	private HSSFWorkbook wb = new HSSFWorkbook();
	/**
	 * Registered colors in the order first seen; the contains check keeps duplicates out, so each
	 * color takes at most one slot.
	 */
	private Vector registered = new Vector();
	private Hashtable colors = new Hashtable(), fonts = new Hashtable(), styles = new Hashtable();

	void registerColor(Color c) {
		if (c != null && !registered.contains(c))
			registered.addElement(c);
	}

	/** Gives the registered colors their palette entries. */
	void regiseterFinished() {
		HSSFPalette palette = wb.getCustomPalette();
		short next = FIRST_CUSTOM;
		for (int i = 0; i < registered.size(); i++) {
			Color c = (Color) registered.elementAt(i);
			byte r = (byte) c.getRed(), g = (byte) c.getGreen(), b = (byte) c.getBlue();
			HSSFColor found = palette.findColor(r, g, b);
			short idx;
			// A palette match is reused only below next, that is, before the custom slots or in a
			// slot already filled here; a match at or above next could still be overwritten by a
			// later color.
			if (found != null && found.getIndex() < next) {
				idx = found.getIndex();
			} else if (next <= LAST_CUSTOM) {
				idx = next++;
				palette.setColorAtIndex(idx, r, g, b);
			} else {
				// After slots 10 to 63, 54 colors in all, are filled, further colors share the
				// closest existing entry.
				idx = palette.findSimilarColor(r, g, b).getIndex();
			}
			colors.put(c, Short.valueOf(idx));
		}
	}

	/** the palette entry of the color; the automatic color for none */
	short getColorIndex(Color c) {
		if (c == null)
			return HSSFColor.AUTOMATIC.index;
		Short idx = (Short) colors.get(c);
		if (idx == null) {
			HSSFPalette palette = wb.getCustomPalette();
			// A color that was never registered gets no slot of its own; it takes the closest
			// palette color, remembered for later calls.
			idx = Short.valueOf(palette.findSimilarColor((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue()).getIndex());
			colors.put(c, idx);
		}
		return idx.shortValue();
	}

	Biff8Font createFont(String family) {
		return new Biff8Font(family);
	}

	HSSFFont getFont(Biff8Font f) {
		HSSFFont font = (HSSFFont) fonts.get(f.key());
		if (font == null) {
			font = wb.createFont();
			font.setFontName(f.family);
			font.setFontHeightInPoints(f.height);
			font.setBold(f.bold);
			font.setItalic(f.italic);
			font.setColor(f.color);
			fonts.put(f.key(), font);
		}
		return font;
	}

	Biff8Style createStyle(HSSFFont font) {
		return new Biff8Style(font);
	}

	HSSFCellStyle getStyle(Biff8Style s) {
		HSSFCellStyle style = (HSSFCellStyle) styles.get(s.key());
		if (style == null) {
			style = wb.createCellStyle();
			style.setFont(s.font);
			if (s.fill >= 0) {
				style.setFillForegroundColor(s.fill);
				style.setFillPattern(s.pattern);
			}
			style.setWrapText(s.wrap);
			style.setAlignment(s.align);
			style.setVerticalAlignment(s.verAlign);
			style.setBorderTop(s.borders[0]);
			style.setBorderBottom(s.borders[1]);
			style.setBorderLeft(s.borders[2]);
			style.setBorderRight(s.borders[3]);
			style.setTopBorderColor(s.borderColors[0]);
			style.setBottomBorderColor(s.borderColors[1]);
			style.setLeftBorderColor(s.borderColors[2]);
			style.setRightBorderColor(s.borderColors[3]);
			styles.put(s.key(), style);
		}
		return style;
	}

	/** a new sheet of the name, made safe and unique */
	HSSFSheet createSheet(String name) {
		// A null or empty name becomes "Sheet", and the library makes the name fit the rules for
		// sheet names.
		String safe = WorkbookUtil.createSafeSheetName(name == null || name.length() == 0 ? "Sheet" : name);
		String n = safe;
		// On a clash, "(1)", "(2)" and so on are appended, cutting the base so the whole stays
		// within 31 characters; a taken 31-character name becomes its first 28 characters plus
		// "(1)".
		for (int i = 1; wb.getSheet(n) != null; i++) {
			String suffix = "(" + i + ")";
			n = (safe.length() + suffix.length() > 31 ? safe.substring(0, 31 - suffix.length()) : safe) + suffix;
		}
		return wb.createSheet(n);
	}

	void output(OutputStream out) throws IOException {
		// A workbook with no sheets gets an empty one, so the written file always has at least one
		// sheet.
		if (wb.getNumberOfSheets() == 0)
			wb.createSheet();
		wb.write(out);
		out.flush();
	}

	/**
	 * Only the caches are dropped; fonts and styles already made stay in the workbook, and a
	 * description repeated after this makes a new one.
	 */
	void clear() {
		registered.clear();
		colors.clear();
		fonts.clear();
		styles.clear();
	}
}
