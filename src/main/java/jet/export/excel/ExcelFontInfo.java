package jet.export.excel;

/**
 * The font family a sheet gets for a report font, and its style; a face such as "Arial Bold"
 * becomes the family Arial in bold.
 */
public class ExcelFontInfo {
	private String family;
	private boolean bold, italic;

	ExcelFontInfo(String fontName, boolean bold, boolean italic) {
		// A null name defaults to Arial. Trimming keeps a trailing space from hiding a suffix.
		String name = fontName == null ? "Arial" : fontName.trim();
		String lower = name.toLowerCase();
		// Loops so that stacked suffixes are all stripped, e.g. "Arial Bold Italic" gives Arial in
		// bold and italic.
		for (boolean changed = true; changed;) {
			changed = false;
			if (lower.endsWith(" bold")) {
				bold = true;
				name = name.substring(0, name.length() - 5);
				changed = true;
			} else if (lower.endsWith(" italic") || lower.endsWith(" oblique")) {
				italic = true;
				// lastIndexOf(' ') cuts the whole suffix, whether it is " italic" or " oblique".
				name = name.substring(0, name.lastIndexOf(' '));
				changed = true;
			}
			lower = name.toLowerCase();
		}
		this.family = name;
		// Style flags passed in stay set; a suffix can only add a style.
		this.bold = bold;
		this.italic = italic;
	}

	public String getFontFamily() {
		return family;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}
}
