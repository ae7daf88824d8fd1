package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.icontrols.PropValueInfo;
import jet.reportLogic.objectInfo.AbstractObjectInfo;

/**
 * Copies properties between report objects and their infos. A value info is applied by its
 * value type: -1 a plain value (its unit string, or its object), 0 the name of the object that
 * changes the property, 1 a format, 2 a business logic column.
 */
final class AbstractObjectLogicImpl {

	private AbstractObjectLogicImpl() {
	}

	/**
	 * Properties that are not copied between an object and its info: references, column
	 * bindings and the render settings.
	 */
	static boolean isIgnoreProperty(JetProperty prop) {
		if (prop == null || prop instanceof JetReference || prop instanceof JetColumnable
				|| prop instanceof JetBLColumnable)
			return true;
		String name = prop.getName();
		// These two are skipped by name, whatever their class.
		return "refMode".equals(name) || "renderType".equals(name);
	}

	/**
	 * Sets the value of the property. With clearChgByIfNormal a plain value also drops whatever
	 * changed the property. Returns whether the value was applied.
	 */
	static boolean setJetPropertyValue(JetProperty prop, PropValueInfo info, boolean clearChgByIfNormal) {
		if (prop == null || info == null)
			return false;
		Object v = info.getValueObj();
		switch (info.getValueType()) {
		case -1:
		// Type -2 only drops the bindings, when asked, and leaves the value alone. Type -1 also
		// writes the value.
		case -2:
			if (clearChgByIfNormal) {
				prop.setChangeByObject(null);
				prop.setChangeByBL(null);
				prop.setChangeByFmtt(null);
			}
			if (info.getValueType() == -1) {
				// The unit string is used when present, else the raw object.
				if (info.toUnitString() != null)
					prop.setUnitValue(info.toUnitString());
				else
					prop.setObject(v);
			}
			return true;
		case 0:
			// The resource type is cast to short, so it must fit in a short.
			prop.setChangeByObject(v, (short) info.getResourceType());
			return true;
		case 1:
			prop.setChangeByFmtt(v == null ? null : v.toString());
			return true;
		case 2:
			prop.setChangeByBL(v == null ? null : v.toString(), (short) info.getResourceType());
			return true;
		// Other value types change nothing and report false.
		default:
			return false;
		}
	}

	/**
	 * Records the current value of each property that is copied.
	 */
	static void fillPropertiesToInfo(AbstractObjectInfo info, Hashtable<String, JetProperty> props) {
		if (info == null || props == null)
			return;
		for (Enumeration<String> e = props.keys(); e.hasMoreElements();) {
			String name = e.nextElement();
			JetProperty prop = props.get(name);
			// isIgnoreProperty also rejects a null property.
			if (!isIgnoreProperty(prop))
				info.setPropertyValue(name, prop.getCurrentValue());
		}
	}

	static void fillPropertiesToObject(AbstractObjectInfo info, JetObject obj) {
		// By default a plain value drops whatever changed the property before.
		fillPropertiesToObject(info, obj, true);
	}

	/**
	 * Applies the info's properties that the object has and that are copied.
	 */
	static void fillPropertiesToObject(AbstractObjectInfo info, JetObject obj, boolean clearChgByIfNormal) {
		if (info == null || obj == null)
			return;
		// Names the object lacks give a null property, which isIgnoreProperty skips.
		Iterator it = info.getPropertyValues().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			JetProperty prop = obj.nameToProperty((String) e.getKey());
			if (!isIgnoreProperty(prop))
				setJetPropertyValue(prop, AbstractObjectInfo.toValueInfo(e.getValue()), clearChgByIfNormal);
		}
	}
}
