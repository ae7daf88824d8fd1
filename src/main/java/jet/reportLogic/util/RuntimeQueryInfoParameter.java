/*
 * Holds the inputs for building a runtime query: the data set, catalog and mapping names are fixed
 * when constructed, while user, security, filter and where settings are set afterwards through
 * setters. CommonTools.buildRuntimeQueryInfo reads the mapping names and the where portion from
 * it.
 */
package jet.reportLogic.util;

import java.util.List;

import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * What a runtime query is built from: the data set, the catalog, the mapping names to fetch, and
 * the user, security and filtering settings of the run.
 */
public class RuntimeQueryInfoParameter {

	private final DataSet dataSet;
	private final JetUUniverse universe;
	/**
	 * Stored as given, not copied, and may be null; buildRuntimeQueryInfo then yields an empty
	 * name array unless applied record security adds names.
	 */
	private final List<String> mappingNames;
	private String userId;
	private String catalogKey;
	private Object securityData;
	private Object securityContext;
	/**
	 * Defaults to true, so the data set filter applies unless a caller turns it off.
	 */
	private boolean applyDataSetFilter = true;
	private Object denyListProvider;
	private Object securityProvider;
	/**
	 * Null until set; buildRuntimeQueryInfo passes it unchanged into the runtime query.
	 */
	private String wherePortion;

	/**
	 * Only these three values are fixed here; every other setting stays null, with the filter flag
	 * true, until its setter runs.
	 */
	public RuntimeQueryInfoParameter(DataSet dataSet, JetUUniverse universe, List<String> mappingNames) {
		this.dataSet = dataSet;
		this.universe = universe;
		this.mappingNames = mappingNames;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public List<String> getMappingNames() {
		return mappingNames;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(String catalogKey) {
		this.catalogKey = catalogKey;
	}

	public Object getSecurityData() {
		return securityData;
	}

	public void setSecurityData(Object securityData) {
		this.securityData = securityData;
	}

	public Object getSecurityContext() {
		return securityContext;
	}

	public void setSecurityContext(Object securityContext) {
		this.securityContext = securityContext;
	}

	public boolean isApplyDataSetFilter() {
		return applyDataSetFilter;
	}

	public void setApplyDataSetFilter(boolean b) {
		applyDataSetFilter = b;
	}

	public Object getDenyListProvider() {
		return denyListProvider;
	}

	public void setDenyListProvider(Object provider) {
		denyListProvider = provider;
	}

	public Object getSecurityProvider() {
		return securityProvider;
	}

	public void setSecurityProvider(Object provider) {
		securityProvider = provider;
	}

	public String getWherePortion() {
		return wherePortion;
	}

	public void setWherePortion(String wherePortion) {
		this.wherePortion = wherePortion;
	}
}
