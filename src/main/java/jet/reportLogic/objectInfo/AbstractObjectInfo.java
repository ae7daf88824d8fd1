package jet.reportLogic.objectInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;

/**
 * Base of the infos that describe a report object apart from the object itself: its instance
 * name and its properties. A property value is a plain value (usually the unit string), a
 * PropValueInfo or a JetProperty.
 */
public class AbstractObjectInfo implements ObjectPropVFInfo, ObjectTemplatePropInfo, FormattedInfo {

	private String instName;
	/**
	 * Values may be plain objects, PropValueInfo or JetProperty. Readers go through toValueInfo or
	 * toUnitString to handle all three.
	 */
	private final Hashtable properties = new Hashtable();
	private List xmlChildren;

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	public Object getProperty(String name) {
		return name == null ? null : properties.get(name);
	}

	/**
	 * A null value removes the property, since Hashtable cannot hold null. A null name is ignored.
	 */
	public void setProperty(String name, Object value) {
		if (name == null)
			return;
		if (value == null)
			properties.remove(name);
		else
			properties.put(name, value);
	}

	public void setPropertyValue(String name, PropValueInfo value) {
		setProperty(name, value);
	}

	public PropValueInfo getPropertyValue(String name) {
		return toValueInfo(getProperty(name));
	}

	/**
	 * The live map of property names to values.
	 */
	public Hashtable getPropertyValues() {
		// Changes to the returned map change this info directly.
		return properties;
	}

	/**
	 * Adds the given properties, replacing those of the same name.
	 */
	public void setProperties(Map props) {
		if (props == null)
			return;
		Iterator it = props.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			setProperty((String) e.getKey(), e.getValue());
		}
	}

	/**
	 * Whether the property is changed by another object, a format or a business logic column.
	 */
	public boolean isPropertyChangeBy(String name) {
		PropValueInfo v = getPropertyValue(name);
		// A value type of 0 or above counts as changed. A missing property counts as not changed.
		return v != null && v.getValueType() >= 0;
	}

	/**
	 * The string form of a property: the unit string of a value info or property, else the value.
	 */
	protected String getPropertyString(String name) {
		return toUnitString(getProperty(name));
	}

	/**
	 * Blank or unparsable values give def. A value with a decimal point is rounded: "2.5" gives 3
	 * and "-2.5" gives -2.
	 */
	protected int getIntProperty(String name, int def) {
		String s = getPropertyString(name);
		if (s == null || s.trim().length() == 0)
			return def;
		try {
			s = s.trim();
			return s.indexOf('.') >= 0 ? (int) Math.round(Double.parseDouble(s)) : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	protected boolean getBooleanProperty(String name) {
		// Only a case-insensitive "true" is true; a missing value is false.
		return "true".equalsIgnoreCase(getPropertyString(name));
	}

	/**
	 * Null stays null. Plain values are wrapped together with their String.valueOf form.
	 */
	public static PropValueInfo toValueInfo(Object v) {
		if (v == null || v instanceof PropValueInfo)
			return (PropValueInfo) v;
		if (v instanceof JetProperty)
			return ((JetProperty) v).getCurrentValue();
		return JPropValueInfoImpl.createNormalValueInfo(v, String.valueOf(v));
	}

	static String toUnitString(Object v) {
		if (v == null)
			return null;
		if (v instanceof PropValueInfo) {
			PropValueInfo pv = (PropValueInfo) v;
			// Falls back to the value object when the info has no unit string.
			return pv.toUnitString() != null ? pv.toUnitString()
					: (pv.getValueObj() == null ? null : String.valueOf(pv.getValueObj()));
		}
		if (v instanceof JetProperty)
			return ((JetProperty) v).toUnitString();
		return String.valueOf(v);
	}

	public String getXMLTagName() {
		// Uses the simple class name, so each subclass writes its own tag.
		return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
	}

	public Hashtable<String, String> getToXMLProperties() {
		Hashtable<String, String> ret = new Hashtable<String, String>();
		for (Enumeration e = properties.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			Object v = properties.get(name);
			// Changed-by values are written as their value object and flagged through
			// getToXMLPropMarks. Properties with no string form are left out.
			String s = v instanceof PropValueInfo && isPropertyChangeBy(name)
					? String.valueOf(((PropValueInfo) v).getValueObj()) : toUnitString(v);
			if (s != null)
				ret.put(name, s);
		}
		return ret;
	}

	public Hashtable<String, Boolean> getToXMLPropMarks() {
		Hashtable<String, Boolean> ret = new Hashtable<String, Boolean>();
		for (Enumeration e = properties.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			ret.put(name, Boolean.valueOf(isPropertyChangeBy(name)));
		}
		return ret;
	}

	/**
	 * A marked value is the name of the formula that changes the property.
	 */
	public void setXMLProperty(String name, String value, boolean mark) {
		// Marked values are stored as changed-by value infos; unmarked ones are stored as the
		// plain string.
		setProperty(name, mark ? JPropValueInfoImpl.createChangeByValueInfo(0, (short) 0, value) : value);
	}

	public List getToXMLChildren() {
		// When no children are set, each call returns a new empty list, so anything added to it is
		// lost.
		return xmlChildren == null ? new Vector() : xmlChildren;
	}

	public void setXMLChildren(List children) {
		xmlChildren = children;
	}
}
