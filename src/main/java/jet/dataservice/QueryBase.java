/*
 * Holds the fields every query of this package shares: a fixed id, kind and base id, plus
 * parameters, a Java formula, a locale flag and a root query, which subclasses or setters fill in.
 */
package jet.dataservice;

import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.JavaFormula;

/**
 * What all queries of the data service have: id, kind, the query they are built on, parameters.
 */
abstract class QueryBase implements JQuery {
	final int id;
	final int type;
	/**
	 * -1 for a raw data query, which is built on no other query.
	 */
	final int baseId;
	ParameterValueList params;
	JavaFormula javaFormula;
	boolean localeSensitive;
	/**
	 * RawDataQueryImpl sets this to itself.
	 */
	JQuery root;

	QueryBase(int id, int type, int baseId, ParameterValueList params) {
		this.id = id;
		this.type = type;
		this.baseId = baseId;
		// A null list becomes an empty one, so getParameterValues does not return null.
		this.params = params == null ? new ParameterValueList() : params;
	}

	public int getQueryId() { return id; }
	public int getQueryType() { return type; }
	public int getBaseId() { return baseId; }
	public boolean isLocaleSensitive() { return localeSensitive; }
	public void setLocaleSensitive(boolean b) { localeSensitive = b; }
	public JQuery getOrgRootQuery() { return root; }
	public ParameterValueList getParameterValues() { return params; }
	public JavaFormula getJavaFormula() { return javaFormula; }
	public void setJavaFormula(JavaFormula f) { javaFormula = f; }

	public String toString() {
		return getClass().getName() + "[" + id + "]";
	}
}
