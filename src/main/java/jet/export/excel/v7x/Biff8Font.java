package jet.export.excel.v7x;

/**
 * The description of a font of an .xls workbook; the workbook makes one font of each.
 */
class Biff8Font {
	String family;
	/**
	 * Unless set, a font has height 10 and color index 8.
	 */
	short height = 10, color = 8;
	boolean bold, italic;

	Biff8Font(String family) {
		this.family = family;
	}

	void setFontHeightInPoints(short height) {
		this.height = height;
	}

	void setBold(boolean bold) {
		this.bold = bold;
	}

	void setItalic(boolean italic) {
		this.italic = italic;
	}

	void setColorIndex(short color) {
		this.color = color;
	}

	String key() {
		// Bold and italic are appended without a separator, as in "truefalse"; fonts that are
		// alike in every field share one key.
		return family + "," + height + "," + color + "," + bold + italic;
	}
}
