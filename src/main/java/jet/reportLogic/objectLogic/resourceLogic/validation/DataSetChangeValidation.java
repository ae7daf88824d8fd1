/*
 * Checks whether report objects, or the info objects that describe them, still match a data set.
 * For most info types it picks the name the info holds, choosing the business logic name when the
 * data set is on a business view (pick). It then asks DataSetInfo.hasResource whether the data set
 * has that name. Some overloads store the result on the info through setDataMatch. The chart
 * overload wraps the object check in a table.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation;

import java.util.Hashtable;

import chart.ChartDefinition;
import com.mirevo.resstore.ResourceStore;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.geomap.GeoGroupInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;

/**
 * Checks whether components, or the infos that describe them, still match a data set, that is
 * whether every resource they use exists in it. The infos that keep the answer are given it.
 */
public class DataSetChangeValidation {

	/**
	 * For example, when the data set is on a business view, a GMarkerInfo is checked by its BL
	 * group-by name; otherwise its plain group-by name is used.
	 */
	private static String pick(String blName, String name, DataSetInfo data) {
		return data.isBL() ? blName : name;
	}

	public boolean isDataMatch(JetRptObject object, DataSetInfo data, ResourceStore rs) {
		// Builds the info without a universe, a report or children, without the inherit filter and
		// without initializing resources, using the given store.
		DataContainerInfo info = DataContainerInfoFactory.newInstance(rs).createDataContainerInfo(null, null, object,
				false, false, false);
		// Mode 1 also takes dimensions, measures and details. The first name the data set lacks
		// returns false; when there are no names, the result is true.
		for (String n : info.getResourceNames(false, new GetResourceCondition(1)))
			if (!data.hasResource(n, data.isBL()))
				return false;
		return true;
	}

	/**
	 * Only data fields are checked; the answer is kept in the info.
	 */
	public boolean isDataMatch(DisplayFieldInfo info, DataSetInfo data, ResourceStore rs) {
		if (info == null)
			return false;
		// Field types other than 10 count as a match without a lookup. A blank name also counts as
		// a match, because hasResource treats it as found.
		boolean match = info.getFieldType() != 10 || data.hasResource(pick(info.getBLName(), info.getFieldName(), data), data.isBL());
		info.setDataMatch(match);
		return match;
	}

	public boolean isDataMatch(SortInfo info, DataSetInfo data, ResourceStore rs) {
		// Here the BL flag comes from the sort info rather than from the data set, and the plain
		// field name is used in both cases.
		return info != null && data.hasResource(info.getFieldName(), info.sortByBLQualifyName());
	}

	public boolean isDataMatch(GMarkerInfo info, DataSetInfo data) {
		boolean match = info != null && data.hasResource(pick(info.getBLGroupBy(), info.getGroupBy(), data), data.isBL());
		// A null info gives false, and no result is stored.
		if (info != null)
			info.setDataMatch(match);
		return match;
	}

	public boolean isDataMatch(GeoGroupInfo info, DataSetInfo data, ResourceStore rs) {
		boolean match = info != null && data.hasResource(pick(info.getBLGroupBy(), info.getGroupBy(), data), data.isBL());
		if (info != null)
			info.setDataMatch(match);
		return match;
	}

	public boolean isDataMatch(CTInfo info, DataSetInfo data, ResourceStore rs) {
		// The result is returned but not stored on the info.
		return info != null && data.hasResource(pick(info.get_blColumnName(), info.getResourceName(), data), data.isBL());
	}

	public boolean isDataMatch(ColumnInfo info, DataSetInfo data, ResourceStore rs) {
		return info != null && data.hasResource(info.getBindDataName(), data.isBL());
	}

	/**
	 * The answer for the chart, under index 0.
	 */
	public Hashtable isDataMatch(JetRptChartPlatform chart, ChartDefinition definition, boolean isCurrentFormat,
			DataSetInfo data, ResourceStore rs) {
		Hashtable<Integer, Boolean> ret = new Hashtable<Integer, Boolean>();
		// The chart is checked as a single object through the JetRptObject overload, and that
		// result is the only entry.
		ret.put(Integer.valueOf(0), Boolean.valueOf(isDataMatch(chart, data, rs)));
		return ret;
	}
}
