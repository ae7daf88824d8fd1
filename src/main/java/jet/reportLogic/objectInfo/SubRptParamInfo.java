package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * What the sub-reports of a report pass and receive: the parameters of each sub-report, link
 * parameters, return values, the groups available to each sub-report set with its automatic and
 * imported parameter values, and which parameters go to which sub-report.
 */
public class SubRptParamInfo {

	/**
	 * Every collection starts empty and has no setter, so callers fill them through the getters,
	 * which return the live objects. Hashtable rejects null keys and values.
	 */
	private Hashtable<String,List<String>> subRptParams = new Hashtable<String,List<String>>();
	private List<String> subRptLinkParams = new Vector<String>();
	private List<String> subRptReturnValues = new Vector<String>();
	private Hashtable subRptAvlGrp = new Hashtable();
	private Hashtable subRptParmLAuto = new Hashtable();
	private Hashtable subRptImpParmVal = new Hashtable();
	private Hashtable paramToSubRpt = new Hashtable();

	public Hashtable<String,List<String>> getSubRptParams() {
		return subRptParams;
	}

	public List<String> getSubRptLinkParams() {
		return subRptLinkParams;
	}

	public List<String> getSubRptReturnValues() {
		return subRptReturnValues;
	}

	public Hashtable getSubRptAvlGrp() {
		return subRptAvlGrp;
	}

	public Hashtable getSubRptParmLAuto() {
		return subRptParmLAuto;
	}

	public Hashtable getSubRptImpParmVal() {
		return subRptImpParmVal;
	}

	public Hashtable getParamToSubRpt() {
		return paramToSubRpt;
	}
}
