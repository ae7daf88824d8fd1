/*
 * Collects on-the-fly resource details for one object in lists grouped by key in one map. Details
 * for a data container are keyed by that container. Report-level details are keyed by their query
 * info, also appended to a flat report list, and the report is recorded.
 * getTopParentDCUsedFlyResource reads the list of the container set by setUsedResourceTopObject,
 * so that setter must run first or the result is empty.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;

/**
 * The on-the-fly resources used by an object and by the data containers and reports around it:
 * the details by data container, or by query for those of the report, and the top data
 * container that uses them.
 */
public class FlyResourceInfo {

	private final JetObject object;
	private final Map<Object, List<FlyResourceDetail>> flyResourceMap = new Hashtable<Object, List<FlyResourceDetail>>();
	private final List<FlyResourceDetail> reportResources = new Vector<FlyResourceDetail>();
	private IReport usedResourceReport;
	private Object topUsedResourceDC;

	public FlyResourceInfo(JetObject object) {
		this.object = object;
	}

	public JetObject getObject() {
		return object;
	}

	public Map<Object, List<FlyResourceDetail>> getFlyResourceMap() {
		return flyResourceMap;
	}

	/**
	 * Creates a key's list on first use; details keep insertion order and duplicates are kept.
	 */
	private void add(Object key, FlyResourceDetail detail) {
		List<FlyResourceDetail> l = flyResourceMap.get(key);
		if (l == null)
			flyResourceMap.put(key, l = new Vector<FlyResourceDetail>());
		l.add(detail);
	}

	public void putFlyResource(Object dataContainer, FlyResourceDetail detail) {
		add(dataContainer, detail);
	}

	public void putFlyResource(IReport report, QueryInfo queryInfo, FlyResourceDetail detail) {
		// Each call overwrites the report, so only the last one passed is kept.
		usedResourceReport = report;
		add(queryInfo, detail);
		reportResources.add(detail);
	}

	public IReport getUsedResourceReport() {
		return usedResourceReport;
	}

	public void setUsedResourceTopObject(Object dataContainer) {
		topUsedResourceDC = dataContainer;
	}

	public Object getTopUsedResourceDC() {
		return topUsedResourceDC;
	}

	public List<FlyResourceDetail> getTopReportUsedFlyResource() {
		return reportResources;
	}

	public List<FlyResourceDetail> getTopParentDCUsedFlyResource() {
		List<FlyResourceDetail> l = topUsedResourceDC == null ? null : flyResourceMap.get(topUsedResourceDC);
		return l == null ? new Vector<FlyResourceDetail>() : l;
	}
}
