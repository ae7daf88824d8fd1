package jet.universe;

import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.xml.model.ElementNode;

/**
 * A hierarchical (XML) data source: the root table of the tree of tables and fields read from
 * the document at its URI (with its schema), with its where formulas and parameters.
 */
public class JetUHierDataSource extends JetUHDSTable {

	public JetString uri = new JetString(this, "URI");
	public JetString xsd = new JetString(this, "XSD");
	public JetString parameter = new JetString(this, "Parameter");
	public JetVector params = new JetVector(this, "Params");

	public JetUHierDataSource() {
	}

	public JetUHierDataSource(ElementNode node, String strURI) {
		super(node);
		uri.set(strURI);
	}

	public String getURIValue() {
		// An unset URI, schema or parameter reads as "".
		return uri.get() == null ? "" : uri.get();
	}

	public String getXSDValue() {
		return xsd.get() == null ? "" : xsd.get();
	}

	/**
	 * The text of the condition the source selects its records with; it may name parameters.
	 */
	public String getParameter() {
		return parameter.get() == null ? "" : parameter.get();
	}

	/**
	 * Further parameters the source uses, by name.
	 */
	public Vector getParams() {
		return params.get();
	}

	public Vector getWhereFormulas() {
		// Only direct children are searched, so where formulas of nested tables are left out.
		Vector ret = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetUWhereFormula)
				ret.add(children.elementAt(i));
		return ret;
	}

	public JetUWhereFormula getWhereFormula(String name) {
		Vector v = getWhereFormulas();
		// Case is ignored and the first match wins; a null name finds nothing.
		for (int i = 0; i < v.size(); i++)
			if (((JetUWhereFormula) v.elementAt(i)).getResourceName().equalsIgnoreCase(name))
				return (JetUWhereFormula) v.elementAt(i);
		return null;
	}

	/**
	 * A copy of the source with its tables, fields and where formulas.
	 */
	public JetUHierDataSource cloneHDS() {
		JetUHierDataSource h = new JetUHierDataSource();
		h.setResourceName(getResourceName());
		h.setDesc(getDesc());
		h.setFullName(getFullName());
		// The where formulas are copied separately and added after the children.
		cloneChildren(h);
		Vector wf = getWhereFormulas();
		for (int i = 0; i < wf.size(); i++)
			h.add(((JetUWhereFormula) wf.elementAt(i)).cloneEntity());
		// Properties are copied last, once the children are in place.
		JetUHDSTable.copyProperties(h, this);
		return h;
	}

	public String getInstancePrefix() {
		return "HierDataSource";
	}
}
