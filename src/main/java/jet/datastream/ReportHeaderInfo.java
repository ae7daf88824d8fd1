package jet.datastream;

import java.awt.Color;

/**
 * What a report of a result says about itself as a whole: evaluation state, background, fonts
 * to embed, Excel and table-of-contents settings.
 */
public class ReportHeaderInfo {
	/** page background; null means transparent. */
	public Color background;
	/**
	 * Both times start at creation of this object until they are set.
	 */
	public long timeOfBuilt = System.currentTimeMillis();
	public long timeOfDataFetch = System.currentTimeMillis();

	private int ie;
	private int pjfVersion;
	private int udtVersion;
	private long udtRevisionNo;
	/**
	 * Never null: the empty string when no fonts are embedded. setEmbFonts keeps that rule.
	 */
	private String embFonts = "";
	private int excelBufSize;
	private int rowsPerSheet;
	private String rootLabel;
	private String colWidthList;
	private boolean preDefinedCol;
	private String excelSheetName;
	private boolean noPageBreakForExcel;
	private DSTOC toc;
	private String rptDisplayName;

	/** 1 when the report runs in evaluation and carries the watermark. */
	public int getie() {
		return ie;
	}

	public void setie(int ie) {
		this.ie = ie;
	}

	public int getPJFVersion() {
		return pjfVersion;
	}

	public void setPJFVersion(int v) {
		pjfVersion = v;
	}

	public void setUDTVersion(int v) {
		udtVersion = v;
	}

	public void setUDTRevisionNo(long no) {
		udtRevisionNo = no;
	}

	public String getEmbFonts() {
		return embFonts;
	}

	public void setEmbFonts(String fonts) {
		embFonts = fonts == null ? "" : fonts;
	}

	public int getExcelBufSize() {
		return excelBufSize;
	}

	public void setExcelBufSize(int size) {
		excelBufSize = size;
	}

	public int getRowsPerSheet() {
		return rowsPerSheet;
	}

	public void setRowsPerSheet(int rows) {
		rowsPerSheet = rows;
	}

	public String getRootLabel() {
		return rootLabel;
	}

	public void setRootLabel(String label) {
		rootLabel = label;
	}

	public String getColWidthList() {
		return colWidthList;
	}

	public void setColWidthList(String list) {
		colWidthList = list;
	}

	/**
	 * The column widths of the list (separated by commas, semicolons or blanks), in report units;
	 * a width with a decimal point is in inches. Null when the list gives none.
	 */
	public int[] getColWidths() {
		// A blank list gives null, not an empty array.
		if (colWidthList == null || colWidthList.trim().length() == 0)
			return null;
		// Splits on runs of commas, semicolons or white space. For example, "72, 1.5;90" gives 72,
		// 1.5 inches converted, and 90.
		String[] t = colWidthList.trim().split("[,;\\s]+");
		int[] ret = new int[t.length];
		for (int i = 0; i < t.length; i++) {
			try {
				// The decimal point decides the unit: "1.5" is in inches, "72" is already in
				// report units.
				ret[i] = t[i].indexOf('.') >= 0 ? guitools.toolkit.Unit.convertInchToUnit(Double.parseDouble(t[i]))
						: Integer.parseInt(t[i]);
			} catch (NumberFormatException e) {
				// An entry that is not a number gives width 0, and the other entries keep their
				// positions.
				ret[i] = 0;
			}
		}
		return ret;
	}

	public boolean isPreDefinedCol() {
		return preDefinedCol;
	}

	public void setPreDefinedCol(boolean b) {
		preDefinedCol = b;
	}

	public String getExcelSheetName() {
		return excelSheetName;
	}

	public void setExcelSheetName(String name) {
		excelSheetName = name;
	}

	/** @param noPageBreak true when Excel output has no page breaks */
	public void setPageBreakForExcel(boolean noPageBreak) {
		noPageBreakForExcel = noPageBreak;
	}

	public boolean isNoPageBreakForExcel() {
		return noPageBreakForExcel;
	}

	public void setTOC(DSTOC toc) {
		this.toc = toc;
	}

	public String getRptDisplayName() {
		return rptDisplayName;
	}

	public void setRptDisplayName(String name) {
		rptDisplayName = name;
	}
}
