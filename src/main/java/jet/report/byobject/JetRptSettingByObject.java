package jet.report.byobject;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * A setting of map markers or areas (color, size, shape, label) driven by bound fields, given as
 * JetRptByFieldDesc children; at run time the fields have resolved column names.
 */
public abstract class JetRptSettingByObject extends JetRptContainer {
	/**
	 * Null until setRuntimeBoundFieldNames is called.
	 */
	private List<String> runtimeNames;

	/**
	 * Names of the JetRptByFieldDesc children in child order; other children are ignored.
	 */
	public List<String> getBoundFieldNames() {
		List<String> ret = new Vector<String>();
		for (Object o : children)
			if (o instanceof JetRptByFieldDesc)
				ret.add(((JetRptByFieldDesc) o).getFieldName());
		return ret;
	}

	public List<String> getRuntimeBoundFieldNames() {
		return runtimeNames;
	}

	/**
	 * The resolved names, or null when they equal the bound names.
	 */
	public void setRuntimeBoundFieldNames(List<String> names) {
		runtimeNames = names;
	}

	/**
	 * The name to read each bound field's value by at run time.
	 */
	public List<String> getUsedFieldNames() {
		// Falls back to the bound names while no runtime names are set.
		return runtimeNames != null ? runtimeNames : getBoundFieldNames();
	}
}
