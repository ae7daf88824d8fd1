/*
 * Snapshots the crosstab's own width and height and a table of field sizes, in the constructor
 * only. Each key is a string built from the field kind, the axis, a depth or index, and W or H.
 * The public getters rebuild the same key and fall back to the defaults when it is absent. Nothing
 * writes the table after construction.
 */
package jet.reportLogic.objectLogic.crosstabLogic;

import java.util.Hashtable;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;

/**
 * The sizes of a crosstab's fields, taken when it is made, to give them back to the fields of a
 * rebuilt crosstab: header fields by axis and depth, aggregate labels by index and aggregates by
 * depth and index. A size not taken is the default (4800 wide, 1037 high).
 */
public class CrosstableGeometryState {

	private static final int DEFAULT_WIDTH = 4800;
	private static final int DEFAULT_HEIGHT = 1037;

	private final int crosstabWidth;
	private final int crosstabHeight;
	private final Hashtable<String, Integer> sizes = new Hashtable<String, Integer>();

	public CrosstableGeometryState(JetRptCTCrossTab crosstab) {
		crosstabWidth = crosstab.width.getUnit();
		crosstabHeight = crosstab.height.getUnit();
		collect(crosstab);
	}

	/**
	 * Walks the children depth first. It descends only into objects that are none of the four
	 * field kinds and that have children; recognised fields are not searched further.
	 */
	private void collect(JetRptObject parent) {
		for (Object o : parent.getChildren()) {
			if (o instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField f = (JetRptCTHdDBField) o;
				put((f.isXheader.get() ? "colDB" : "rowDB") + f.depth.intValue(), f);
			} else if (o instanceof JetRptCTHdLabelField) {
				put("label" + ((JetRptCTHdLabelField) o).index.intValue(), (JRObjectTemplate) o);
			} else if (o != null && o.getClass() == JetRptCTHdTextField.class) {
				JetRptCTHdTextField t = (JetRptCTHdTextField) o;
				put((t.isXheader.get() ? "colText" : "rowText") + t.depth.intValue(), t);
			} else if (o instanceof JetRptCTAggField) {
				JetRptCTAggField f = (JetRptCTAggField) o;
				// Blank aggregates add nothing, so a slot filled only by blank cells reads as the
				// default.
				if (!f.isBlank()) {
					// Width is keyed by xdepth and height by ydepth: a field at xdepth 1, ydepth 2
					// and index 0 stores aggW1,0 and aggH2,0.
					putOne("aggW" + f.xdepth.intValue() + "," + f.index.intValue(), f.width.getUnit());
					putOne("aggH" + f.ydepth.intValue() + "," + f.index.intValue(), f.height.getUnit());
				}
			} else if (o instanceof JetRptObject && ((JetRptObject) o).getChildren() != null)
				collect((JetRptObject) o);
		}
	}

	private void put(String key, JRObjectTemplate o) {
		putOne(key + "W", o.width.getUnit());
		putOne(key + "H", o.height.getUnit());
	}

	/**
	 * The first size seen for a key wins, so among fields that share a key the earliest child in
	 * walk order decides.
	 */
	private void putOne(String key, int v) {
		if (!sizes.containsKey(key))
			sizes.put(key, Integer.valueOf(v));
	}

	private int get(String key, int def) {
		Integer v = sizes.get(key);
		// For example, getColCTDBFieldWidth(2) reads the key colDB2W and gives 4800 when no column
		// DB header of depth 2 was found.
		return v == null ? def : v.intValue();
	}

	public int getCrosstabWidth() {
		return crosstabWidth;
	}

	public int getCrosstabHeight() {
		return crosstabHeight;
	}

	public int getColCTDBFieldWidth(int depth) {
		return get("colDB" + depth + "W", DEFAULT_WIDTH);
	}

	public int getColCTDBFieldHeight(int depth) {
		return get("colDB" + depth + "H", DEFAULT_HEIGHT);
	}

	public int getRowCTDBFieldWidth(int depth) {
		return get("rowDB" + depth + "W", DEFAULT_WIDTH);
	}

	public int getRowCTDBFieldHeight(int depth) {
		return get("rowDB" + depth + "H", DEFAULT_HEIGHT);
	}

	public int getColCTTextFieldWidth(int depth) {
		return get("colText" + depth + "W", DEFAULT_WIDTH);
	}

	public int getColHeaderTextHeight(int depth) {
		return get("colText" + depth + "H", DEFAULT_HEIGHT);
	}

	public int getRowHeaderTextWidth(int depth) {
		return get("rowText" + depth + "W", DEFAULT_WIDTH);
	}

	public int getRowCTTextFieldHeight(int depth) {
		return get("rowText" + depth + "H", DEFAULT_HEIGHT);
	}

	public int getVerticalAggTitleWidth(int index) {
		return get("label" + index + "W", DEFAULT_WIDTH);
	}

	public int getHorizontalAggTitleHeight(int index) {
		return get("label" + index + "H", DEFAULT_HEIGHT);
	}

	public int getAggFieldWidth(int xdepth, int index) {
		return get("aggW" + xdepth + "," + index, DEFAULT_WIDTH);
	}

	public int getAggFieldHeight(int ydepth, int index) {
		return get("aggH" + ydepth + "," + index, DEFAULT_HEIGHT);
	}
}
