/*
 * Holds a font's settings for cell text. ExcelWorkBook.poiFont makes one workbook font per
 * distinct key(), turning the size into twentieths of a point and the underline and script codes
 * into the workbook's constants.
 */
package jet.export.excel.api;

import java.awt.Color;

/**
 * A font of cell text: family, size in points, color and style.
 */
public class ExcelFont {
	private String name;
	private double size;
	private Color color;
	private boolean bold, italic, struckout;
	private byte underline;
	private short superSubScript;

	public ExcelFont(String name, double size) {
		this.name = name;
		this.size = size;
	}

	public void setFontColor(Color color) {
		this.color = color;
	}

	public void setIsBold(boolean bold) {
		this.bold = bold;
	}

	public void setIsItalic(boolean italic) {
		this.italic = italic;
	}

	public void setIsStruckout(boolean struckout) {
		this.struckout = struckout;
	}

	/** 0 none, 1 single, 2 double */
	public void setUnderline(byte underline) {
		this.underline = underline;
	}

	/** 0 normal, 1 superscript, 2 subscript */
	public void setSuperSubScript(short superSubScript) {
		this.superSubScript = superSubScript;
	}

	String getName() {
		return name;
	}

	double getSize() {
		return size;
	}

	Color getColor() {
		return color;
	}

	boolean isBold() {
		return bold;
	}

	boolean isItalic() {
		return italic;
	}

	boolean isStruckout() {
		return struckout;
	}

	byte getUnderline() {
		return underline;
	}

	short getSuperSubScript() {
		return superSubScript;
	}

	/**
	 * The three flags and the underline are joined with no separator, for example
	 * "truefalsefalse1" for bold single-underlined text; equal keys share one workbook font.
	 */
	String key() {
		return name + "," + size + "," + color + "," + bold + italic + struckout + underline + "," + superSubScript;
	}
}
