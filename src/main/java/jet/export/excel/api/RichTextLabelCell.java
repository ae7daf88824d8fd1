/*
 * Keeps text runs with their fonts in two parallel lists and writes them into a cell as one rich
 * string.
 */
package jet.export.excel.api;

import java.util.Vector;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.RichTextString;

/**
 * A cell of text made of runs, each in its own font.
 */
public class RichTextLabelCell extends ExcelCell {
	/**
	 * Entry i of texts pairs with entry i of fonts; addValue skips null text.
	 */
	private Vector texts = new Vector(), fonts = new Vector();

	RichTextLabelCell(int row, int col) {
		super(row, col);
	}

	public void addValue(String text, ExcelFont font) {
		if (text != null) {
			texts.addElement(text);
			fonts.addElement(font);
		}
	}

	void writeValue(Cell cell, ExcelWorkBook book) {
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < texts.size(); i++)
			all.append((String) texts.elementAt(i));
		RichTextString rich = book.getPoi().getCreationHelper().createRichTextString(all.toString());
		int pos = 0;
		for (int i = 0; i < texts.size(); i++) {
			int len = ((String) texts.elementAt(i)).length();
			ExcelFont f = (ExcelFont) fonts.elementAt(i);
			// A null font or empty run gets no font; runs "ab","cd" take ranges 0-2 and 2-4.
			if (f != null && len > 0)
				rich.applyFont(pos, pos + len, book.poiFont(f));
			pos += len;
		}
		cell.setCellValue(rich);
	}
}
