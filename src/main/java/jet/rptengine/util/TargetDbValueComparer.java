package jet.rptengine.util;

import jet.util.DbValueComparer;

/**
 * A condition of a link on a component of the linked report: the component (by instance name)
 * and, when the link filters it, the column and value its records must match.
 */
public class TargetDbValueComparer extends DbValueComparer {
	public String targetInstName;
}
