/*
 * A geo map built on a data set that is fixed at construction, with a filter and a top group set
 * later. Its map type is read from the Type property rather than stored in a field.
 */
package jet.reportLogic.objectInfo.geomap;

import jet.dataengine.api.expression.IExpression;
import jet.naming.PropertyNames;
import jet.reportLogic.objectInfo.AbstractObjectInfo;
import jet.reportset.DataSet;

/**
 * A geo map: its properties (its Type is the map type), data set, filter and group.
 */
public class GeoMapInfo extends AbstractObjectInfo {

	private final DataSet usedDataSet;
	/**
	 * Stays null until setNormalFilter is called.
	 */
	private IExpression normalFilter;
	private GeoGroupInfo groupInfo;

	public GeoMapInfo(DataSet usedDataSet) {
		this.usedDataSet = usedDataSet;
	}

	public DataSet getUsedDataSet() {
		return usedDataSet;
	}

	public IExpression getNormalFilter() {
		return normalFilter;
	}

	public void setNormalFilter(IExpression normalFilter) {
		this.normalFilter = normalFilter;
	}

	public GeoGroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GeoGroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	/**
	 * Returns the integer Type property, looked up under the definition name PropertyNames gives
	 * for Type, with 0 passed as the default.
	 */
	public int getMapType() {
		return getIntProperty(PropertyNames.getDefinitionName(PropertyNames.Type), 0);
	}
}
