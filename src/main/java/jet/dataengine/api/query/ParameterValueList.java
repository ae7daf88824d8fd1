package jet.dataengine.api.query;

import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

/**
 * The parameters of a query with their values.
 */
public class ParameterValueList {
	/**
	 * Keeps insertion order; duplicate names are all kept, and getParameter returns the first
	 * match.
	 */
	private final Vector params = new Vector();

	public void add(ParamDesc p) {
		params.addElement(p);
	}

	public ParamDesc[] getParameterDescriptions() {
		return (ParamDesc[]) params.toArray(new ParamDesc[params.size()]);
	}

	/** The parameter of this name, ignoring case, or null. */
	public ParamDesc getParameter(String name) {
		for (int i = 0; i < params.size(); i++) {
			ParamDesc p = (ParamDesc) params.elementAt(i);
			// Entries with a null name never match, and a null name argument matches nothing.
			if (p.getName() != null && p.getName().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	public DbValue getValue(String name) {
		ParamDesc p = getParameter(name);
		return p == null ? null : p.getValue();
	}

	public String toString() {
		return params.toString();
	}
}
