package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * A summary area of a crosstab, at the crossing of a column group (x) and a row group (y): its
 * name, its aggregates and whether it shows aggregate labels.
 */
public class CTSummaryAreaInfo {

	/**
	 * The indexes of the column group and the row group that the area crosses.
	 */
	private final int xIndex;
	private final int yIndex;
	private String displayName;
	private final Vector<CTSumFldInfo> aggInfos;
	private boolean labelField;

	public CTSummaryAreaInfo(int xIndex, int yIndex, String displayName, Vector<CTSumFldInfo> aggInfos) {
		this.xIndex = xIndex;
		this.yIndex = yIndex;
		this.displayName = displayName;
		// A null vector becomes an empty one.
		this.aggInfos = aggInfos == null ? new Vector<CTSumFldInfo>() : aggInfos;
	}

	public int getXIndex() {
		return xIndex;
	}

	public int getYIndex() {
		return yIndex;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Vector<CTSumFldInfo> getAggInfos() {
		return aggInfos;
	}

	/**
	 * A copy of the aggregates, to work on without changing the area.
	 */
	public Vector<CTSumFldInfo> getTempAggInfos() {
		// A shallow copy. Adding or removing entries leaves the area as it is, but the aggregates
		// themselves are shared.
		return new Vector<CTSumFldInfo>(aggInfos);
	}

	public int getAggInfoCount() {
		return aggInfos.size();
	}

	/**
	 * Whether the area has aggregate labels.
	 */
	public boolean hasLabelField() {
		return labelField;
	}

	public void setLabelField(boolean b) {
		labelField = b;
	}

	/**
	 * Whether aggregate labels are to be made: when the area has them, or an aggregate has a
	 * label text.
	 */
	public boolean shouldGenerateLabelFiled() {
		// Labels are needed when the area was read with label fields, or when any aggregate has a
		// non-empty label. Null and empty labels do not count.
		if (labelField)
			return true;
		for (CTSumFldInfo s : aggInfos)
			if (s.get_label() != null && s.get_label().length() > 0)
				return true;
		return false;
	}
}
