package jet.export.excel.api;

import java.awt.Color;

/**
 * The fill of a cell: an Excel fill pattern (1 solid, 2 to 18 the dotted, striped and hatched
 * patterns) with its pattern and ground colors; no fill without colors.
 */
public class CellPattern {
	private short pattern;
	private Color patternColor, background;

	CellPattern(short pattern, Color patternColor, Color background) {
		this.pattern = pattern;
		this.patternColor = patternColor;
		this.background = background;
	}

	public short getPattern() {
		return pattern;
	}

	public Color getPatternColor() {
		return patternColor;
	}

	public Color getBackground() {
		return background;
	}

	/**
	 * Part of the style key: patterns with equal pattern and colors share one workbook style.
	 */
	String key() {
		return pattern + "," + patternColor + "," + background;
	}
}
