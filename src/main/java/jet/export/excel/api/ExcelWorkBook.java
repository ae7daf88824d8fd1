/*
 * Wraps an Apache POI workbook and keeps two lists of sheets: every sheet the factory made, and
 * those the export added as finished. Cells reach POI styles through poiStyle, which gets fonts
 * from poiFont and palette indexes from colorIndex; each of these caches its results, so equal
 * settings share one workbook object. output drops the sheets made but never added, orders the
 * rest as they were added, and writes the file.
 */
package jet.export.excel.api;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * A workbook: its sheets in the order they were added, and the fonts, styles and colors its cells
 * share.
 */
public class ExcelWorkBook {
	/** the first palette index an .xls file lets us redefine, and the last */
	private static final short FIRST_CUSTOM = 10, LAST_CUSTOM = 63;

	private Workbook wb;
	private Vector sheets = new Vector();
	/**
	 * Every sheet the factory made, in creation order, whether added or not; getSheet(String) and
	 * output search this list.
	 */
	private Vector created = new Vector();
	private Hashtable styles = new Hashtable(), fonts = new Hashtable(), colors = new Hashtable(),
			formats = new Hashtable();
	/**
	 * The next palette index to try for a new color in an .xls workbook; it only grows.
	 */
	private short nextCustom = FIRST_CUSTOM;

	ExcelWorkBook(Workbook wb) {
		this.wb = wb;
	}

	Workbook getPoi() {
		return wb;
	}

	void created(ExcelWorkSheet sheet) {
		created.addElement(sheet);
	}

	/** Adds a finished sheet; sheets made and never added are left out of the file. */
	public void addSheet(ExcelWorkSheet sheet) {
		if (!sheets.contains(sheet))
			sheets.addElement(sheet);
	}

	/** the added sheet at the index, counted from 0 */
	public ExcelWorkSheet getSheet(int index) {
		return index >= 0 && index < sheets.size() ? (ExcelWorkSheet) sheets.elementAt(index) : null;
	}

	/** the sheet of the name, added or still being written */
	public ExcelWorkSheet getSheet(String name) {
		for (int i = 0; i < created.size(); i++) {
			ExcelWorkSheet s = (ExcelWorkSheet) created.elementAt(i);
			if (s.getSheetName().equalsIgnoreCase(name))
				return s;
		}
		return null;
	}

	/** Writes the workbook, its sheets in the order they were added. */
	public void output(OutputStream out) throws IOException, DocumentException {
		for (int i = 0; i < created.size(); i++) {
			ExcelWorkSheet s = (ExcelWorkSheet) created.elementAt(i);
			if (!sheets.contains(s))
				wb.removeSheetAt(wb.getSheetIndex(s.getPoi()));
		}
		for (int i = 0; i < sheets.size(); i++)
			wb.setSheetOrder(((ExcelWorkSheet) sheets.elementAt(i)).getSheetName(), i);
		// When no sheet was added, an empty sheet is created, so the file holds one sheet and
		// index 0 exists for the next two calls.
		if (wb.getNumberOfSheets() == 0)
			wb.createSheet();
		wb.setActiveSheet(0);
		wb.setSelectedTab(0);
		wb.write(out);
		out.flush();
	}

	/** Drops the workbook and what it holds. */
	public void free() {
		sheets.clear();
		created.clear();
		styles.clear();
		fonts.clear();
		colors.clear();
		formats.clear();
	}

	org.apache.poi.ss.usermodel.CellStyle poiStyle(CellStyle style) {
		String key = style.key();
		org.apache.poi.ss.usermodel.CellStyle s = (org.apache.poi.ss.usermodel.CellStyle) styles.get(key);
		if (s != null)
			return s;
		s = wb.createCellStyle();
		int h = style.getHAlignment();
		// Codes 0 to 6 pass to POI unchanged and any other value falls back to 0, general
		// alignment; for example 2 centers and 9 becomes 0.
		s.setAlignment((short) (h >= 0 && h <= 6 ? h : 0));
		int v = style.getVAlignment();
		// Only 16 and 32 are matched; every other value, including 0, gives bottom alignment.
		s.setVerticalAlignment(v == CellStyle.VALIGN_TOP ? org.apache.poi.ss.usermodel.CellStyle.VERTICAL_TOP
				: v == CellStyle.VALIGN_MIDDLE ? org.apache.poi.ss.usermodel.CellStyle.VERTICAL_CENTER
						: org.apache.poi.ss.usermodel.CellStyle.VERTICAL_BOTTOM);
		s.setWrapText(style.isWordWrap());
		short[] b = style.getBorders();
		Color[] bc = style.getBorderColors();
		s.setBorderTop(b[0]);
		s.setBorderLeft(b[1]);
		s.setBorderBottom(b[2]);
		s.setBorderRight(b[3]);
		if (bc[0] != null)
			s.setTopBorderColor(colorIndex(bc[0]));
		if (bc[1] != null)
			s.setLeftBorderColor(colorIndex(bc[1]));
		if (bc[2] != null)
			s.setBottomBorderColor(colorIndex(bc[2]));
		if (bc[3] != null)
			s.setRightBorderColor(colorIndex(bc[3]));
		CellPattern fill = style.getFill();
		if (fill != null) {
			// A pattern above 1 is drawn in its pattern color over the background. Otherwise the
			// background alone becomes a solid fill, and a fill with neither background nor
			// pattern color adds nothing.
			if (fill.getPattern() > 1 && fill.getPatternColor() != null) {
				s.setFillPattern(fill.getPattern());
				s.setFillForegroundColor(colorIndex(fill.getPatternColor()));
				if (fill.getBackground() != null)
					s.setFillBackgroundColor(colorIndex(fill.getBackground()));
			} else if (fill.getBackground() != null) {
				s.setFillPattern(org.apache.poi.ss.usermodel.CellStyle.SOLID_FOREGROUND);
				s.setFillForegroundColor(colorIndex(fill.getBackground()));
			}
		}
		if (style.getFont() != null)
			s.setFont(poiFont(style.getFont()));
		if (style.getFormat() != null && style.getFormat().length() > 0) {
			// Each format string is registered with the workbook's data formats once and its index
			// reused.
			Short f = (Short) formats.get(style.getFormat());
			if (f == null) {
				f = Short.valueOf(wb.createDataFormat().getFormat(style.getFormat()));
				formats.put(style.getFormat(), f);
			}
			s.setDataFormat(f.shortValue());
		}
		styles.put(key, s);
		return s;
	}

