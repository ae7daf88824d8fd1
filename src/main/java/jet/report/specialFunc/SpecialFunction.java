package jet.report.specialFunc;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.report.JetRptObject;

/**
 * A special grouping function of a group; function type 1 is a group-by range.
 */
public abstract class SpecialFunction extends JetRptObject {
	public abstract int getFunctionType();

	/**
	 * Same kind with the same property values.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || o.getClass() != getClass())
			return false;
		// Only this object's keys are walked, so a property only the other has is not compared.
		// Name and display name are skipped, so functions that differ only in name are equal.
		Hashtable<String, JetProperty> a = getProperties(), b = ((SpecialFunction) o).getProperties();
		for (Enumeration<String> e = a.keys(); e.hasMoreElements();) {
			String n = e.nextElement();
			JetProperty p = b.get(n);
			if (n.equals("Name_") || n.equals("DisplayName"))
				continue;
			// String.valueOf turns a null unit string into "null" instead of throwing.
			if (p == null || !String.valueOf(a.get(n).toUnitString()).equals(String.valueOf(p.toUnitString())))
				return false;
		}
		return true;
	}

	public int hashCode() {
		// Hashing by class alone agrees with equals, since equal functions always share their
		// class.
		return getClass().hashCode();
	}
}
