package jet.export.excel.v7x.xlsAffix;

import java.awt.Color;
import java.awt.Font;

/**
 * A text whose look is given rather than read from an object, such as the title of a parameter
 * form: font, horizontal alignment (0 left, 1 right, 2 center, 3 justify), underline and colors.
 */
public class ReadyTextCell {
	/**
	 * Package-visible and set only by the constructor; hAlign is kept as given and not checked
	 * against 0 to 3.
	 */
	String text;
	Font font;
	int hAlign;
	boolean underline;
	Color background, foreground;

	public ReadyTextCell(String text, Font font, int hAlign, boolean underline, Color background, Color foreground) {
		this.text = text;
		this.font = font;
		this.hAlign = hAlign;
		this.underline = underline;
		this.background = background;
		this.foreground = foreground;
	}
}
