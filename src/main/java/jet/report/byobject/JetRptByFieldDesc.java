/*
 * Wraps one named string property, the field name, read and written through plain accessors.
 */
package jet.report.byobject;

import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * A field a setting-by object is bound to.
 */
public class JetRptByFieldDesc extends JetRptObject {
	public JetString fieldName = new JetString(this, "FieldName");

	public String getFieldName() {
		return fieldName.get();
	}

	public void setFieldName(String name) {
		fieldName.set(name);
	}

	public String getInstancePrefix() {
		return "ByFieldDesc";
	}
}
