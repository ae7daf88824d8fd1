/*
 * refreshGridSystem must run before the totals or the adjust methods, because they read the
 * crosstab field it sets. It fills two tables of maximum sizes. Header keys are h plus depth,
 * label keys are l plus area index and label index, and aggregate keys are a plus area index,
 * depth and index; widths use an area's X index and heights its Y index. The totals add a table's
 * positive entries with one gap between each pair. The adjust methods write a size into every
 * matching field and into the table.
 */
package jet.reportLogic.objectLogic.crosstabLogic;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JRObjectTemplate;

/**
 * The grid of a crosstab as laid out: the header columns and rows at each depth take the size of
 * their widest (tallest) field, and each column of aggregates, by column group, depth and index,
 * the size of its widest field (rows likewise); cells are apart by the crosstab's gaps. Setting
 * the size of a field sets it for its whole column or row.
 */
public class NCTGridSystem {

	private JetRptCTCrossTab crosstab;
	private final Hashtable<String, Integer> widths = new Hashtable<String, Integer>();
	private final Hashtable<String, Integer> heights = new Hashtable<String, Integer>();

	/**
	 * Reads the sizes of the crosstab's fields; withAggregates makes the aggregate fields count,
	 * else only the headers and aggregate labels do.
	 */
	public void refreshGridSystem(JetRptCTCrossTab crosstab, boolean withAggregates) {
		this.crosstab = crosstab;
		// Cleared on every refresh so that sizes of fields gone since the last call do not linger.
		widths.clear();
		heights.clear();
		for (Object g : crosstab.getChildren()) {
			if (g instanceof JetRptCTParallelGroup) {
				// Only header DB and text fields that sit directly inside a parallel group are
				// read.
				for (Object o : ((JetRptCTParallelGroup) g).getChildren())
					if (o instanceof JetRptCTHdDBField || o instanceof JetRptCTHdTextField) {
						boolean x = o instanceof JetRptCTHdDBField ? ((JetRptCTHdDBField) o).isXheader.get()
								: ((JetRptCTHdTextField) o).isXheader.get();
						int depth = o instanceof JetRptCTHdDBField ? ((JetRptCTHdDBField) o).depth.intValue()
								: ((JetRptCTHdTextField) o).depth.intValue();
						// Column headers make rows of the grid, row headers make columns.
						if (x)
							max(heights, "h" + depth, (JRObjectTemplate) o, false);
						else
							max(widths, "h" + depth, (JRObjectTemplate) o, true);
					}
			} else if (g instanceof JetRptCTSummaryArea) {
				JetRptCTSummaryArea a = (JetRptCTSummaryArea) g;
				for (Object o : a.getChildren()) {
					if (o instanceof JetRptCTAggField && withAggregates) {
						JetRptCTAggField f = (JetRptCTAggField) o;
						max(widths, colKey(a, f), f, true);
						max(heights, rowKey(a, f), f, false);
					} else if (o instanceof JetRptCTHdLabelField) {
						JetRptCTHdLabelField l = (JetRptCTHdLabelField) o;
						max(widths, "l" + a.getXIndexValue() + "," + l.index.intValue(), l, true);
						max(heights, "l" + a.getYIndexValue() + "," + l.index.intValue(), l, false);
					}
				}
			}
		}
	}

	private static String colKey(JetRptCTSummaryArea a, JetRptCTAggField f) {
		return "a" + a.getXIndexValue() + "," + f.xdepth.intValue() + "," + f.index.intValue();
	}

	private static String rowKey(JetRptCTSummaryArea a, JetRptCTAggField f) {
		return "a" + a.getYIndexValue() + "," + f.ydepth.intValue() + "," + f.index.intValue();
	}

	/**
	 * Keeps the larger of the stored value and the field's size; the first field seen for a key is
	 * always stored.
	 */
	private static void max(Hashtable<String, Integer> t, String key, JRObjectTemplate o, boolean width) {
		int v = width ? o.width.getUnit() : o.height.getUnit();
		Integer old = t.get(key);
		if (old == null || old.intValue() < v)
			t.put(key, Integer.valueOf(v));
	}

	/**
	 * Entries of zero or less are left out and take no gap. For widths 3000, 0 and 2000 with a gap
	 * of 100, the total is 3000 + 2000 + 1 × 100 = 5100, and an empty table gives 0.
	 */
	private static int sum(Hashtable<String, Integer> t, int gap) {
		int s = 0, n = 0;
		for (Integer v : t.values())
			if (v.intValue() > 0) {
				s += v.intValue();
				n++;
			}
		return s + Math.max(n - 1, 0) * gap;
	}

	public int getTotalWidth() {
		return sum(widths, crosstab.hGap.getUnit());
	}

	public int getTotalHeight() {
		return sum(heights, crosstab.vGap.getUnit());
	}

	/**
	 * Only fields inside summary areas can be resized. Each field's key is rebuilt with the same
	 * rules as the refresh, so every field in that grid column or row gets the size. The table
	 * entry is written even when no field matched.
	 */
	private void setAll(boolean width, int size, Class<?> cls, String key) {
		for (Object g : crosstab.getChildren())
			if (g instanceof JetRptCTSummaryArea) {
				JetRptCTSummaryArea a = (JetRptCTSummaryArea) g;
				for (Object o : a.getChildren()) {
					String k = null;
					if (cls == JetRptCTAggField.class && o instanceof JetRptCTAggField)
						k = width ? colKey(a, (JetRptCTAggField) o) : rowKey(a, (JetRptCTAggField) o);
					else if (cls == JetRptCTHdLabelField.class && o instanceof JetRptCTHdLabelField)
						k = "l" + (width ? a.getXIndexValue() : a.getYIndexValue()) + ","
								+ ((JetRptCTHdLabelField) o).index.intValue();
					// Blank aggregates keep their size.
					if (key.equals(k) && !(o instanceof JetRptCTAggField && ((JetRptCTAggField) o).isBlank())) {
						JRObjectTemplate r = (JRObjectTemplate) o;
						(width ? r.width : r.height).setUnitValue(size);
					}
				}
			}
		(width ? widths : heights).put(key, Integer.valueOf(size));
	}

	/**
	 * Assumes the field sits directly in a summary area; any other parent makes the cast throw
	 * ClassCastException.
	 */
	private JetRptCTSummaryArea area(JetObject o) {
		return (JetRptCTSummaryArea) o.getParent();
	}

	public void adjustWidthOf(JetRptCTAggField f, int width) {
		// For a field of xdepth 0 and index 1 in an area with X index 2, every non-blank aggregate
		// keyed a2,0,1 across all summary areas is set.
		setAll(true, width, JetRptCTAggField.class, colKey(area(f), f));
	}

	public void adjustHeightOf(JetRptCTAggField f, int height) {
		setAll(false, height, JetRptCTAggField.class, rowKey(area(f), f));
	}

	public void adjustWidthOf(JetRptCTHdLabelField f, int width) {
		setAll(true, width, JetRptCTHdLabelField.class, "l" + area(f).getXIndexValue() + "," + f.index.intValue());
	}

	public void adjustHeightOf(JetRptCTHdLabelField f, int height) {
		setAll(false, height, JetRptCTHdLabelField.class, "l" + area(f).getYIndexValue() + "," + f.index.intValue());
	}
}
