package jet.rptengine;

import java.util.HashMap;
import java.util.Hashtable;

import jet.icontrols.QueryInfo;

/**
 * Per data source of a run: the NLS data mappings (field and parameter) built for each query.
 */
public class RuntimeDataSourceInfo {
	protected String dataSourceName;
	private Hashtable dataMappings = new Hashtable();

	public RuntimeDataSourceInfo(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	/** The key of a query within the data source. */
	protected static String key(QueryInfo q) {
		return q.getQueryName() + '\u0001' + q.getBLName() + '\u0001' + q.getDataResoureType();
	}

	public boolean hasRuntimeQueryCollectionInfo(QueryInfo queryInfo) {
		return dataMappings.containsKey(key(queryInfo));
	}

	public void setDataMapping(QueryInfo queryInfo, HashMap<String, String>[] mapping) {
		dataMappings.put(key(queryInfo), mapping);
	}

	public HashMap<String, String>[] getDataMapping(QueryInfo queryInfo) {
		return (HashMap<String, String>[]) dataMappings.get(key(queryInfo));
	}
}
