package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.DataSet;
import jet.util.HashVector;

/**
 * A map: its properties, data, filter, grouping, areas, other objects and conditional settings
 * (conditions to property changes, and area names to property formulas). In XML its children
 * are its areas.
 */
public class MapInfo extends AbstractObjectInfo {

	/**
	 * Starts true. resetDataSetInfo sets it together with the data set.
	 */
	private boolean inheritDataSet = true;
	private DataSet dataSet;
	private IExpression filterInfo;
	private MapGroupInfo groupInfo;
	private List<AreaInfo> areaInfos = new Vector<AreaInfo>();
	private List<?> otherInfos = new Vector<Object>();
	private HashVector conditions;
	private Hashtable areaFormulas;
	private boolean conditionalTransToArea;

	public void resetDataSetInfo(boolean inheritDataSet, DataSet dataSet) {
		this.inheritDataSet = inheritDataSet;
		this.dataSet = dataSet;
	}

	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public IExpression getFilterInfo() {
		return filterInfo;
	}

	public void setFilterInfo(IExpression filter) {
		filterInfo = filter;
	}

	public MapGroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void resetGroupInfo(MapGroupInfo info) {
		groupInfo = info;
	}

	public List<AreaInfo> getAreaInfos() {
		return areaInfos;
	}

	public void resetAreaInfos(List<AreaInfo> infos) {
		// Null becomes an empty list. The given list is kept, not copied.
		areaInfos = infos == null ? new Vector<AreaInfo>() : infos;
	}

	public List<?> getOtherInfos() {
		return otherInfos;
	}

	public void resetOtherInfos(List<Object> infos) {
		otherInfos = infos == null ? new Vector<Object>() : infos;
	}

	/**
	 * {conditions to property changes, area names to property formulas}.
	 */
	public Object[] getConditionalSettings() {
		// A new array on each call, but it holds the two tables kept here. Either may be null
		// until set.
		return new Object[] { conditions, areaFormulas };
	}

	public void setConditionalSettingsDirectly(HashVector conditions, Hashtable areaFormulas) {
		this.conditions = conditions;
		this.areaFormulas = areaFormulas;
	}

	/**
	 * Whether the area formulas are kept on the map, to be passed on to its areas.
	 */
	public boolean isConditionalTransToArea() {
		return conditionalTransToArea;
	}

	public void setConditionalTransToArea(boolean b) {
		conditionalTransToArea = b;
	}

	/**
	 * The width and height of the map picture the areas were drawn on.
	 */
	public int[] getActualSize() {
		// Missing sizes read as 0.
		return new int[] { getIntProperty("ActualWidth", 0), getIntProperty("ActualHeight", 0) };
	}

	public void setActualSize(int width, int height) {
		// Kept as string properties, so they travel with the map's other properties.
		setProperty("ActualWidth", String.valueOf(width));
		setProperty("ActualHeight", String.valueOf(height));
	}

	public List getToXMLChildren() {
		// The same list as getAreaInfos, not a copy.
		return areaInfos;
	}

	public void setXMLChildren(List children) {
		// Replaces all areas. Elements that are not AreaInfo are dropped, and null gives no areas.
		areaInfos = new Vector<AreaInfo>();
		if (children != null)
			for (Object o : children)
				if (o instanceof AreaInfo)
					areaInfos.add((AreaInfo) o);
	}
}
