/*
 * Gathers the group options among its children into a fresh vector.
 */
package jet.report;

import java.util.Vector;

/**
 * The per-group options of a column.
 */
public class JetRptColGrpOptionList extends JetRptContainer {
	public Vector<JetRptColGrpOption> getGroupOptions() {
		Vector<JetRptColGrpOption> v = new Vector<JetRptColGrpOption>();
		// Other child types are skipped; editing the result leaves the children unchanged.
		for (Object o : children)
			if (o instanceof JetRptColGrpOption)
				v.add((JetRptColGrpOption) o);
		return v;
	}

	public String getInstancePrefix() {
		return "ColGrpOptionList";
	}
}
