package jet.rptengine.creator;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The link an object was given for the values of its record, so that the next object on the same
 * values takes it again: a linked report with its selector, or the index of other link info.
 */
public class LinkContactInfo {
	private DbValue[] values;
	private boolean linkReport;
	private int[] linkRptComparerIdx;
	private int linkRptIdx = -1;
	private int noRptLinkinfoIdx = -1;

	/**
	 * A link to a report: comparerIdx selects its comparer and rptIdx the report.
	 */
	public LinkContactInfo(JRecord record, int[] comparerIdx, int rptIdx) {
		this(record);
		linkReport = true;
		linkRptComparerIdx = comparerIdx;
		linkRptIdx = rptIdx;
	}

	/**
	 * A link kept in other link info, found by infoIdx; the report indexes stay -1.
	 */
	public LinkContactInfo(JRecord record, int infoIdx) {
		this(record);
		noRptLinkinfoIdx = infoIdx;
	}

	/**
	 * Cells are cloned, so later changes to the record do not change what is compared against.
	 */
	private LinkContactInfo(JRecord record) {
		DbValue[] v = record == null ? null : record.getValueArray();
		if (v != null) {
			values = new DbValue[v.length];
			for (int i = 0; i < v.length; i++)
				values[i] = v[i] == null ? null : (DbValue) v[i].clone();
		}
	}

	/**
	 * False for a null record, no kept values or a different column count. Otherwise each cell
	 * must equal the kept one, and a null cell matches only null.
	 */
	public boolean isSameData(JRecord record) {
		DbValue[] v = record == null ? null : record.getValueArray();
		if (v == null || values == null || v.length != values.length)
			return false;
		for (int i = 0; i < v.length; i++) {
			if (v[i] == null ? values[i] != null : !v[i].equals(values[i]))
				return false;
		}
		return true;
	}

	public boolean isLinkReport() {
		return linkReport;
	}

	public int[] getLinkRptComparerIdx() {
		return linkRptComparerIdx;
	}

	public int getLinkRptIdx() {
		return linkRptIdx;
	}

	public int getNoRptLinkinfoIdx() {
		return noRptLinkinfoIdx;
	}
}
