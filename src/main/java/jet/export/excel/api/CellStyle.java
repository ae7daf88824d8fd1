/*
 * Collects a cell's look through setters, and ExcelWorkBook turns it into a workbook style. The
 * workbook looks styles up by key(), so styles with equal settings share one workbook style. The
 * getters are package-private and return the border arrays themselves, not copies.
 */
package jet.export.excel.api;

import java.awt.Color;

/**
 * The look of a cell: fill, font, number format, alignment, borders and wrapping. Horizontal
 * alignment takes Excel's codes (1 left, 2 center, 3 right, 5 justify); vertical alignment 16
 * top, 32 middle, any other value bottom; borders take Excel's border styles.
 */
public class CellStyle {
	public static final int VALIGN_TOP = 16;
	public static final int VALIGN_MIDDLE = 32;

	private CellPattern fill;
	private ExcelFont font;
	private String format;
	/**
	 * An hAlignment of 0 is passed on as general alignment; vertical alignment starts at the top.
	 */
	private int hAlignment = 0, vAlignment = VALIGN_TOP;
	/**
	 * Both arrays are indexed 0 top, 1 left, 2 bottom, 3 right; a null color leaves that side at
	 * the workbook's default border color.
	 */
	private short[] borders = new short[4];
	private Color[] borderColors = new Color[4];
	private boolean wordWrap;

	public void setFill(CellPattern fill) {
		this.fill = fill;
	}

	public void setFont(ExcelFont font) {
		this.font = font;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setHAlignment(int hAlignment) {
		this.hAlignment = hAlignment;
	}

	public void setVAlignment(int vAlignment) {
		this.vAlignment = vAlignment;
	}

	public void setBorderTop(short style) {
		borders[0] = style;
	}

	public void setBorderLeft(short style) {
		borders[1] = style;
	}

	public void setBorderBottom(short style) {
		borders[2] = style;
	}

	public void setBorderRight(short style) {
		borders[3] = style;
	}

	public void setBorderColorTop(Color c) {
		borderColors[0] = c;
	}

	public void setBorderColorLeft(Color c) {
		borderColors[1] = c;
	}

	public void setBorderColorBottom(Color c) {
		borderColors[2] = c;
	}

	public void setBorderColorRight(Color c) {
		borderColors[3] = c;
	}

	public void setIsWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	CellPattern getFill() {
		return fill;
	}

	ExcelFont getFont() {
		return font;
	}

	String getFormat() {
		return format;
	}

	int getHAlignment() {
		return hAlignment;
	}

	int getVAlignment() {
		return vAlignment;
	}

	short[] getBorders() {
		return borders;
	}

	Color[] getBorderColors() {
		return borderColors;
	}

	boolean isWordWrap() {
		return wordWrap;
	}

	/**
	 * The key joins every setting, with "-" for no fill or no font, so two styles share a workbook
	 * style only when all their settings print alike. Changing a style after it was first written
	 * gives a new key and so a new workbook style.
	 */
	String key() {
		StringBuffer b = new StringBuffer();
		b.append(fill == null ? "-" : fill.key()).append('|').append(font == null ? "-" : font.key()).append('|')
				.append(format).append('|').append(hAlignment).append(',').append(vAlignment).append(',').append(wordWrap);
		for (int i = 0; i < 4; i++)
			b.append('|').append(borders[i]).append(',').append(borderColors[i]);
		return b.toString();
	}
}
