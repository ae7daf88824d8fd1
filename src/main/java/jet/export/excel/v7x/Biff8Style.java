/*
 * Holds the settings of an .xls cell style as plain values so that equal settings can be
 * recognized by key() before any workbook style exists; the workbook wrapper makes one real style
 * per distinct key.
 */
package jet.export.excel.v7x;

import org.apache.poi.hssf.usermodel.HSSFFont;

/**
 * The description of a cell style of an .xls workbook; the workbook makes one style of each.
 */
class Biff8Style {
	HSSFFont font;
	/**
	 * fill stays -1 until a fill color is set, and while it does, the workbook sets neither fill
	 * color nor pattern.
	 */
	short fill = -1, pattern, align, verAlign;
	boolean wrap;
	/**
	 * Both arrays are indexed top, bottom, left, right, the order the setters below and the
	 * workbook use.
	 */
	short[] borders = new short[4], borderColors = { 64, 64, 64, 64 };

	Biff8Style(HSSFFont font) {
		this.font = font;
	}

	void setFillForegroundColor(short color) {
		fill = color;
	}

	void setFillPattern(short pattern) {
		this.pattern = pattern;
	}

	void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	void setAlignment(short align) {
		this.align = align;
	}

	void setVerAlignment(short verAlign) {
		this.verAlign = verAlign;
	}

	void setBorderTop(short s) {
		borders[0] = s;
	}

	void setBottomBorderColor(short c) {
		borderColors[1] = c;
	}

	void setBorderBottom(short s) {
		borders[1] = s;
	}

	void setBorderLeft(short s) {
		borders[2] = s;
	}

	void setBorderRight(short s) {
		borders[3] = s;
	}

	void setTopBorderColor(short c) {
		borderColors[0] = c;
	}

	void setLeftBorderColor(short c) {
		borderColors[2] = c;
	}

	void setRightBorderColor(short c) {
		borderColors[3] = c;
	}

	/**
	 * The key joins the font index, fill, pattern, alignments, wrap and each border with its
	 * color, so two descriptions with equal settings get equal keys.
	 */
	String key() {
		StringBuffer b = new StringBuffer().append(font.getIndex()).append(',').append(fill).append(',').append(pattern)
				.append(',').append(align).append(',').append(verAlign).append(',').append(wrap);
		for (int i = 0; i < 4; i++)
			b.append(',').append(borders[i]).append('/').append(borderColors[i]);
		return b.toString();
	}
}
