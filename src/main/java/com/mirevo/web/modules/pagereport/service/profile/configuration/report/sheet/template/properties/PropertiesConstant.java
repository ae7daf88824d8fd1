package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties;

import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Reading the properties of templates and result objects for their styles.
 */
public class PropertiesConstant {
	/** The property of that name, or null. */
	public static Propertiable Get(PropertySetable object, String name) {
		// The object must not be null.
		return object.getPropertyByName(name);
	}

	/**
	 * Whether the property's value can change from object to object at run time (by a formula, a
	 * business logic field, a format or another property), so it must be written with each object
	 * rather than once in the style class. A missing property never changes.
	 */
	public static boolean isDynamicChangeProperty(Propertiable p) {
		// The null check comes first, so a missing property gives false. Any one of the change
		// sources makes the property dynamic.
		return p != null && (p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL()
				|| p.isSetRuntimeChgBy() || p.getRuntimeChangeBy() != null);
	}
}
