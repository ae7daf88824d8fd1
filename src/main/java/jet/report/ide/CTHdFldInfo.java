package jet.report.ide;

import java.awt.Color;

/**
 * A header field of a crosstab as an editor sees it: column, axis, sort order and fill color.
 */
public class CTHdFldInfo {
	public String columnName;
	public boolean isXheader;
	public int sortOrder;
	public Color bgColor;

	/**
	 * Sort order and fill color stay at 0 and null until they are set.
	 */
	public CTHdFldInfo(String columnName, boolean isXheader) {
		this.columnName = columnName;
		this.isXheader = isXheader;
	}
}
