package jet.report;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The parts of a crosstab by role: header fields and labels of the top and left axes by depth,
 * the aggregations by index, and the summary fields of each crossing keyed "xdepth,ydepth".
 */
public class CrosstabArchitecture {
	/**
	 * Top and left header vectors are indexed by header depth, with depth 0 first.
	 */
	private final Vector<JetRptCTHdDBField> topHeaderCols, leftHeaderCols;
	private final Vector<JetRptCTHdTextField> topHeaderLbls, leftHeaderLbls;
	private final Vector<JetRptCTAggInfo> aggInfos;
	private final Hashtable<String, Vector<JetRptCTAggField>> crossSums;

	/**
	 * Stores the given collections themselves without copying them, so later changes to them show
	 * through the getters.
	 */
	public CrosstabArchitecture(Vector<JetRptCTHdDBField> topHeaderCols, Vector<JetRptCTHdTextField> topHeaderLbls,
			Vector<JetRptCTHdDBField> leftHeaderCols, Vector<JetRptCTHdTextField> leftHeaderLbls, Vector<JetRptCTAggInfo> aggInfos,
			Hashtable<String, Vector<JetRptCTAggField>> crossSums) {
		this.topHeaderCols = topHeaderCols;
		this.topHeaderLbls = topHeaderLbls;
		this.leftHeaderCols = leftHeaderCols;
		this.leftHeaderLbls = leftHeaderLbls;
		this.aggInfos = aggInfos;
		this.crossSums = crossSums;
	}

	public Vector<JetRptCTHdDBField> getTopHeaderCols() {
		return topHeaderCols;
	}

	public Vector<JetRptCTHdTextField> getTopHeaderLbls() {
		return topHeaderLbls;
	}

	public Vector<JetRptCTHdDBField> getLeftHeaderCols() {
		return leftHeaderCols;
	}

	public Vector<JetRptCTHdTextField> getLeftHeaderLbls() {
		return leftHeaderLbls;
	}

	public Vector<JetRptCTAggInfo> getAggInfos() {
		return aggInfos;
	}

	/**
	 * The key is the two depths joined by a comma; xdepth 1 and ydepth 0 give "1,0". Null when
	 * that crossing has no summary fields.
	 */
	public Vector<JetRptCTAggField> getCrossSum(int xdepth, int ydepth) {
		return crossSums.get(xdepth + "," + ydepth);
	}

	public Hashtable<String, Vector<JetRptCTAggField>> getCrossSums() {
		return crossSums;
	}
}
