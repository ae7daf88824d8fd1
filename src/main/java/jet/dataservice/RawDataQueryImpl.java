/*
 * Holds what a raw data query needs to fetch rows from a catalog: the catalog, the data source and
 * query names, and the mapping names of its columns. It is the bottom of a query chain: its base
 * id is -1 and its root query is itself. Filters, sorter, where portion, policy, security context
 * and result set are set after construction; the tables, the filter vector, the option and the
 * special fields are final and handed out live, so callers fill them through the getters.
 */
package jet.dataservice;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.universe.JetUUniverse;

/**
 * Fetches the rows of a catalog query.
 */
public class RawDataQueryImpl extends QueryBase implements JRawDataQuery {
	/**
	 * May be null; getCatalogID then returns null instead of throwing.
	 */
	private final JetUUniverse catalog;
	private final String dataSourceName, queryName;
	private final String[] mappingNames;
	/**
	 * Raw Hashtables and Vector handed out as they are; a Hashtable put with a null key or value
	 * throws NullPointerException.
	 */
	private final Hashtable dynamicConnections = new Hashtable();
	private final Hashtable metadataInfos = new Hashtable();
	private final Vector filters = new Vector();
	private final Hashtable reportFormulas = new Hashtable();
	private final RawDataQueryOption option = new RawDataQueryOption();
	private final SpecialFields specialFields = new SpecialFields();
	private Object[][] sorter;
	/**
	 * Only a reference is kept; nothing in this class reads from or closes the result set.
	 */
	private ResultSet resultSet;
	private MappingNameBindInfo[] bindInfos;
	private String where, policy;
	private Object runner, securityContext, incrementalInfo;
	/**
	 * Both start false until their setters are called.
	 */
	private boolean realtime, needRefreshTime;

	RawDataQueryImpl(int id, JetUUniverse catalog, String dataSourceName, String queryName, String[] mappingNames,
			ParameterValueList params) {
		// Base id -1 marks that no other query lies underneath.
		super(id, TYPE_RAWDATA, -1, params);
		this.catalog = catalog;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.mappingNames = mappingNames;
		// Makes getOrgRootQuery of a raw data query return the query itself.
		root = this;
	}

	public JetUUniverse getCatalog() { return catalog; }
	/**
	 * The catalog's name serves as its id.
	 */
	public String getCatalogID() { return catalog == null ? null : catalog.getName(); }
	public String getDataSourceName() { return dataSourceName; }
	public String getQueryName() { return queryName; }
	public String[] getMappingNames() { return mappingNames; }
	public Hashtable getDynamicConnections() { return dynamicConnections; }
	public Hashtable getDynamicDatabaseMetadataInfos() { return metadataInfos; }
	public Vector getFilters() { return filters; }
	public Object[][] getSorter() { return sorter; }
	/** Each entry: mapping name, then Integer order (0 ascending, 1 descending). */
	public void setSorter(Object[][] s) { sorter = s; }
	public Hashtable getReportFormulas() { return reportFormulas; }
	public Object getSecurityContext() { return securityContext; }
	public void setSecurityContext(Object o) { securityContext = o; }
	public SpecialFields getSpecialFields() { return specialFields; }
	public boolean isRealtimeQuery() { return realtime; }
	public void setRealtimeQuery(boolean b) { realtime = b; }
	public boolean isNeedSystemRefreshTime() { return needRefreshTime; }
	public void setNeedSystemRefreshTime(boolean b) { needRefreshTime = b; }
	public Object getIncrementalInfo() { return incrementalInfo; }
	public RawDataQueryOption getOption() { return option; }
	public void setResultSet(ResultSet rs) { resultSet = rs; }
	public ResultSet getResultSet() { return resultSet; }
	public void setMappingNameBindInfos(MappingNameBindInfo[] b) { bindInfos = b; }
	public MappingNameBindInfo[] getMappingNameBindInfos() { return bindInfos; }
	public void setWherePortion(String w) { where = w; }
	public String getWherePortion() { return where; }
	public void setPolicy(String p) { policy = p; }
	public String getPolicy() { return policy; }
	public void setExternalQueryRunner(Object r) { runner = r; }
	public Object getExternalQueryRunner() { return runner; }
}
