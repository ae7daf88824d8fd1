package jet.report.osf;

import jet.icontrols.QueryInfo;
import jet.ireport.osf.OSFField;

/**
 * A field an on-screen filter filters by: the query, the field name, the value format and the
 * name of the column at run time.
 */
public class DefaultOSFFieldImpl implements OSFField {
	private final QueryInfo queryInfo;
	private final String fieldName;
	private final String formatStr;
	private String rtColName;

	public DefaultOSFFieldImpl(QueryInfo queryInfo, String fieldName, String formatStr, String rtColName) {
		this.queryInfo = queryInfo;
		this.fieldName = fieldName;
		this.formatStr = formatStr;
		this.rtColName = rtColName;
	}

	public QueryInfo getQueryInfo() {
		return queryInfo;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFormatStr() {
		return formatStr;
	}

	public String getRuntimeColumnName() {
		// Each read stores what refreshRuntimeColumnName gives. A subclass that keeps the names
		// therefore overrides a value set here.
		rtColName = refreshRuntimeColumnName(queryInfo, fieldName);
		return rtColName;
	}

	public void setRuntimeColumnName(String name) {
		// The old name is taken before the change so the notice gets both names. It fires even
		// when the name is unchanged.
		String old = rtColName;
		rtColName = name;
		fireRuntimeColumnNameChanged(queryInfo, fieldName, old, name);
	}

	/**
	 * Told when the runtime column name changed; an owner that keeps the names overrides it.
	 */
	protected void fireRuntimeColumnNameChanged(QueryInfo queryInfo, String fieldName, String oldRtColName, String newRtColName) {
	}

	/**
	 * The runtime column name as its keeper knows it; here the one last set.
	 */
	protected String refreshRuntimeColumnName(QueryInfo queryInfo, String fieldName) {
		return rtColName;
	}
}
