package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;

/**
 * The filters of a data container by kind: for each, the column names it uses and the filter
 * itself, an expression or (for HDS data) a table of branch to filter.
 */
public class RptFilterInfoContainer {
	public static final int TYPE_REPORT_FILTER = 0;
	public static final int TYPE_CONTAINER_FILTER_IEXPRESSION = 1;
	public static final int TYPE_CONTAINER_FILTER_DRILL = 2;
	public static final int TYPE_CONTAINER_FILTER_SUBLINK = 3;
	public static final int TYPE_CONTAINER_FILTER_BROWSER = 4;
	public static final int TYPE_CONTAINER_FILTER_LINKINFO = 5;
	public static final int TYPE_CONTAINER_FILTER_RUNTIMEOSF = 6;

	private static final int[] REPORT_TYPES = { TYPE_REPORT_FILTER, TYPE_CONTAINER_FILTER_SUBLINK };
	private static final int[] DC_TYPES = { TYPE_CONTAINER_FILTER_IEXPRESSION, TYPE_CONTAINER_FILTER_DRILL,
			TYPE_CONTAINER_FILTER_BROWSER, TYPE_CONTAINER_FILTER_LINKINFO, TYPE_CONTAINER_FILTER_RUNTIMEOSF };

	private static class FilterInfo {
		ColumnNameDataResourceTypeInfo[] colInfos;
		IExpression expression;
		Hashtable branchToFilter;
	}

	private Hashtable infos = new Hashtable();

	private FilterInfo info(int type, boolean create) {
		Integer key = Integer.valueOf(type);
		FilterInfo fi = (FilterInfo) infos.get(key);
		if (fi == null && create)
			infos.put(key, fi = new FilterInfo());
		return fi;
	}

	/** Starts the filter of the kind anew. */
	public void createFilterInfo(int type) {
		infos.put(Integer.valueOf(type), new FilterInfo());
	}

	public void setColNameTypeInfos(int type, ColumnNameDataResourceTypeInfo[] colInfos) {
		info(type, true).colInfos = colInfos;
	}

	public ColumnNameDataResourceTypeInfo[] getColNameTypeInfos(int type) {
		FilterInfo fi = info(type, false);
		return fi == null ? null : fi.colInfos;
	}

	public void setExpression(int type, IExpression expression) {
		info(type, true).expression = expression;
	}

	public IExpression getExpression(int type) {
		FilterInfo fi = info(type, false);
		return fi == null ? null : fi.expression;
	}

	public void setBranchToFilter(int type, Hashtable branchToFilter) {
		info(type, true).branchToFilter = branchToFilter;
	}

	public Hashtable getBranchToFilter(int type) {
		FilterInfo fi = info(type, false);
		return fi == null ? null : fi.branchToFilter;
	}

	/** The column names of the report level filters (report filter and sub links), each once. */
	public Vector<ColumnNameDataResourceTypeInfo> getAllColNameTypeInfosForReportFilter() {
		return collect(REPORT_TYPES);
	}

	/** The column names of the container's own filters, each once. */
	public Vector<ColumnNameDataResourceTypeInfo> getAllColNameTypeInfosForDCFilter() {
		return collect(DC_TYPES);
	}

	private Vector<ColumnNameDataResourceTypeInfo> collect(int[] types) {
		Vector<ColumnNameDataResourceTypeInfo> ret = new Vector<ColumnNameDataResourceTypeInfo>();
		Vector<String> seen = new Vector<String>();
		for (int t = 0; t < types.length; t++) {
			ColumnNameDataResourceTypeInfo[] c = getColNameTypeInfos(types[t]);
			for (int i = 0; c != null && i < c.length; i++) {
				String k = c[i].getColumnName() + '\u0001' + c[i].isBLColumName();
				if (!seen.contains(k)) {
					seen.addElement(k);
					ret.addElement(c[i]);
				}
			}
		}
		return ret;
	}
}
