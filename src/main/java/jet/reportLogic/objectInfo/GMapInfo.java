/*
 * Holds a map's data set and inherit flag, fixed at construction, plus a filter expression and
 * marker group that start null until their setters run.
 */
package jet.reportLogic.objectInfo;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.DataSet;

/**
 * A Google map: its properties, data, filter and marker group.
 */
public class GMapInfo extends AbstractObjectInfo {

	private final boolean inheritDataSet;
	private final DataSet dataSet;
	private IExpression filter;
	private GMarkerInfo gMarkerInfo;

	public GMapInfo(boolean inheritDataSet, DataSet dataSet) {
		this.inheritDataSet = inheritDataSet;
		this.dataSet = dataSet;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public IExpression getFilter() {
		return filter;
	}

	/**
	 * No check is made, so passing null clears the filter.
	 */
	public void setFilter(IExpression filter) {
		this.filter = filter;
	}

	public GMarkerInfo getGMarkerInfo() {
		return gMarkerInfo;
	}

	public void setGMarkerInfo(GMarkerInfo info) {
		gMarkerInfo = info;
	}
}
