package jet.dataengine.api.query;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.formula.JavaFormula;

/**
 * The query that fetches the rows of a catalog query: its mapping names are the columns.
 */
public interface JRawDataQuery extends JDataSourceQuery {
	String getCatalogID();

	/**
	 * Each mapping name is one column of the fetched rows.
	 */
	String[] getMappingNames();

	JavaFormula getJavaFormula();

	/** Conditions on the rows (DbValueComparer), all of which a row must meet. */
	Vector getFilters();

	/** Mapping names to sort the rows by, and their orders. */
	Object[][] getSorter();

	Hashtable getReportFormulas();

	ParameterValueList getParameterValues() throws DSException;

	Object getSecurityContext();

	SpecialFields getSpecialFields();

	boolean isRealtimeQuery();

	boolean isNeedSystemRefreshTime();

	Object getIncrementalInfo();

	/**
	 * Its getMaxRecords caps the rows fetched; -1, the default, fetches all.
	 */
	RawDataQueryOption getOption();
}
