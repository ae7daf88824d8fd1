package jet.rptengine;

import java.util.Hashtable;

import jet.icontrols.QueryInfo;

/**
 * The Java formula classes loaded for one data source of a report: the catalog's and the
 * report's, and per query the on-the-fly and business view ones.
 */
public class RptRuntimeDataSourceInfo extends RuntimeDataSourceInfo {
	private Class catClass;
	private Class cfClass;
	/**
	 * Keyed by key(QueryInfo): the query name, getBLName and the data resource type.
	 */
	private Hashtable flyClasses = new Hashtable();
	private Hashtable bvClasses = new Hashtable();

	public RptRuntimeDataSourceInfo(String dataSourceName) {
		super(dataSourceName);
	}

	public Class getCatJavaFormulaClass() {
		return catClass;
	}

	public void setCatJavaFormulaClass(Class c) {
		catClass = c;
	}

	public Class getCFJavaFormulaClass() {
		return cfClass;
	}

	public void setCFJavaFormulaClass(Class c) {
		cfClass = c;
	}

	public Class getFlyJavaFormulaClass(QueryInfo q) {
		return (Class) flyClasses.get(key(q));
	}

	public void setFlyJavaFormulaClass(QueryInfo q, Class c) {
		put(flyClasses, q, c);
	}

	public Class getBVJavaFormulaClass(QueryInfo q) {
		return (Class) bvClasses.get(key(q));
	}

	public void setBVJavaFormulaClass(QueryInfo q, Class c) {
		put(bvClasses, q, c);
	}

	private static void put(Hashtable t, QueryInfo q, Class c) {
		// Setting null removes the entry, since Hashtable holds no null values.
		if (c == null)
			t.remove(key(q));
		else
			t.put(key(q), c);
	}
}
