package jet.reportLogic.objectInfo.vctobject;

import java.util.List;
import java.util.Vector;

/**
 * The axis header of a visual crosstab and its fields.
 */
public class VCTAxisHeaderInfo {

	/**
	 * Callers add fields through the returned list; the list itself is never replaced.
	 */
	private List<VCTAxisDBInfo> axisDBs = new Vector<VCTAxisDBInfo>();

	public List<VCTAxisDBInfo> getAxisDBs() {
		return axisDBs;
	}
}
