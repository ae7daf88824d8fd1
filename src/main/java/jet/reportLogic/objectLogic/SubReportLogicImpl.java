/*
 * Builds a new Hashtable from group field to mapping names, empty for a null sub-report. The
 * stored map is copied first, then each available group field not yet a key maps to a one-element
 * list of itself.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.report.JetRptSubReport;

class SubReportLogicImpl implements SubReportLogic {

	/**
	 * The sub-report's group field map; an available group field missing from it stands for
	 * itself.
	 */
	public Map getSubreportGroupFieldMapping(JetRptSubReport subReport) {
		Map<String, List<String>> ret = new Hashtable<String, List<String>>();
		if (subReport == null)
			return ret;
		Map<String, List<String>> map = subReport.vAvlGrpFldsMap.getValue();
		if (map != null)
			ret.putAll(map);
		Vector fields = subReport.getAvlGroupFields();
		for (int i = 0; fields != null && i < fields.size(); i++) {
			String f = (String) fields.get(i);
			// Example: stored {A:[x]} with fields A and B gives {A:[x], B:[B]}, so the stored
			// entry for A wins.
			if (f != null && !ret.containsKey(f)) {
				List<String> self = new Vector<String>();
				self.add(f);
				ret.put(f, self);
			}
		}
		return ret;
	}
}
