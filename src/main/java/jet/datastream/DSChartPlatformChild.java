package jet.datastream;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Propertiable;

/**
 * A part of a chart (legend, title and the like) in a result. Its properties changed at run time
 * take their values from the chart's record.
 */
public class DSChartPlatformChild extends JRVisiableResult {
	/** The chart this part belongs to. */
	protected DSChartPlatform getPlatform() {
		Object p = getParent();
		// Walks up the parents to the chart. The result is null when the chain ends without one.
		while (p instanceof JRObjectResult && !(p instanceof DSChartPlatform)) {
			p = ((JRObjectResult) p).getParent();
		}
		return (DSChartPlatform) p;
	}

	public Propertiable getPropertyByName(String propertyName, Record record) {
		Propertiable result = template.getPropertyByName(propertyName);
		DSChartPlatform platform = getPlatform();
		// Only properties changed by another field or by business logic take a run-time value; all
		// others are read without a record.
		if (result == null || platform == null || !(result.isChangeByOther() || result.isChangeByBL())) {
			return super.getPropertyByName(propertyName, null);
		}
		// The name of the field it changes by is upper-cased before it is looked up among the
		// chart's values, then in the chart's record.
		String name = result.getRuntimeChangeBy().toString().toUpperCase();
		DbValue value = (DbValue) platform.getCompLevelValue(name);
		if (value == null) {
			Record r = platform.getSynRecord();
			value = r == null ? null : r.getCell(name);
		}
		// With no value found the template property is returned unchanged.
		return value == null ? result : platform.initialProperty(propertyName, name, result, value);
	}

	public Object copyObject() {
		return dup(new DSChartPlatformChild());
	}

	public boolean isDirty(int pageNum) {
		// A part is dirty on the pages where its chart is.
		return getCommunicator().chartInDirtyPages(pageNum);
	}
}
