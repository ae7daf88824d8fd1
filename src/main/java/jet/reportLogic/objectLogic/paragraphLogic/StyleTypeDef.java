package jet.reportLogic.objectLogic.paragraphLogic;

/**
 * The text styles of paragraph text, by index: font face, bold, italic, font size, background,
 * foreground, underline color, strikeout color, underline, underline style, strikeout,
 * strikeout style, link and super/subscript. Each name is the property that holds the style.
 */
public interface StyleTypeDef {

	/**
	 * Order matters: a name's position is its style index, so inserting a name shifts every index
	 * after it.
	 */
	String[] TYPE_NAME = { "FontFace", "Bold", "Italic", "FontSize", "Background", "Foreground", "UnderlineColor",
			"StrikeoutlineColor", "Underline", "UnderlineStyle", "StrikeOut", "StrikeoutStyle", "URL",
			"SupersubScript" };
}
