/*
 * Holds one report's index entry as two ints and three strings set only by the constructor;
 * RSDIndexInfo writes them and passes them back in constructor order.
 */
package jet.ie;

/**
 * The index entry of one report in a result set file.
 */
public class RSDRptInfo {
	private int pIndex;
	private String viewName;
	private String rptName;
	private String id;
	private int sIndex;

	public RSDRptInfo(int pIndex, String viewName, String rptName, String id, int sIndex) {
		this.pIndex = pIndex;
		this.viewName = viewName;
		this.rptName = rptName;
		this.id = id;
		this.sIndex = sIndex;
	}

	public int getPIndex() {
		return pIndex;
	}

	public String getViewName() {
		return viewName;
	}

	public String getRptName() {
		return rptName;
	}

	public String getId() {
		return id;
	}

	public int getSIndex() {
		return sIndex;
	}
}
