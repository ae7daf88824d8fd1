package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetVector;

/**
 * One group of search conditions (joined by AND) kept in a catalog file. A condition is either a
 * text or a row of texts (left operand, operator, right operand ...).
 */
public class JetSCGroup extends JetObject {

	public JetVector conditions = new JetVector(this, "Conditions");

	public JetSCGroup() {
	}

	public JetSCGroup(Vector group) {
		Vector v = new Vector();
		for (int i = 0; group != null && i < group.size(); i++) {
			Object c = group.elementAt(i);
			// Each entry is stored as a text tagged by its first letter: "A" plus the joined row
			// for a String[], "S" plus the text for anything else. A null group stores no
			// conditions.
			v.add(c instanceof String[] ? "A" + RptPsqlTools.join((String[]) c) : "S" + c);
		}
		conditions.set(v);
	}

	/**
	 * The conditions, as they were given: texts and String[] rows.
	 */
	public Vector getGroup() {
		Vector v = conditions.get();
		Vector ret = new Vector(v.size());
		for (int i = 0; i < v.size(); i++) {
			String s = (String) v.elementAt(i);
			// Strips the one-letter tag; an "A" entry is split back into a String[].
			ret.add(s.startsWith("A") ? (Object) RptPsqlTools.split(s.substring(1)) : s.substring(1));
		}
		return ret;
	}
}
