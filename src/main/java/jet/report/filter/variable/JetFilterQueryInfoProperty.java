package jet.report.filter.variable;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * The query a filter variable belongs to when it is not the one of the data component: query
 * type, data source, query name and business view name, kept as "type|ds|query|bv".
 */
public class JetFilterQueryInfoProperty extends JetProperty {
	public JetFilterQueryInfoProperty() {
		super();
	}

	public JetFilterQueryInfoProperty(JetObject parent, String name) {
		super(parent, name);
	}

	public void set(int queryType, String dsName, String queryName, String bvName) {
		// Null parts are stored as empty text, so null and "" read back alike.
		setObject(queryType + "|" + n(dsName) + "|" + n(queryName) + "|" + n(bvName));
	}

	private static String n(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Null when no data source is given.
	 */
	public jet.universe.tools.QueryInfo convertToQueryInfo() {
		Object v = getValue();
		if (v == null || v.toString().length() == 0)
			return null;
		// The -1 limit keeps trailing empty parts, so "1|ds||" still splits into four.
		String[] p = v.toString().split("\\|", -1);
		if (p.length < 4 || p[1].length() == 0)
			return null;
		// A non-numeric first part throws NumberFormatException. Empty query and view names give
		// null.
		return new jet.universe.tools.QueryInfo(Integer.parseInt(p[0]), p[1], p[2].length() == 0 ? null : p[2],
				p[3].length() == 0 ? null : p[3]);
	}

	public boolean equals(Object o) {
		// Equal when the stored strings are equal. hashCode uses the same string, so the two
		// agree.
		return o instanceof JetFilterQueryInfoProperty && String.valueOf(getValue()).equals(String.valueOf(((JetFilterQueryInfoProperty) o).getValue()));
	}

	public int hashCode() {
		return String.valueOf(getValue()).hashCode();
	}
}
