/*
 * Links a view to one report object through refObject and keeps that view's property overrides in
 * propertyMapping. Each override is a two-element list: the value, then the flag as a string.
 * addPropertyMappingValue adds an override with flag 0.
 */
package jet.report;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetMappingTable;
import jet.controls.JetQualifyReference;

/**
 * The property values a view gives one object of the report: property name to
 * [value, flag].
 */
public class JetRptViewComponent extends JetRptContainer {
	public JetQualifyReference refObject = new JetQualifyReference(this, "RefObject");
	public JetMappingTable propertyMapping = new JetMappingTable(this, "PropertyMapping");
	/**
	 * The view this component belonged to while detached from it.
	 */
	public String viewName;

	public JetRptViewComponent() {
	}

	public JetRptViewComponent(JetRptObject refer) {
		refObject.setObject(refer);
	}

	public Object getReferToObject() {
		return refObject.getObject();
	}

	public void addPropertyMappingValue(String prop, String value) {
		setPropertyMappingValue(prop, value, 0);
	}

	public void setPropertyMappingValue(String prop, String value, int flag) {
		// For example, ("Width", "2", 1) stores "Width" as ["2", "1"], which replaces any earlier
		// entry for "Width" if addMapping keys by name.
		List<String> v = new Vector<String>(2);
		v.add(value);
		v.add(String.valueOf(flag));
		propertyMapping.addMapping(prop, v);
	}

	public boolean deletePropertyMapping(String prop) {
		// Returns true only when an override for prop existed.
		return propertyMapping.getMappingHash().remove(prop) != null;
	}

	public boolean isPropertyMappingEmpty() {
		return propertyMapping.getMappingHash().isEmpty();
	}

	public Map<String, List<String>> getPropertyMappingHash() {
		return propertyMapping.getMappingHash();
	}

	public String getInstancePrefix() {
		return "ViewComponent";
	}
}
