package jet.export.excel.v7x;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * The sheet being written: its rows, made when first asked for, and its column widths.
 */
class Biff8SheetWrap {
	private HSSFSheet sheet;

	Biff8SheetWrap(HSSFSheet sheet) {
		this.sheet = sheet;
	}

	void setCurrentSheet(HSSFSheet sheet) {
		this.sheet = sheet;
	}

	HSSFRow getRow(int r) {
		HSSFRow row = sheet.getRow(r);
		// Never returns null: a missing row is created.
		return row != null ? row : sheet.createRow(r);
	}

	/** Sets the widths (1/256 of a character) of the columns; -1 keeps the default. */
	void setColumnWidth(short[] widths) {
		// At most 256 columns are set, and any beyond that are ignored.
		for (int i = 0; i < widths.length && i < 256; i++)
			if (widths[i] >= 0)
				sheet.setColumnWidth(i, widths[i]);
	}
}
