package jet.report.paragraph.com;

/**
 * A style of paragraph text: its type, an index into TYPE_NAME, and its value.
 */
public interface NStyle {
	/**
	 * The array position is the style type: 0 is FontFace, 3 FontSize, 13 SupersubScript.
	 * Reordering changes what every type index means.
	 */
	String[] TYPE_NAME = { "FontFace", "Bold", "Italic", "FontSize", "Background", "Foreground", "UnderlineColor",
			"StrikeoutlineColor", "Underline", "UnderlineStyle", "StrikeOut", "StrikeoutStyle", "LinkOrBookMark", "SupersubScript" };

	int getStyleType();

	String getStyleName();

	NStyleValue getValue();

	void setValue(NStyleValue value);

	boolean equal(NStyle style);
}