	Font poiFont(ExcelFont font) {
		String key = font.key();
		Font f = (Font) fonts.get(key);
		if (f != null)
			return f;
		f = wb.createFont();
		if (font.getName() != null)
			f.setFontName(font.getName());
		// Font heights are in twentieths of a point, at least 20: 10.5 points gives 210, and 0.2
		// points is raised to 20.
		f.setFontHeight((short) Math.max(20, Math.round(font.getSize() * 20)));
		f.setBold(font.isBold());
		f.setItalic(font.isItalic());
		f.setStrikeout(font.isStruckout());
		// Underline 2 maps to double, 1 to single and any other value to none; script 1 is
		// superscript, 2 subscript, others normal.
		f.setUnderline(font.getUnderline() == 2 ? Font.U_DOUBLE : font.getUnderline() == 1 ? Font.U_SINGLE : Font.U_NONE);
		f.setTypeOffset(font.getSuperSubScript() == 1 ? Font.SS_SUPER : font.getSuperSubScript() == 2 ? Font.SS_SUB
				: Font.SS_NONE);
		if (font.getColor() != null)
			f.setColor(colorIndex(font.getColor()));
		fonts.put(key, f);
		return f;
	}

	/**
	 * The palette index of the color: the same color of the palette, else a palette entry set to
	 * it while free ones are left, else the nearest one.
	 */
	short colorIndex(Color c) {
		// A color already placed is answered from the map, so it keeps one index for the whole
		// workbook.
		Short idx = (Short) colors.get(c);
		if (idx != null)
			return idx.shortValue();
		short ret;
		if (wb instanceof HSSFWorkbook) {
			HSSFPalette palette = ((HSSFWorkbook) wb).getCustomPalette();
			byte r = (byte) c.getRed(), g = (byte) c.getGreen(), b = (byte) c.getBlue();
			HSSFColor found = palette.findColor(r, g, b);
			// Indexes already given to earlier colors are skipped, so a palette entry set for one
			// color is not overwritten for another.
			while (nextCustom <= LAST_CUSTOM && colors.containsValue(Short.valueOf(nextCustom)))
				nextCustom++;
			// An exact palette match is used only at index 10 or above; a match below 10 still
			// takes a free custom entry. Once 10 to 63 are used up, the closest palette color is
			// taken.
			if (found != null && found.getIndex() >= FIRST_CUSTOM) {
				ret = found.getIndex();
			} else if (nextCustom <= LAST_CUSTOM) {
				ret = nextCustom++;
				palette.setColorAtIndex(ret, r, g, b);
			} else {
				ret = palette.findSimilarColor(r, g, b).getIndex();
			}
		} else {
			ret = nearest(c);
		}
		colors.put(c, Short.valueOf(ret));
		return ret;
	}

	/**
	 * Picks among indexed colors 8 to 63 the one with the smallest squared RGB distance, starting
	 * from black; for example (250, 0, 0) lies 25 from (255, 0, 0), nearer than to (128, 0, 0).
	 */
	private static short nearest(Color c) {
		short best = IndexedColors.BLACK.getIndex();
		int bestD = Integer.MAX_VALUE;
		java.util.Map all = HSSFColor.getIndexHash();
		for (java.util.Iterator e = all.keySet().iterator(); e.hasNext();) {
			Integer k = (Integer) e.next();
			short[] t = ((HSSFColor) all.get(k)).getTriplet();
			int d = sq(t[0] - c.getRed()) + sq(t[1] - c.getGreen()) + sq(t[2] - c.getBlue());
			if (d < bestD && k.intValue() >= 8 && k.intValue() < 64) {
				bestD = d;
				best = k.shortValue();
			}
		}
		return best;
	}

	private static int sq(int v) {
		return v * v;
	}
}
